/*
 * Applies an event filter carried by an incoming message to a generator known to this connection.
 * The provider name, generator name and filter are read from the message by reflection. The
 * generator is looked up in the connection registry by that pair, and the filter is set on it when
 * found.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;

import java.util.Optional;

@SuppressWarnings("all")
public class GeneratorFilterHandler extends MessageHandler {

    public GeneratorFilterHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType messageType) {
        handle(object, messageType);
    }

    public void handle(Object object, MessageType messageType) {
        try {
            // getDeclaredField sees only fields declared on the message's own runtime class, so an
            // inherited field raises NoSuchFieldException, which is rethrown unchecked.
            String provider = (String) object.getClass().getDeclaredField("providerName").get(object);
            String generatorName = (String) object.getClass().getDeclaredField("generatorName").get(object);
            Object eventFilter = object.getClass().getDeclaredField("eventFilter").get(object);
            Optional<GeneratorInfo> optionalGeneratorInfo = connection.getConnectionRegistry().getGenerator(provider, generatorName);
            // An unknown provider and generator pair is ignored without logging.
            if (optionalGeneratorInfo.isPresent()) {
                GeneratorInfo generatorInfo = optionalGeneratorInfo.get();
                generatorInfo.setFilter(eventFilter);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
