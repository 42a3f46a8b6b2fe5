/*
 * Sets up one consumer's link to one provider's historical data. The constructor builds a
 * RequestSender and gives it a callback that resends the connection message, so a request can
 * start the handshake when needed. connectToProvider sends the consumer-to-provider channel. The
 * provider's reply channel arrives later through setDirectConnection, and only then can requests
 * made through the proxy from getData be delivered.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageHistoricalDataConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Connects a consumer add-on to the historical data of a provider add-on.
 */
public class HistoricalDataConnectionController {

    private final String consumerName;
    public final String providerName;
    private final MessageSender messageSender;
    private final String idConnector;
    private final RequestSender requestSender;
    private final VersionConversionLayer versionConversionLayer;

    public HistoricalDataConnectionController(String consumerName, String providerName, VersionConversionLayer versionConversionLayer, MessageSender messageSender, ProviderConnection context) {
        this.messageSender = messageSender;
        this.providerName = providerName;
        this.consumerName = consumerName;
        this.versionConversionLayer = versionConversionLayer;
        // A random id per controller, sent with every connection message.
        this.idConnector = UUID.randomUUID().toString();

        // The lambda reads requestSender when it runs, so it must not be invoked before the
        // constructor has finished.
        Runnable sendHisConnectionRequest = () -> {
            connectToProvider();
        };
        requestSender = new RequestSender(providerName, versionConversionLayer, context, sendHisConnectionRequest, messageSender);
    }

    public void connectToProvider() {
        // providerName fills both the addressee and the provider field, and the message carries
        // the channel through which the provider returns responses.
        messageSender.send(new BrMessageHistoricalDataConnection(idConnector, providerName, consumerName, providerName,
                requestSender.getConsumerToProviderConnection()));
    }

    public void setConnectionStatus(boolean connectionStatus) {
        // While false, RequestSender sends nothing and stops waiting for responses.
        requestSender.setConnectionStatus(connectionStatus);
    }

    public void setDirectConnection(Consumer<Object> providerToConsumerConnection) {
        requestSender.setProviderToConsumerConnection(providerToConsumerConnection);
    }

    public BrDataStructureInterface getData() {
        // Each call makes a new proxy, but all proxies share this one RequestSender and its
        // response store.
        return new ProxyDataStructureInterface(requestSender, versionConversionLayer);
    }
}
