/*
 * Immutable double-bar event: the constructor stores all six values and the getters return them
 * unchanged. equals and hashCode cover the same six fields, so two events built from identical
 * arguments are equal and hash alike, which lets them serve as set members or map keys. Ordering
 * comes from MPEvent's compareTo and uses time only, so two events with equal times compare as 0
 * even when they are not equal.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.marketpulse.broadcasting.MPDoubleBarEvent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class MPDoubleBarEventV1 implements MPDoubleBarEvent {
    private static final long serialVersionUID = -1716346416562635863L;

    private final long time,buy,sell,maxValue;

    private final double buyEstimate,sellEstimate;

    /**
     * The argument order pairs each value with its estimate (buy, buyEstimate, sell,
     * sellEstimate), unlike the order of the field declarations; no range checks are made.
     */
    public MPDoubleBarEventV1(long time,long buy,double buyEstimate,long sell,double sellEstimate,long maxValue) {
        this.time = time;
        this.buy = buy;
        this.buyEstimate = buyEstimate;
        this.sell = sell;
        this.sellEstimate = sellEstimate;
        this.maxValue = maxValue;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getBuy() {
        return buy;
    }

    @Override
    public double getBuyEstimate() {
        return buyEstimate;
    }

    @Override
    public long getSell() {
        return sell;
    }

    @Override
    public double getSellEstimate() {
        return sellEstimate;
    }

    @Override
    public long getMaxValue() {
        return maxValue;
    }

    @Override
    public String toString() {
        return "MPEventV1{" +
                "time=" + time +
                ", buy=" + buy +
                ", buyEstimate=" + buyEstimate +
                ", sell=" + sell +
                ", sellEstimate=" + sellEstimate +
                ", maxValue=" + maxValue +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MPDoubleBarEventV1 mpEventV1 = (MPDoubleBarEventV1) o;

        // Time is compared as a long, while the other fields go through Double.compare, which
        // treats a NaN estimate as equal to itself and keeps 0.0 apart from -0.0.
        if (getTime() != mpEventV1.getTime())
            return false;
        if (Double.compare(getBuy(), mpEventV1.getBuy()) != 0)
            return false;
        if (Double.compare(getBuyEstimate(), mpEventV1.getBuyEstimate()) != 0)
            return false;
        if (Double.compare(getSell(), mpEventV1.getSell()) != 0)
            return false;
        if (Double.compare(getSellEstimate(), mpEventV1.getSellEstimate()) != 0)
            return false;
        return Double.compare(getMaxValue(), mpEventV1.getMaxValue()) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each field's 64 bits are folded to 32 by xoring the high and low halves, then mixed in
        // with factor 31; the double bit patterns match the Double.compare checks in equals, and
        // time 1 starts the result at 1.
        result = (int) (getTime() ^ (getTime() >>> 32));
        temp = Double.doubleToLongBits(getBuy());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getBuyEstimate());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getSell());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getSellEstimate());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getMaxValue());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
