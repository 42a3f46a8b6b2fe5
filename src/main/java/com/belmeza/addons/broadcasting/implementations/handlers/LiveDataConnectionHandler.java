/*
 * Sets up a live event subscription for one target generator and event, acting as provider or
 * consumer depending on which name in the message equals this connection's class name. The
 * provider side registers a closing controller for the target generator on the consumer's session.
 * It then sends out a message carrying a technical consumer that closes that controller on
 * request. The consumer side finds the controller for that generator on its provider session,
 * activates it and installs the received technical consumer as its close handler.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.live.ClosingConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.live.ConnectionListener;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.TechnicalMessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.controllers.live.SubscriptionConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

@SuppressWarnings("all")
public class LiveDataConnectionHandler extends MessageHandler {

    public LiveDataConnectionHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType messageType) {
        handle(object, messageType);
    }

    public void handle(Object object, MessageType messageType) {
        try {
            // Seven fields are read by reflection; missing or inaccessible ones end in
            // RuntimeException, and a null provider name throws NullPointerException at the
            // comparison below.
            String provider = (String) object.getClass().getDeclaredField("providerAddonName").get(object);
            String consumer = (String) object.getClass().getDeclaredField("consumerAddonName").get(object);
            String connectorID = (String) object.getClass().getDeclaredField("connectorID").get(object);
            String targetGenerator = (String) object.getClass().getDeclaredField("targetGenerator").get(object);
            String targetEvent = (String) object.getClass().getDeclaredField("targetEvent").get(object);
            Consumer<Object> customConsumer = (Consumer<Object>) object.getClass().getDeclaredField("connection").get(object);
            Consumer<Object> technicalConsumer = (Consumer<Object>) object.getClass().getDeclaredField("technicalConnection").get(object);

            // Provider is tested first, so a message naming this class on both sides runs only the
            // provider branch; the consumer branch uses just the provider name, target generator
            // and technical consumer.
            if (provider.equals(connection.getClassName())) {
                createLiveConnection(connectorID, consumer, provider, targetEvent, targetGenerator, customConsumer, technicalConsumer);
            } else if (consumer.equals(connection.getClassName())) {
                attachLiveConsumer(provider, targetGenerator, technicalConsumer);
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void createLiveConnection(String connectorID,
            String consumer,
            String provider,
            String targetEvent,
            String targetGenerator,
            Consumer<Object> wrappingConsumer,
            Consumer<Object> technicalConsumer) {
        // The consumer's session from the generator registry supplies the version layer; without
        // it the request is logged and dropped, and nothing is registered or sent.
        ProviderSession session = connection.getGeneratorRegistry().getSessions().get(consumer);
        if (session != null) {
            // The listener receives the message's data consumer, named wrappingConsumer here,
            // along with the session's version layer and the technical consumer; ClosingConnection
            // is built around this listener and the same technical consumer.
            ConnectionListener connectionListener =
                    new ConnectionListener(wrappingConsumer, session.getVersionLayer(), consumer, connection, technicalConsumer);
            ClosingConnection closingConnection =
                    new ClosingConnection(connection, connectionListener, technicalConsumer);
            // Registration is keyed by the target generator name on this consumer's session.
            session.addController(targetGenerator, closingConnection);
            // Only technical messages classified as CLOSE_CONNECTION act, closing the controller
            // registered above; a null type and any other type are ignored. The handler is wrapped
            // with the connection and consumer name.
            Consumer<Object> provTechConsumer = CrashWrappingUtilities.wrapTechnicalConnection(connection, consumer, message -> {
                TechnicalMessageType messageType = TechnicalMessageType.defineType(message);
                if (messageType != null) {
                    if (messageType == TechnicalMessageType.CLOSE_CONNECTION) {
                        closingConnection.close();
                    }
                }
            });
            // Whoever receives provTechConsumer can close this subscription by passing it a
            // CLOSE_CONNECTION message.
            BrMessageLiveDataConnection message = new BrMessageLiveDataConnection(
                    consumer,
                    connectorID,
                    consumer,
                    provider,
                    targetGenerator,
                    targetEvent,
                    null,
                    provTechConsumer);
            sender.send(message);
        } else {
            BrLogger.logInfo(connection.getName(), connection.getUuid(),
                    "Received as a provider a request to subscribe to live events, but has no connection with the consumer. The request was ignored.");

        }

    }

    private void attachLiveConsumer(String provider, String targetGenerator, Consumer<Object> customConsumer) {
        Optional<ProviderSession> session = connection.getConnectionRegistry().getConnection(provider);
        if (session.isPresent()) {
            ProviderSession providerSession = session.get();
            Map<String, GeneratorController> controllers = providerSession.getControllers();
            GeneratorController controller = controllers.get(targetGenerator);
            // instanceof is also false for a missing controller, so an absent or differently typed
            // controller leaves the subscription untouched and unlogged; otherwise the received
            // technical consumer becomes the close handler after activation.
            if (controller instanceof SubscriptionConnection) {
                SubscriptionConnection subscriptionConnection = (SubscriptionConnection) controller;
                subscriptionConnection.activate();
                subscriptionConnection.setCloseHandler(customConsumer);
            }
        } else {
            BrLogger.logInfo(connection.getName(), connection.getUuid(),
                    "Sent a request for a live event subscription, got a response, but couldn't find a connection to the provider.");
        }
    }

}
