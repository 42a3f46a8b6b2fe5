/*
 * Negotiates a live-event subscription to one generator, on both ends, from a single message type
 * whose fields are read by name through reflection. As provider, it stores a ClosingConnection for
 * the generator in the consumer's session. It then replies with its own technical callback, which
 * removes that entry on a close message, sends the consumer a SubscribedTechnicalMessage and tells
 * subscription listeners. As consumer, it finds the LiveConnectionHandler kept for the generator,
 * confirms it and keeps the provider's callback for closing. Branch choice and role checks follow
 * the historical-data flow.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.ClosingConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.ConsumerEventListener;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.LiveConnectionHandler;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.TechnicalMessageType;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.SubscribedTechnicalMessage;

import java.util.Optional;
import java.util.function.Consumer;

public class LiveDataSubscriptionHandler extends MessageHandler {

    public LiveDataSubscriptionHandler(final Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(final Object messageRaw, final MessageType messageType) {
        try {
            // No setAccessible is called, so these fields must be public; a missing or closed
            // field ends in the RuntimeException below.
            final String providerName = (String) messageRaw.getClass().getDeclaredField("providerAddonName").get(messageRaw);
            final String consumerName = (String) messageRaw.getClass().getDeclaredField("consumerAddonName").get(messageRaw);
            final String connectorId = (String) messageRaw.getClass().getDeclaredField("connectorID").get(messageRaw);
            final String generatorName = (String) messageRaw.getClass().getDeclaredField("targetGenerator").get(messageRaw);
            final String eventName = (String) messageRaw.getClass().getDeclaredField("targetEvent").get(messageRaw);
            final Consumer<Object> connection = (Consumer<Object>) messageRaw.getClass().getDeclaredField("connection").get(messageRaw);
            final Consumer<Object> technicalConnection = (Consumer<Object>) messageRaw.getClass().getDeclaredField("technicalConnection").get(messageRaw);

            // The provider name is tested first; a message naming neither this add-on as provider
            // nor as consumer is ignored.
            if (providerName.equals(broker.broadcaster.getClassName())) {
                forwardLiveSubscription(connectorId, consumerName, providerName, eventName, generatorName, connection, technicalConnection);
            } else if (consumerName.equals(broker.broadcaster.getClassName())) {
                acceptLiveSubscription(providerName, generatorName, technicalConnection);
            }
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void forwardLiveSubscription(final String connectorId, final String consumerName, final String providerName,
                                         final String eventName, final String generatorName,
                                         final Consumer<Object> eventConsumer, final Consumer<Object> technicalConsumer) {

        if (!broker.broadcaster.isProvider()) {
            return;
        }

        final ProviderSession connection =
                (ProviderSession) broker.broadcaster.getGeneratorRegistry().getSessions().get(consumerName);
        // An unknown consumer is logged and dropped: no reply and no SubscribedTechnicalMessage is
        // sent, and no listener is told, so the consumer's handler stays unconfirmed.
        if (connection == null) {
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    "Received as a provider a request to subscribe to live events, but has no connection with the consumer. The request was ignored.");
            return;
        }

        // Wraps the consumer's event callback with the version layer of its session, so events
        // pushed to it follow the conversion chosen at connect time.
        ConsumerEventListener eventConsumerListener = new ConsumerEventListener(
                eventConsumer, connection.getVersionLayer(), consumerName, broker.broadcaster, technicalConsumer);

        // Stored under the generator name in this consumer's session; the close handler below
        // removes it by the same key.
        connection.addController(generatorName, new ClosingConnection(broker.broadcaster, eventConsumerListener, technicalConsumer));

        // The provider's technical callback, wrapped by CrashWrappingUtilities: only a message
        // classified as CLOSE_CONNECTION removes the controller and fires onConsumerUnsubscribed;
        // other or unknown messages have no effect.
        Consumer<Object> providerTechnicalConsumer = CrashWrappingUtilities.wrapTechnicalConnection(broker.broadcaster, consumerName, technical -> {
            TechnicalMessageType technicalType = TechnicalMessageType.defineType(technical);

            if (technicalType != null && technicalType == TechnicalMessageType.CLOSE_CONNECTION) {
                connection.removeController(generatorName);
                for (SubscriptionToConsumersStatusListener listener : broker.broadcaster.getGeneratorRegistry().getSubscriptionListeners()) {
                    listener.onConsumerUnsubscribed(consumerName, generatorName);
                }
            }
        });

        // The event connection slot is null because events travel through the consumer's own
        // callback held by the listener above; only the technical callback goes back.
        BrMessageLiveDataConnection serverResponse =
                new BrMessageLiveDataConnection(connectorId, consumerName, providerName,
                        consumerName, providerName, generatorName,
                        eventName, null, providerTechnicalConsumer);


        broker.sender.send(serverResponse);
        // The reply is sent first, then the consumer is told through its technical channel that
        // the subscription is active.
        technicalConsumer.accept(new SubscribedTechnicalMessage());

        // Listeners hear about the subscription only after the reply and the confirmation, paired
        // with the unsubscribe call from the close handler.
        for (SubscriptionToConsumersStatusListener listener : broker.broadcaster.getGeneratorRegistry().getSubscriptionListeners()) {
            listener.onConsumerSubscribed(consumerName, generatorName);
        }
    }

    private void acceptLiveSubscription(final String providerName, final String generatorName, final Consumer<Object> technicalConsumer) {
        if (!broker.broadcaster.isConsumer()) {
            return;
        }

        Optional<ProviderSession> connection =
                broker.broadcaster.getConnectionRegistry().getConnection(providerName);

        if (connection.isPresent()) {
            // The controller is looked up by generator name.
            GeneratorController controller = connection.get().getControllers().get(generatorName);

            // Only a LiveConnectionHandler is confirmed; a missing controller fails the instanceof
            // test, and the response is dropped with no log.
            if (controller instanceof LiveConnectionHandler liveConnectionHandler) {
                liveConnectionHandler.confirmSubscription();
                // Keeps the provider's technical callback, so a close message sent through it
                // makes the provider remove its controller for this generator.
                liveConnectionHandler.setCloseHandler(technicalConsumer);

                AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                        String.format("The add-on has successfully subscribed to %s, provider - %s", generatorName, providerName));
            }
        } else {
            // Reached when no connection to the named provider exists, for example after a
            // disconnect removed it from the registry.
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    "Sent a request for a live event subscription, got a response, but couldn't find a connection to the provider.");
        }
    }


}
