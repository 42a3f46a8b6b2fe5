/*
 * Keeps at most one instance of each controller service per registry, created lazily on first
 * request and stored in a ConcurrentHashMap keyed by the service interface. The constructor builds
 * the shared Broker around this registry. The getters hand either that Broker or the original
 * settings, connection and sender to the services they create. shutdownAll calls shutdown on every
 * stored service and empties the map, so later getter calls build new instances.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ControllerRegistry {

    private final MessageSender messageSender;
    private final ProviderConnection connectorSettings;
    private final ConnectionSettings settings;
    private final Broker context;
    private final Map<Class<? extends Shutdownable>, Shutdownable> services = new ConcurrentHashMap<>();

    public ControllerRegistry(ConnectionSettings settings, ProviderConnection connectorSettings,
                              MessageSender messageSender, ExecutorHolder executorHolder) {
        this.settings = settings;
        this.connectorSettings = connectorSettings;
        this.messageSender = messageSender;
        this.context = new Broker(connectorSettings,
                messageSender,
                this,
                executorHolder);
    }

    public Broker getContext() {
        return context;
    }

    public ConnectionApi getConnectionApi() {
        // Resolved outside the mapping function below, because ConcurrentHashMap does not allow
        // the map to be modified from inside computeIfAbsent.
        ProviderConnector connectionHub = getConnectionHub();
        return (ConnectionApi) services.computeIfAbsent(
                ConnectionApi.class, c -> new ConnectionController(connectionHub, context, settings));
    }

    public BroadcastController getBroadcastController() {
        return (BroadcastController) services.computeIfAbsent(
                BroadcastController.class, c -> new BroadcastControllerImpl(connectorSettings, messageSender));
    }

    private ProviderConnector getConnectionHub() {
        return (ProviderConnector) services.computeIfAbsent(
                ProviderConnector.class, c -> new ProviderConnector(connectorSettings, messageSender));
    }

    /**
     * The catcher is used only when the controller is first created; later calls return the
     * existing controller and ignore the argument.
     */
    public AvailabilityApi getAvailabilityController(MessagesCatcher catcher) {
        return (AvailabilityApi) services.computeIfAbsent(
                AvailabilityApi.class,
                c -> new AvailabilityController(connectorSettings, messageSender, catcher));
    }

    public MessageDispatchApi getMessageDispatcher() {
        return (MessageDispatchApi) services.computeIfAbsent(
                MessageDispatchApi.class,
                c -> new MessageDispatcher(context));
    }

    /**
     * Stored under SubscriptionController but implemented by StatisticsController.
     */
    public SubscriptionController getSubscriptionController() {
        return (SubscriptionController) services.computeIfAbsent(
                SubscriptionController.class,
                c -> new StatisticsController(context));
    }

    public void shutdownAll() {
        for (Map.Entry<Class<? extends Shutdownable>, Shutdownable> entry : services.entrySet()) {
            // A service that keeps the default shutdown does nothing here.
            entry.getValue().shutdown();
        }
        services.clear();
    }
}
