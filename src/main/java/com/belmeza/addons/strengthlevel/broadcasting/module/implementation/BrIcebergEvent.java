/*
 * Immutable value implementing EventInterface. The constructor fixes all six fields and each
 * getter just returns one of them, so an instance carries no other state and can be serialized as
 * it is.
 */
package com.belmeza.addons.strengthlevel.broadcasting.module.implementation;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.strengthlevel.broadcasting.module.EventInterface;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class BrIcebergEvent implements EventInterface {

    /**
     * Event timestamp. It is exposed through getTime, which is not among the methods
     * EventInterface declares itself.
     */
    private final long time;
    private final int level;
    private final double size;
    private final boolean isBid;
    private final int detectionDelay;
    private final ProviderSettingsProxy.IcebergDetectionMode mode;

    /**
     * Argument order is time, level, size, isBid, delay, mode. Size and isBid come in a different
     * order than in the field list, so positional callers must follow this signature.
     */
    public BrIcebergEvent(long time, int level, double size, boolean isBid, int detectionDelay, ProviderSettingsProxy.IcebergDetectionMode mode) {
        this.time = time;
        this.level = level;
        this.size = size;
        this.isBid = isBid;
        this.detectionDelay = detectionDelay;
        this.mode = mode;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isBid() {
        return isBid;
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public int getDetectionDelay() {
        return detectionDelay;
    }

    @Override
    public ProviderSettingsProxy.IcebergDetectionMode getMode() {
        return mode;
    }
}
