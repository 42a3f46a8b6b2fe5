/*
 * Declares the read-only, serializable view of one broadcast event: a time, a price, and which of
 * the three LineType lines it marks. LineEvent implements it.
 */
package com.belmeza.addons.intrinsic.broadcasting.module;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.intrinsic.broadcasting.module.implementation.LineType;

import java.io.Serializable;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public interface EventInterface extends Event, Serializable {
    long getTime();
    double getPrice();
    LineType getLineType();
}
