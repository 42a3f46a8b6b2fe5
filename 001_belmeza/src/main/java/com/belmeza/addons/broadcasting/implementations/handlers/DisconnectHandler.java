package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;

import java.util.Map;

/**
 * Removes the sender of a disconnect message: as a consumer session while this add-on is
 * connected, otherwise as a provider.
 */
@SuppressWarnings("all")
public class DisconnectHandler extends MessageHandler {

    public DisconnectHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            BrMessageDisconnect message = CastUtilities.castObject(object, messageType.getMessageCLass());

            if (connection.isConnected()) {
                disconnectConsumer(message.addonSender);
            } else {
                disconnectProvider(message.addonSender);
            }
        } catch (FailedToCastObject e) {
            throw new RuntimeException(e);
        }
    }

    private void disconnectConsumer(String consumerName) {
        Map<String, ProviderSession> consumers = connection.getGeneratorRegistry().getConsumerSessions();
        ProviderSession session = consumers.get(consumerName);
        // An unknown or already removed consumer is ignored.
        if (session != null) {
            // The status is set to false before removal, so holders of the session see it as
            // closed.
            session.updateStatus(false);
            consumers.remove(consumerName);
        }
    }

    private void disconnectProvider(String providerName) {
        connection.getConnectionRegistry().removeProvider(providerName);
    }
}
