/*
 * Version 2 of the single-bar event, marked backward compatible so the version checker in the
 * tests accepts it against V1. Its three fields have no setters or constructor, so the conversion
 * layer must fill them itself when it turns a V1 event into this class.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.marketpulse.broadcasting.MPSingleBarEvent;

/**
 * A second version of the single-bar event, present only among the tests.
 */
@BrApiModuleComponent(version = 2, backwardCompatibility = true)
public class MPSingleBarEventV2 implements MPSingleBarEvent {
    private long time;
    private long value;
    private double estimate;

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public double getEstimate() {
        return estimate;
    }

    @Override
    public long getTime() {
        return time;
    }
}
