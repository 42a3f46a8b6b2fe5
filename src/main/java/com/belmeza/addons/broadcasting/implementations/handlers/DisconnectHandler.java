/*
 * Handles a disconnect message on either side, keyed by the sender's name. A provider ends and
 * removes that consumer's session, then tells its connection listeners. A consumer removes that
 * provider from its connection registry.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class DisconnectHandler extends MessageHandler {

    public DisconnectHandler(final Broker broker) {
        super(broker);
    }

    public DisconnectHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(final Object o, final MessageType type) {
        BrMessageDisconnect message = null;
        try {
            message = CastUtilities.castObject(o, type.getMessageCLass());
        } catch (FailedToCastObject ex) {
            // A message that cannot be cast stops here as an unchecked exception, so neither
            // removal branch runs.
            throw new RuntimeException(ex);
        }

        // The role test picks the branch; any broadcaster that is not a provider is handled as a
        // consumer.
        if (broker.broadcaster.isProvider()) {
            removeConsumer(message.addonSender);
        } else {
            removeProviderConnection(message.addonSender);
        }
    }


    private void removeConsumer(final String consumerName) {
        Map<String, ProviderSession> connectionsMap = broker.broadcaster.getGeneratorRegistry().getSessions();
        ProviderSession controller = connectionsMap.get(consumerName);

        if (controller != null) {
            // The session is marked offline before it leaves the map, so code still holding the
            // same object sees it as disconnected.
            controller.updateStatus(false);
            connectionsMap.remove(consumerName);
        }

        // Listeners are told even when no session existed for the name, so a repeated or unknown
        // disconnect still produces an onConsumerDisconnected call.
        List<ConnectionToConsumersStatusListener> listeners = broker.broadcaster.getGeneratorRegistry().getConnectionListeners();
        for (ConnectionToConsumersStatusListener list : listeners) {
            list.onConsumerDisconnected(consumerName);
        }
    }

    private void removeProviderConnection(final String providerName) {
        broker.broadcaster.getConnectionRegistry().removeProvider(providerName);
    }
}
