/*
 * Reports subscribe and unsubscribe events to the platform as add-on statistics messages.
 * sendSubscriptionEvent looks up the provider's AddonInfo and the generator in the broadcaster's
 * connection registry and builds a SubscriptionStatisticsEvent. It copies the event by a Gson
 * round trip and sends it through the Broker's sender. Once shutdown has been called, it sends
 * nothing.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.controllers.statistics.SubscriptionStatisticsEvent;
import com.google.gson.Gson;

import java.util.Optional;
import java.util.Set;

import velox.api.layer1.messages.Layer1ApiAddonStatisticsEventMessage;

public class StatisticsController implements SubscriptionController {

    private final Broker context;
    private final Gson gson = new Gson();
    /**
     * Volatile so that a shutdown on one thread is seen by later sends on other threads.
     */
    private volatile boolean isShutdown = false;

    public StatisticsController(Broker connector) {
        this.context = connector;
    }

    @Override
    public void sendSubscriptionEvent(String providerName, String generatorName, boolean isSubscribed) {
        if (isShutdown) return;

        Optional<AddonInfo> addonInfo = context.broadcaster.getConnectionRegistry().getAddonInfo(providerName);
        Optional<GeneratorInfo> generatorInfo = context.broadcaster.getConnectionRegistry().getGenerator(providerName, generatorName);
        // An unknown provider or generator drops the event without any message.
        if (addonInfo.isEmpty() || generatorInfo.isEmpty()) return;

        String providerID = addonInfo.get().getDeclaredAddonName();
        String consumerAddonID = context.broadcaster.getClassName();
        String consumerVersion = context.broadcaster.getName();
        Set<String> instruments = generatorInfo.get().getAliases();
        context.sender.sendMessage(Layer1ApiAddonStatisticsEventMessage.createSettingsEventMessage(
                getClass(),
                copy(
                        new SubscriptionStatisticsEvent(
                                providerName,
                                providerID,
                                consumerAddonID,
                                consumerVersion,
                                generatorName,
                                isSubscribed,
                                instruments)
                ),
                ""
        ));
    }

    // Detaches the event from this instance by a JSON round trip.
    private Object copy(Object toCopy) {
        String tempStr = gson.toJson(toCopy);
        // Gson leaves out transient and static fields by default, so those come back with default
        // values in the copy.
        return gson.fromJson(tempStr, toCopy.getClass());
    }

    @Override
    public void shutdown() {
        isShutdown = true;
    }
}
