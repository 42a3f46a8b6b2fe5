/*
 * Holds one historical-data request, built through the nested Builder. Each field is copied from
 * the builder at construction, except the id, which is a new random UUID string. Nothing is
 * checked, so unset long and int fields are 0 and unset object fields are null.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import java.util.Arrays;
import java.util.UUID;

/**
 * One historical-data request of a consumer. Each request gets its own id, under which the
 * response is stored.
 */
public class Request {

    /**
     * The id is set by the constructor, not by the builder, so no caller can choose it.
     */
    public final String id;
    public final RequestType type;
    public final String strategyClass;
    public final String generatorName;
    /**
     * t0 and t1 are stored as given. Their order is not checked, and both are 0 if never set.
     */
    public final long t0;
    public final long t1;
    public final long intervalWidth;
    public final int intervalNumber;
    public final String alias;
    /**
     * The array reference from the builder is kept as is. Later writes to the passed array show
     * through here.
     */
    public final String[] customEvents;

    private Request(Builder builder) {
        // The id is random on every construction. Calling build twice on one builder gives two
        // requests with equal fields but different ids.
        this.id = UUID.randomUUID().toString();
        this.type = builder.type;
        this.strategyClass = builder.strategyClass;
        this.generatorName = builder.generatorName;
        this.t0 = builder.t0;
        this.t1 = builder.t1;
        this.intervalWidth = builder.intervalWidth;
        this.intervalNumber = builder.intervalNumber;
        this.alias = builder.alias;
        this.customEvents = builder.customEvents;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // The output leaves out id, strategyClass, intervalWidth and intervalNumber.
        // Arrays.toString prints "null" for a null event array.
        return "Request{" + type + ", generator=" + generatorName + ", t0=" + t0 + ", t1=" + t1 + ", alias=" + alias
                + ", events=" + Arrays.toString(customEvents) + '}';
    }

    /**
     * The builder is mutable and reusable. Each setter returns the builder itself, so calls can be
     * chained before build.
     */
    public static class Builder {
        private RequestType type;
        private String strategyClass;
        private String generatorName;
        private long t0;
        private long t1;
        private long intervalWidth;
        private int intervalNumber;
        private String alias;
        private String[] customEvents;

        public Builder setRequestType(RequestType type) {
            this.type = type;
            return this;
        }

        public Builder setStrategyClass(String strategyClass) {
            this.strategyClass = strategyClass;
            return this;
        }

        public Builder setGeneratorName(String generatorName) {
            this.generatorName = generatorName;
            return this;
        }

        public Builder setT0(long t0) {
            this.t0 = t0;
            return this;
        }

        public Builder setT1(long t1) {
            this.t1 = t1;
            return this;
        }

        public Builder setIntervalWidth(long intervalWidth) {
            this.intervalWidth = intervalWidth;
            return this;
        }

        public Builder setIntervalNumber(int intervalNumber) {
            this.intervalNumber = intervalNumber;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder setCustomEvents(String[] customEvents) {
            this.customEvents = customEvents;
            return this;
        }

        /**
         * build works even with no setter called, giving a request whose type is null.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
