/*
 * An immutable, serializable bundle of settings values. The constructor copies its eight arguments
 * into public final fields and checks none of them, so zero, negative or NaN values are stored
 * exactly as given.
 */
package com.belmeza.addons.intrinsic.broadcasting.module;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

import java.io.Serializable;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class IntrinsicSettings implements Serializable {

    public final long volumeHalflife;
    public final boolean isManual;
    public final boolean isVwap;
    public final double volumeManual;
    public final int intensity;
    public final double sensitivity;
    public final boolean midpriceLineEnabled;
    public final boolean boundLinesEnabled;

    /**
     * Arguments are positional, and some same-typed ones sit side by side (isManual and isVwap,
     * midpriceLineEnabled and boundLinesEnabled). Swapping such a pair still compiles and quietly
     * inverts the settings.
     */
    public IntrinsicSettings(long volumeHalflife,
                             boolean isManual,
                             boolean isVwap,
                             double volumeManual,
                             int intensity,
                             double sensitivity,
                             boolean midpriceLineEnabled,
                             boolean boundLinesEnabled) {
        this.volumeHalflife = volumeHalflife;
        this.isManual = isManual;
        this.isVwap = isVwap;
        this.volumeManual = volumeManual;
        this.intensity = intensity;
        this.sensitivity = sensitivity;
        this.midpriceLineEnabled = midpriceLineEnabled;
        this.boundLinesEnabled = boundLinesEnabled;
    }
}
