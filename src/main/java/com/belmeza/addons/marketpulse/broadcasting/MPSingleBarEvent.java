/*
 * Event carrying a single value and its estimate; filters check only the estimate.
 */
package com.belmeza.addons.marketpulse.broadcasting;

public interface MPSingleBarEvent extends MPEvent {
    public long getValue();

    public double getEstimate();
}
