/*
 * Handles live-event subscription messages for whichever side of the exchange this connection
 * plays. handleMessage reads the incoming object's fields by reflection and routes it by comparing
 * names with the connection's class name. The request path registers a gated, unload-safe
 * controller in the consumer's session, answers with a live-data connection message and a
 * subscribed acknowledgement, and notifies subscription listeners. The response path marks the
 * stored live controller connected and keeps the received technical consumer as its close handler.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.GatedEventListener;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.LiveConnectionController;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.TechnicalMessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.UnloadSafeConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.SubscribedTechnicalMessage;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.Optional;
import java.util.function.Consumer;

public class SubscribeRequestHandler extends MessageHandler{
    
    public SubscribeRequestHandler(ProviderConnection settings, MessageSender sender) {
        super(settings, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType messageDescriptor) {
        String providerAddonName;
        String consumerAddonName;
        String connectionId;
        String generatorId;
        String message;
        Consumer consumer;
        Consumer technicalConsumer;
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, with no
            // setAccessible call. A missing or unreadable field becomes a RuntimeException, and a
            // field of another type fails the cast.
            providerAddonName = (String) object.getClass().getDeclaredField("providerAddonName").get(object);
            consumerAddonName = (String) object.getClass().getDeclaredField("consumerAddonName").get(object);
            connectionId = (String) object.getClass().getDeclaredField("connectorID").get(object);
            generatorId = (String) object.getClass().getDeclaredField("targetGenerator").get(object);
            message = (String) object.getClass().getDeclaredField("targetEvent").get(object);
            consumer = (Consumer) object.getClass().getDeclaredField("connection").get(object);
            technicalConsumer = (Consumer) object.getClass().getDeclaredField("technicalConnection").get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // The provider check runs first, so a message naming this class on both sides takes only
        // the request path. A message naming it on neither side is ignored, and a null provider
        // name throws here.
        if (providerAddonName.equals(connection.getClassName())) {
            handleSubscriptionRequest(connectionId, consumerAddonName, providerAddonName, message, generatorId, consumer,
                    technicalConsumer);
        } else if (consumerAddonName.equals(connection.getClassName())) {
            handleSubscriptionResponse(providerAddonName, generatorId, technicalConsumer);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void handleSubscriptionRequest(String connectorID, String consumerAddonName, String providerAddonName,
            String targetEvent, String targetGenerator, Consumer<Object> connection, Consumer<Object> technicalConnection) {
        // Proceeds only when isConsumer() is true; otherwise the request is dropped without a log
        // line.
        if (!this.connection.isConsumer()) {
            return;
        }
        // The consumer needs an existing session in the generator registry, keyed by its add-on
        // name; without one the request is only logged.
        ProviderSession consumerConnection = this.connection.getGeneratorRegistry().getSessions().get(consumerAddonName);
        if (consumerConnection != null) {
            GatedEventListener gatedEventListener = new GatedEventListener(connection, consumerConnection.getVersionLayer(),
                    consumerAddonName, this.connection, technicalConnection);
            UnloadSafeConnection unloadSafeConnection = new UnloadSafeConnection(this.connection, gatedEventListener, technicalConnection);
            consumerConnection.addController(targetGenerator, unloadSafeConnection);
            Consumer consumerTechConnection = CrashWrappingUtilities.wrapTechnicalConnection(this.connection, consumerAddonName,
                    message -> {
                        // The lambda captures the same UnloadSafeConnection given to
                        // addController, so CLOSE_CONNECTION closes that controller and then tells
                        // every subscription listener. A type that defineType cannot resolve
                        // (null) or any other type is ignored.
                        TechnicalMessageType type = TechnicalMessageType.defineType(message);
                        if (type != null) {
                            if (type == TechnicalMessageType.CLOSE_CONNECTION) {
                                unloadSafeConnection.close();
                                for(SubscriptionToConsumersStatusListener consumersStatusListener: this.connection.getGeneratorRegistry().getSubscriptionListeners()) {
                                    consumersStatusListener.onConsumerUnsubscribed(consumerAddonName, targetGenerator);  
                                }
                            }
                            
                        }
                    });
            // Consumer and provider names are each passed twice and the event-consumer slot is
            // null. The wrapped technical consumer travels with the message, so its receiver can
            // send CLOSE_CONNECTION back to this side.
            BrMessageLiveDataConnection messageConnection = new BrMessageLiveDataConnection(connectorID,
                    consumerAddonName, providerAddonName, consumerAddonName, providerAddonName,
                    targetGenerator, targetEvent, null, consumerTechConnection);
            sender.send(messageConnection);
            // sender.send only queues the connection message on the executor, but this
            // acknowledgement is delivered synchronously. The requester may therefore see it
            // first, and it is still sent when an offline connection drops the message.
            technicalConnection.accept(new SubscribedTechnicalMessage());
            for(SubscriptionToConsumersStatusListener consumersStatusListener: this.connection.getGeneratorRegistry().getSubscriptionListeners()) {
                consumersStatusListener.onConsumerSubscribed(consumerAddonName, targetGenerator);  
            }
        }
        else {
            BrLogger.logInfo(this.connection.getName(), this.connection.getUuid(),
                    "Received as a provider a request to subscribe to live events, but has no connection with the consumer. The request was ignored.");
        }
    }
    
    @SuppressWarnings("unchecked")
    private void handleSubscriptionResponse(String addonProvider, String targetGenerator, Consumer<Object> technicalConnection) {
        if (!connection.isProvider()) {
            return;
        }
        Optional<ProviderSession> optionalProvider = connection.getConnectionRegistry().getConnection(addonProvider);
        if (optionalProvider.isPresent()) {
            // This local shadows the connection field, which is reached as this.connection below.
            // A missing controller, or one of another type, fails the instanceof test, and the
            // response is then dropped without a log line.
            GeneratorController connection = optionalProvider.get().getControllers().get(targetGenerator);
            if (connection instanceof LiveConnectionController) {
                LiveConnectionController liveConnectionController = (LiveConnectionController) connection;
                liveConnectionController.markConnected();
                liveConnectionController.setCloseHandler(technicalConnection);
                BrLogger.logInfo(this.connection.getName(), this.connection.getUuid(),
                        String.format("The add-on has successfully subscribed to %s, provider - %s", targetGenerator, addonProvider));
            }
        } else {
            BrLogger.logInfo(this.connection.getName(), this.connection.getUuid(),
                    "Sent a request for a live event subscription, got a response, but couldn't find a connection to the provider.");
        }
    }
}
