/*
 * Holds, in final fields, one subscribe or unsubscribe between a provider addon and a consumer
 * addon for a named generator, and is a StatisticsEvent. The constructor stores all seven values
 * as given, and each getter returns its value unchanged, including the aliases set itself rather
 * than a copy. equals and hashCode read the same seven fields, so two events built from equal
 * arguments match in hash-based collections. toString prints every field for logging.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.statistics;

import java.util.Set;

/**
 * Contains information about the actually connected provider and consumer addons.
 */
public class SubscriptionStatisticsEvent implements StatisticsEvent {
    /**
     * The provider name and the declared provider name are separate fields, as are the consumer
     * pair; equals compares each on its own, so events differing in only one of them are unequal.
     */
    private final String providerAddonName;
    private final String providerDeclaredAddonName;
    private final String consumerAddonName;
    private final String consumerDeclaredAddonName;
    /**
     * Generator name that the consumer subscribed to.
     */
    private final String generatorName;
    /**
     * In case of subscription, this event will have true here.
     * In case of un-subscription, this event will have false here.
     */
    private final boolean isSubscribe;
    /**
     * Alias names while connecting between the provider and consumer.
     */
    private final Set<String> aliases;

    /**
     * No argument is checked: any name or the aliases set may be null, and equals, hashCode and
     * toString each handle null. The aliases set is kept by reference, so later changes to it show
     * through getAliases and change the results of equals and hashCode.
     */
    public SubscriptionStatisticsEvent(String providerAddonName,
                                       String providerDeclaredAddonName,
                                       String consumerAddonName,
                                       String consumerDeclaredAddonName,
                                       String generatorName,
                                       boolean isSubscribe,
                                       final Set<String> aliases) {
        this.providerAddonName = providerAddonName;
        this.providerDeclaredAddonName = providerDeclaredAddonName;
        this.consumerAddonName = consumerAddonName;
        this.consumerDeclaredAddonName = consumerDeclaredAddonName;
        this.generatorName = generatorName;
        this.isSubscribe = isSubscribe;
        this.aliases = aliases;
    }

    public String getProviderAddonName() {
        return providerAddonName;
    }

    public String getProviderDeclaredAddonName() {
        return providerDeclaredAddonName;
    }

    public String getConsumerAddonName() {
        return consumerAddonName;
    }

    public String getConsumerDeclaredAddonName() {
        return consumerDeclaredAddonName;
    }

    public String getGeneratorName() {
        return generatorName;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public Set<String> getAliases() {
        return aliases;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class check means an instance of a subclass never equals an instance of this
        // class, which keeps equals symmetric.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriptionStatisticsEvent event = (SubscriptionStatisticsEvent) o;
        // The boolean is compared first because it is the cheapest test. Each following block
        // treats two null names as equal and a null against a non-null name as unequal.
        if (isSubscribe() != event.isSubscribe()) return false;
        if (getProviderAddonName() != null
                ? !getProviderAddonName().equals(event.getProviderAddonName())
                : event.getProviderAddonName() != null)
            return false;
        if (getProviderDeclaredAddonName() != null
                ? !getProviderDeclaredAddonName().equals(event.getProviderDeclaredAddonName())
                : event.getProviderDeclaredAddonName() != null)
            return false;
        if (getConsumerAddonName() != null
                ? !getConsumerAddonName().equals(event.getConsumerAddonName())
                : event.getConsumerAddonName() != null)
            return false;
        if (getConsumerDeclaredAddonName() != null
                ? !getConsumerDeclaredAddonName().equals(event.getConsumerDeclaredAddonName())
                : event.getConsumerDeclaredAddonName() != null)
            return false;
        if (getGeneratorName() != null
                ? !getGeneratorName().equals(event.getGeneratorName())
                : event.getGeneratorName() != null)
            return false;
        // Set.equals ignores iteration order, so aliases {a, b} and {b, a} compare equal, and two
        // null sets also compare equal.
        return getAliases() != null
                ? getAliases().equals(event.getAliases())
                : event.getAliases() == null;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain runs over the same fields in declaration order, with null counted
        // as 0 and isSubscribe as 1 or 0. With every reference null, the value stays 0 through the
        // five names, becomes 1 for a subscribe event, then 31 after the aliases step; the
        // matching unsubscribe event hashes to 0.
        int result = getProviderAddonName() != null ? getProviderAddonName().hashCode() : 0;
        result = 31 * result + (getProviderDeclaredAddonName() != null ? getProviderDeclaredAddonName().hashCode() : 0);
        result = 31 * result + (getConsumerAddonName() != null ? getConsumerAddonName().hashCode() : 0);
        result = 31 * result + (getConsumerDeclaredAddonName() != null ? getConsumerDeclaredAddonName().hashCode() : 0);
        result = 31 * result + (getGeneratorName() != null ? getGeneratorName().hashCode() : 0);
        result = 31 * result + (isSubscribe() ? 1 : 0);
        result = 31 * result + (getAliases() != null ? getAliases().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Names are wrapped in single quotes and null prints as null; aliases is printed with the
        // set's own toString.
        return "SubscriptionStatisticsEvent{" +
                "providerAddonName='" + providerAddonName + '\'' +
                ", providerDeclaredAddonName='" + providerDeclaredAddonName + '\'' +
                ", consumerAddonName='" + consumerAddonName + '\'' +
                ", consumerDeclaredAddonName='" + consumerDeclaredAddonName + '\'' +
                ", generatorName='" + generatorName + '\'' +
                ", isSubscribe=" + isSubscribe +
                ", aliases=" + aliases +
                '}';
    }
}
