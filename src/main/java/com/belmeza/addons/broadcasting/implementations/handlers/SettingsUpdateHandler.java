/*
 * Applies a settings change for one generator. The provider name, generator name and new settings
 * object are read by reflection from the message, and the GeneratorInfo is looked up in the
 * connection registry. setSettings then stores the object there after a debug log. Nothing happens
 * for a generator the registry does not know.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;

import java.util.Optional;

public class SettingsUpdateHandler extends MessageHandler {
    public SettingsUpdateHandler(Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        try {
            // getDeclaredField is used without setAccessible, so these fields must be accessible
            // here; a missing or unreadable one ends the handling with a RuntimeException.
            String providerName = (String) event.getClass().getDeclaredField("providerName").get(event);
            String generatorName = (String) event.getClass().getDeclaredField("generatorName").get(event);
            Object settingsObj = event.getClass().getDeclaredField("settings").get(event);
            Optional<GeneratorInfo> info = broker.broadcaster.getConnectionRegistry().getGenerator(providerName, generatorName);
            if (info.isPresent()) {
                GeneratorInfo generatorInfo = info.get();
                AddonLogger.logDebug(broker.broadcaster.getName(), broker.broadcaster.getUuid(), broker.broadcaster.isDebugLogEnabled(), String.format("Got a message about updating the settings. Provider - %s. Generator - %s. Settings - %s.",
                        providerName,
                        generatorInfo.getGeneratorName(),
                        settingsObj));
                generatorInfo.setSettings(settingsObj);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
