/*
 * Copies new settings from a message onto a stored generator, reading the provider name, generator
 * name and settings by reflection. The stored GeneratorInfo is changed in place, so every holder
 * of that object sees the new settings.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.Optional;

public class UpdateSettingsHandler extends MessageHandler{

    public UpdateSettingsHandler(ProviderConnection handleMessage, MessageSender sender) {
        super(handleMessage, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType type) {
        handle(object, type);
    }

    public void handle(Object object, MessageType type) {
        try {
            // Fields are read without setAccessible, so each must be accessible from here.
            String providerId = (String) object.getClass().getDeclaredField("providerName").get(object);
            String generatorName = (String) object.getClass().getDeclaredField("generatorName").get(object);
            Object settings = object.getClass().getDeclaredField("settings").get(object);
            // An unknown provider or generator is ignored silently; a missing message field
            // instead throws a wrapped RuntimeException.
            Optional<GeneratorInfo> generatorOptional = connection.getConnectionRegistry().getGenerator(providerId, generatorName);
            if (generatorOptional.isPresent()) {
                GeneratorInfo generatorInfo = generatorOptional.get();
                generatorInfo.setSettings(settings);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
