/*
 * Names the three lines an event can mark: upper, lower and middle.
 */
package com.belmeza.addons.intrinsic.broadcasting.module.implementation;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public enum LineType {
    UPPER,LOWER,MIDDLE;
}
