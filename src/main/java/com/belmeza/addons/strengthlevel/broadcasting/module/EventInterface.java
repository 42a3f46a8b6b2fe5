/*
 * Declares the read-only view of a detected event that the broadcasting module passes around:
 * price level, side, size, detection delay and the detection mode behind it, all serializable.
 */
package com.belmeza.addons.strengthlevel.broadcasting.module;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.strengthlevel.broadcasting.module.implementation.ProviderSettingsProxy;

import java.io.Serializable;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public interface EventInterface extends Event, Serializable {
    int getLevel();
    boolean isBid();
    double getSize();
    int getDetectionDelay();
    ProviderSettingsProxy.IcebergDetectionMode getMode();
}
