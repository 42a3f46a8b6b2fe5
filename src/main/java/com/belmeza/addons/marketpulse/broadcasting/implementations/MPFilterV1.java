/*
 * Threshold filter over market events: toFilter returns the event when it is large enough and null
 * otherwise, including for any event that is neither double-bar nor single-bar.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.marketpulse.broadcasting.MPDoubleBarEvent;
import com.belmeza.addons.marketpulse.broadcasting.MPFilter;
import com.belmeza.addons.marketpulse.broadcasting.MPSingleBarEvent;

public class MPFilterV1 implements MPFilter {
    private static final long serialVersionUID = -3176463787504688956L;
    private final double threshold;

    public MPFilterV1(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public Event toFilter(Event mpEvent) {
        if (mpEvent instanceof MPDoubleBarEvent) {
            MPDoubleBarEvent doubleBarEvent =(MPDoubleBarEvent) mpEvent;
            long maxValue = doubleBarEvent.getMaxValue();
            {
                // The values are tested against the threshold scaled by maxValue, so maxValue 1000
                // and threshold 0.2 give 200, and buy -250 passes on its absolute size; the
                // estimates use the raw threshold.
                double absoluteThreshold = maxValue * threshold;
                if (Math.abs(doubleBarEvent.getBuy()) >= absoluteThreshold || Math.abs(doubleBarEvent.getSell()) >= absoluteThreshold || Math.abs(doubleBarEvent.getBuyEstimate()) >= threshold || Math.abs(doubleBarEvent.getSellEstimate()) >= threshold) {
                    return doubleBarEvent;
                }
            }
        } else if (mpEvent instanceof MPSingleBarEvent) {
            MPSingleBarEvent circleEvent = (MPSingleBarEvent) mpEvent;
            // This comparison is strict, unlike the double-bar case, so an estimate exactly equal
            // to the threshold is dropped; the value itself is not checked.
            if (Math.abs(circleEvent.getEstimate()) > threshold) {
                return circleEvent;
            }
        }
        return null;
    }
}
