/*
 * Sets up the historical-data channel between a consumer and a provider, with one message type
 * handled on both ends. The message fields are read by name through reflection, so a message whose
 * class was loaded elsewhere still works if those fields are public. Named as provider, this
 * add-on wraps a request handler around the consumer's response callback and sends it back. Named
 * as consumer, it installs the provider's handler into the session's historical controller. Each
 * branch returns quietly when the broadcaster's role does not match.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.Request;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.Response;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.ResponsesCreator;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageHistoricalDataConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.Optional;
import java.util.function.Consumer;

public class HistoricalDataHandler extends MessageHandler {

    public HistoricalDataHandler(final Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(final Object message, final MessageType type) {
        try {
            // No setAccessible is called, so these fields must be public; a missing or closed
            // field ends in the RuntimeException below.
            final String providerName = (String) message.getClass().getDeclaredField("providerAddonName").get(message);
            final String consumerName = (String) message.getClass().getDeclaredField("consumerAddonName").get(message);
            final String connectorId = (String) message.getClass().getDeclaredField("connectorID").get(message);
            final Consumer<Object> historicalConsumer = (Consumer<Object>) message.getClass().getDeclaredField("connection").get(message);

            // The provider name is tested first. For example, with provider "A" and consumer "B",
            // add-on "A" forwards the request, add-on "B" accepts the response, and any other
            // add-on ignores the message.
            if (providerName.equals(broker.broadcaster.getClassName())) {
                forwardHistoricalRequest(connectorId, consumerName, providerName, historicalConsumer);
            } else if (consumerName.equals(broker.broadcaster.getClassName())) {
                acceptHistoricalResponse(providerName, historicalConsumer);
            }
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void forwardHistoricalRequest(
            final String connectorId, final String consumerName, final String providerName, final Consumer<Object> responses) {
        if (!broker.broadcaster.isProvider()) {
            return;
        }

        ProviderSession consumerController =
                (ProviderSession) broker.broadcaster.getGeneratorRegistry().getSessions().get(consumerName);
        // A consumer with no session, never connected or already disconnected, is logged and
        // dropped without a reply, so its historical controller is never connected.
        if (consumerController == null) {
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    "The provider has received a request for historical data, but this consumer is not connected to it. The request was ignored.");
            return;
        }

        // The conversion layer chosen for this consumer at connect time is handed to the response
        // builder, so responses are built for that consumer's version.
        VersionConversionLayer conversionLayer = consumerController.getVersionLayer();
        ResponsesCreator responsesCreator = new ResponsesCreator(broker.broadcaster, conversionLayer);

        // Runs once per incoming request, not now: each object is cast to Request, turned into a
        // Response and pushed back through the consumer's callback. A request of another class
        // escapes the handler as an unchecked exception.
        Consumer<Object> requestsHandler = request -> {
            try {
                Request dataRequest = CastUtilities.castObject(request, Request.class);

                AddonLogger.logDebug(broker.broadcaster.getName(), broker.broadcaster.getUuid(), broker.broadcaster.isDebugLogEnabled(),
                        String.format("Got a request for historical data. Consumer - %s. Request - %s.", consumerName, dataRequest));

                Response response = responsesCreator.create(dataRequest);

                AddonLogger.logDebug(broker.broadcaster.getName(), broker.broadcaster.getUuid(), broker.broadcaster.isDebugLogEnabled(),
                        String.format("Send a response for historical data. Consumer - %s. Response - %s.", consumerName, response));

                responses.accept(response);
            } catch (FailedToCastObject ex) {
                throw new RuntimeException(ex);
            }
        };

        // The reply reuses the connector id and carries requestsHandler as its connection, which
        // the consumer branch of this handler then installs as its direct connection.
        BrMessageHistoricalDataConnection serverResponse =
                new BrMessageHistoricalDataConnection(connectorId, consumerName, providerName, consumerName,
                        providerName, requestsHandler);

        broker.sender.send(serverResponse);
    }

    private void acceptHistoricalResponse(final String providerName, final Consumer<Object> requestHandler) {
        if (!broker.broadcaster.isConsumer()) {
            return;
        }

        Optional<ProviderSession> connection = broker.broadcaster.getConnectionRegistry().getConnection(providerName);

        if (connection.isPresent()) {
            ProviderSession providerInfo = connection.get();
            Optional<HistoricalDataConnectionController> handler =
                    providerInfo.getHistoricalController();

            // A connection without a historical controller drops the response with no log, unlike
            // a missing connection.
            if (handler.isPresent()) {
                HistoricalDataConnectionController historicalDataController = handler.get();
                // The controller is marked connected and gets the provider's handler wrapped by
                // CrashWrappingUtilities, so later requests go straight to the provider.
                historicalDataController.setConnectionStatus(true);
                historicalDataController.setDirectConnection(
                        CrashWrappingUtilities.wrapHistoricalDataConnection(broker.broadcaster, providerName, requestHandler));
            }
        } else {
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    "Sent a request for a historical data subscription, got a response, but couldn't find a connection to the provider.");
        }
    }
}
