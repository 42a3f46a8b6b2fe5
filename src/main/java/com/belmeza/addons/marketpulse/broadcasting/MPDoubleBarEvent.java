/*
 * Event with paired buy and sell values, their estimates, and a maximum that filters scale
 * thresholds by.
 */
package com.belmeza.addons.marketpulse.broadcasting;

public interface MPDoubleBarEvent extends MPEvent {

    public long getBuy();

    public double getBuyEstimate();

    public long getSell();

    public double getSellEstimate();

    public long getMaxValue();
}
