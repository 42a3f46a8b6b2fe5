/*
 * GeneratorInfo calls this with the settings when the listener is set and on setSettings.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface UpdateSettingsListener extends BrListener {

    void reactToSettingsUpdate(Object settings);
}
