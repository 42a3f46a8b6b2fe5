/*
 * Sets up a historical data subscription from either end, depending on which name in the message
 * equals this connection's class name. On the provider side, it wraps the consumer carried by the
 * message so that each request is cast, turned into a response through the consumer session's
 * version layer and delivered. It then sends that wrapped consumer out in a new message. On the
 * consumer side, the received consumer is attached to the historical controller of the provider
 * session and the controller is marked connected.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.Request;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.ResponsesCreator;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageHistoricalDataConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.Optional;
import java.util.function.Consumer;

@SuppressWarnings("all")
public class HistoricalDataConnectionHandler extends MessageHandler {

    public HistoricalDataConnectionHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType messageType) {
        handle(object, messageType);
    }

    public void handle(Object object, MessageType messageType) {
        try {
            // A null provider field throws NullPointerException at the comparison below, and a
            // field of another type throws ClassCastException, which this method does not catch.
            String provider = (String) object.getClass().getDeclaredField("providerAddonName").get(object);
            String consumer = (String) object.getClass().getDeclaredField("consumerAddonName").get(object);
            String connectorID = (String) object.getClass().getDeclaredField("connectorID").get(object);
            Consumer<Object> customConsumer = (Consumer<Object>) object.getClass().getDeclaredField("connection").get(object);

            // The provider check comes first, so a message naming this class on both sides runs
            // only the provider branch; if neither name matches, the message is ignored.
            if (provider.equals(connection.getClassName())) {
                createHistoricalConnection(connectorID, consumer, provider, customConsumer);
            } else if (consumer.equals(connection.getClassName())) {
                attachHistoricalConsumer(provider, customConsumer);
            }
        } catch ( NoSuchFieldException | IllegalAccessException e){
            // Missing or inaccessible fields are rethrown unchecked, with the reflective exception
            // as the cause.
            throw new RuntimeException(e);
        }
    }

    private void createHistoricalConnection(String connectorID, String consumer, String provider, Consumer<Object> customConsumer) {
        // The session is keyed by consumer name in the generator registry and supplies the version
        // layer for responses; without it the request is logged and dropped, and nothing is sent.
        ProviderSession session = connection.getGeneratorRegistry().getSessions().get(consumer);
        if (session == null){
            BrLogger.logInfo(connection.getName(), connection.getUuid(), "The provider has received a request for historical data, but this consumer is not connected to it. The request was ignored.");
            return;
        }

        VersionConversionLayer versionLayer = session.getVersionLayer();
        ResponsesCreator responsesCreator = new ResponsesCreator(connection, versionLayer);
        // Each message reaching this consumer is cast to Request and converted by
        // ResponsesCreator, and the result goes to the consumer the incoming message carried; a
        // failed cast is rethrown unchecked from inside the lambda.
        Consumer<Object> consumerWithConverter = message -> {
            try {
                customConsumer.accept(responsesCreator.create(CastUtilities.castObject(message, Request.class)));
            } catch (FailedToCastObject e) {
                throw new RuntimeException(e);
            }
        };
        // What goes out is this wrapper built with the connection and consumer name, not the raw
        // converting lambda.
        Consumer<Object> resultConsumer = CrashWrappingUtilities.wrapHistoricalDataConnection(connection, consumer, consumerWithConverter);

        BrMessageHistoricalDataConnection brMessageHistoricalDataConnection =
                new BrMessageHistoricalDataConnection(
                        connectorID, consumer, consumer, provider, resultConsumer);
        sender.send(brMessageHistoricalDataConnection);
    }

    private void attachHistoricalConsumer(String provider, Consumer<Object> customConsumer) {
        // The provider session comes from the connection registry, not the generator registry used
        // by the provider branch.
        Optional<ProviderSession> sessionOptional = connection.getConnectionRegistry().getConnection(provider);
        if (sessionOptional.isPresent()){
            Optional<HistoricalDataConnectionController> historicalControllerOptional = sessionOptional.get().getHistoricalController();
            // With no historical controller on the session, nothing changes and nothing is logged;
            // otherwise the status is set to connected before the consumer is attached.
            if (historicalControllerOptional.isPresent()){
                HistoricalDataConnectionController controller = historicalControllerOptional.get();
                controller.setConnectionStatus(true);
                controller.setDirectConnection(customConsumer);
            }
        } else {
            BrLogger.logInfo(connection.getName(), connection.getUuid(),
                    "Sent a request for a historical data subscription, got a response, but couldn't find a connection to the provider.");
        }

    }
}
