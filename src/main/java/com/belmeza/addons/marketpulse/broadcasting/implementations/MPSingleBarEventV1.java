/*
 * Immutable single-bar event holding a time, a value and an estimate, all set once by the
 * constructor. equals and hashCode use the same three fields, so events built from identical
 * arguments compare equal and hash alike. MPEvent's compareTo orders them by time alone. toString
 * labels its output MPCircleEventV1.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.marketpulse.broadcasting.MPSingleBarEvent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class MPSingleBarEventV1 implements MPSingleBarEvent {
    private static final long serialVersionUID = 5146227578724287559L;

    private final long time;

    private final long value;

    private final double estimate;

    public MPSingleBarEventV1(long time,long value, double estimate) {
        this.time = time;
        this.value = value;
        this.estimate = estimate;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public double getEstimate() {
        return estimate;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "MPCircleEventV1{" +
                "time=" + time +
                ", value=" + value +
                ", estimate=" + estimate +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MPSingleBarEventV1 that = (MPSingleBarEventV1) o;

        // The value is widened to double for Double.compare, and the estimate comparison treats
        // NaN as equal to NaN and keeps 0.0 apart from -0.0.
        if (getTime() != that.getTime())
            return false;
        if (Double.compare(getValue(), that.getValue()) != 0)
            return false;
        return Double.compare(getEstimate(), that.getEstimate()) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Same fold as the double-bar event: each field's 64 bits are xored high into low and
        // mixed in with factor 31, so time 1 and value 0 give 31 after the second step.
        result = (int) (getTime() ^ (getTime() >>> 32));
        temp = Double.doubleToLongBits(getValue());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getEstimate());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
