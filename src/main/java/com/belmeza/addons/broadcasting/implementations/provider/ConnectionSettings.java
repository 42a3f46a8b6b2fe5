/*
 * Extends broadcast settings with a compatibility flag and a version number.
 */
package com.belmeza.addons.broadcasting.implementations.provider;

import com.belmeza.addons.broadcasting.api.view.BroadcastSettings;

public interface ConnectionSettings extends BroadcastSettings {
    boolean isCompatible();
    int getVersion();
}
