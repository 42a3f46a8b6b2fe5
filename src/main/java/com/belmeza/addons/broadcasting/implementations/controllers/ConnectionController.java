/*
 * Carries out consumer requests against providers, each named by provider name. connect looks up
 * the provider's AddonInfo in the broadcaster's connection registry and hands a logging wrapper
 * around the status listener to ProviderConnector. When the provider has not announced itself yet,
 * it polls on the connector executor instead. The other operations first find the live
 * ProviderSession through ProviderConnector.find and then act on it: removing it, reading its
 * historical data controller, or adding and removing LiveConnectionHandler instances keyed by
 * generator name. A request naming a provider with no session shows an alert, except disconnect
 * and unsubscribe, which then do nothing.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.LiveConnectionHandler;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ConnectionController implements ConnectionApi {

    /**
     * Shared Broker; this class reads its broadcaster, sender and executorHolder fields for
     * lookups, logging, alerts and background work.
     */
    private final Broker context;
    private final ProviderConnector connections;
    /**
     * Read only in waitAndConnect, where getVersion sets the polling timeout.
     */
    private final ConnectionSettings settings;

    public ConnectionController(ProviderConnector connections, Broker context, ConnectionSettings settings) {
        this.connections = connections;
        this.context = context;
        this.settings = settings;
    }

    /**
     * Builds a fresh ControllerRegistry over the given connection and sender, with the
     * connection's executor holder, only to obtain its Broker. This class uses none of that
     * registry's services.
     */
    public ConnectionController(ProviderConnector providerConnector,
                                ProviderConnection connection,
                                MessageSender sender,
                                ConnectionSettings settings) {
        this(providerConnector, new ControllerRegistry(settings, connection, sender, connection.getExecutor()).getContext(), settings);
    }

    @Override
    public void connect(String providerName, ConnectionStatusListener statusListener) {
        // If the provider's status is already known, it connects at once. Otherwise it waits for
        // the status on the connection's executor, so the caller is not blocked.
        // A provider not yet in storage may still announce itself, so in that case the lookup is
        // retried asynchronously.
        Optional<AddonInfo> addonInfo = context.broadcaster.getConnectionRegistry().getAddonInfo(providerName);
        ConnectionStatusListener listener = wrapStatusListener(providerName, statusListener);
        if (addonInfo.isPresent()) {
            connectTo(providerName, listener, addonInfo.get());
        } else {
            waitAndConnect(providerName, listener);
        }
    }

    /**
     * Both paths of connect notify through this wrapper. It writes a debug line for the new state,
     * then passes the state unchanged to the caller's listener.
     */
    private ConnectionStatusListener wrapStatusListener(String providerName, ConnectionStatusListener originListener) {
        return isConnected -> {
            if (isConnected) {
                AddonLogger.logDebug(context.broadcaster.getName(), context.broadcaster.getUuid(), context.broadcaster.isDebugLogEnabled(),
                        String.format("Connected to the provider. Provider - %s.", providerName));
            } else {
                AddonLogger.logDebug(context.broadcaster.getName(), context.broadcaster.getUuid(), context.broadcaster.isDebugLogEnabled(),
                        String.format("Disconnected from the generator. Provider - %s.", providerName));
            }
            originListener.reactToStatusChanges(isConnected);
        };
    }

    private void connectTo(String providerName, ConnectionStatusListener statusListener, AddonInfo addonInfo) {
        // A provider is joined only if it is both online and licensed. Online but unlicensed gets
        // the failure message with the licence sentence added; offline but licensed gets the bare
        // message. The status listener is not called on this branch.
        if (addonInfo.isOnline() && addonInfo.isUserHasLicenseAccess()) {
            connections.connect(providerName, statusListener, addonInfo, context.broadcaster.getClassName());
        } else {
            String message = "Failed to connect to \"" + addonInfo.getDeclaredAddonName() + "\".";
            if (!addonInfo.isUserHasLicenseAccess()) {
                message += " The provider's add-on license does not allow broadcasting.";
            }
            AddonLogger.logInfo(context.broadcaster.getName(), context.broadcaster.getUuid(), message);
            AddonLogger.showAlert(context.broadcaster.getName(), message, context.sender, context.broadcaster.getAddonClass());
        }
    }

    // Polls once a second for the provider to appear, up to the configured timeout.
    private void waitAndConnect(String providerName, ConnectionStatusListener statusListener) {
        // The whole wait runs as one task on the connector executor, so connect returns at once
        // and the sleeping thread belongs to that executor.
        context.executorHolder.getConnectorExecutor().submit(() -> {
            // Asks providers to announce their status again before polling starts.
            context.sender.send(new BrMessageRequestForProviderStatuses(context.broadcaster.getClassName()));
            Optional<AddonInfo> addonInfo = context.broadcaster.getConnectionRegistry().getAddonInfo(providerName);
            int waitingSeconds = 0;
            // Integer division gives whole seconds: 5000 gives 5, and any value below 1000 gives
            // 0. The loop then makes at most timeout plus one lookups with a one-second sleep
            // after each, so 5 means up to six lookups.
            int timeoutSeconds = settings.getVersion() / 1000;
            // polls once a second until the provider's status arrives or the timeout runs out
            while (addonInfo.isEmpty() && waitingSeconds <= timeoutSeconds) {
                addonInfo = context.broadcaster.getConnectionRegistry().getAddonInfo(providerName);
                waitingSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the task with a RuntimeException, so neither connectTo nor
                    // the failure branch runs.
                    throw new RuntimeException(e);
                }
            }
            if (addonInfo.isPresent()) {
                connectTo(providerName, statusListener, addonInfo.get());
            } else {
                // On timeout the caller's listener hears false before the alert is shown.
                statusListener.reactToStatusChanges(false);
                String message = "Tried to connect to the \"" + providerName +
                        "\", but could not find one among the available providers.";
                AddonLogger.logInfo(context.broadcaster.getName(), context.broadcaster.getUuid(), message);
                AddonLogger.showAlert(context.broadcaster.getName(), message, context.sender, context.broadcaster.getAddonClass());
            }
        });
    }

    @Override
    public void disconnect(String providerName) {
        // An unknown provider is ignored without an alert.
        Optional<ProviderSession> logic = connections.find(providerName);
        logic.ifPresent(c -> connections.disconnect(providerName));
    }

    @Override
    public BrDataStructureInterface requestHistoricalData(String providerName) {
        Optional<ProviderSession> provider = connections.find(providerName);
        if (provider.isPresent()) {
            // Null is returned both when the provider is unknown and when the connection has no
            // historical data controller. Only the first case shows an alert.
            // Returns null when the session has no historical controller, as well as when there is no
            // session.
            return provider.get().getHistoricalController()
                    .map(HistoricalDataConnectionController::getData).orElse(null);
        }
        String message = "Tried to request historical data from \"" + providerName + "\", to which it is not connected.";
        AddonLogger.showAlert(context.broadcaster.getName(), message, context.sender, context.broadcaster.getAddonClass());
        return null;
    }

    @Override
    public void subscribeLive(String providerName, String generatorName,
                              LiveEventListener liveEventListener, LiveConnectionStatusListener statusListener) {
        subscribeLive(providerName, generatorName, null, liveEventListener, statusListener);
    }

    @Override
    public void subscribeLive(String providerName, String generatorName, Class<?> eventClass,
                              LiveEventListener liveEventListener, LiveConnectionStatusListener statusListener) {
        Optional<ProviderSession> provider = connections.find(providerName);
        if (provider.isPresent()) {
            ProviderSession connection = provider.get();
            LiveConnectionStatusListener listener = wrapSubscriptionListener(providerName, generatorName, statusListener);
            // Each call creates a new handler bound to the session's version layer and stores it
            // in the session under the generator name before subscribe is called; unsubscribe
            // later removes it by that name.
            LiveConnectionHandler logic = new LiveConnectionHandler(context, providerName, generatorName, eventClass,
                    connection.getVersionLayer(), liveEventListener, listener);
            connection.addController(generatorName, logic);
            logic.subscribe(generatorName);
        } else {
            String message = "Tried to subscribe to live events \"" + providerName
                    + "\", to which it is not connected.";
            AddonLogger.showAlert(context.broadcaster.getName(), message, context.sender, context.broadcaster.getAddonClass());
        }
    }

    private LiveConnectionStatusListener wrapSubscriptionListener(String providerName, String generatorName,
                                                                  LiveConnectionStatusListener originListener) {
        return isSubscribed -> {
            if (isSubscribed) {
                AddonLogger.logDebug(context.broadcaster.getName(), context.broadcaster.getUuid(), context.broadcaster.isDebugLogEnabled(),
                        String.format("Subscribed to the generator. Provider - %s. Generator - %s.",
                                providerName, generatorName));
            } else {
                AddonLogger.logDebug(context.broadcaster.getName(), context.broadcaster.getUuid(), context.broadcaster.isDebugLogEnabled(),
                        String.format("Unsubscribed from the generator. Provider - %s. Generator - %s.",
                                providerName, generatorName));
            }
            // After the debug line, the caller's listener runs through
            // CrashWrappingUtilities.wrapListener. The wrapper is built anew on every status
            // change, from the provider name and the listener's class.
            CrashWrappingUtilities.wrapListener(context.broadcaster,
                    providerName,
                    originListener.getClass(),
                    originListener::reactToStatusChanges)
                    .accept(isSubscribed);
        };
    }

    @Override
    public void unsubscribe(String providerName, String generatorName) {
        Optional<ProviderSession> logic = connections.find(providerName);
        // Only the handler stored under this generator name is removed; an unknown provider is
        // ignored without an alert.
        logic.ifPresent(connectionClient -> connectionClient.removeController(generatorName));
    }

    @Override
    public List<GeneratorInfo> getGenerators(String providerName) {
        // The session lookup only checks that a connection exists; the generators themselves are
        // read from the broadcaster's connection registry by provider name.
        Optional<ProviderSession> provider = connections.find(providerName);
        if (provider.isPresent()) {
            // A connected provider with no stored generator list gives a fresh empty list, never
            // null.
            // A connected provider with no generators entry yields an empty list rather than null.
            return Objects.requireNonNullElseGet(context.broadcaster.getConnectionRegistry().getGenerators().get(providerName), ArrayList::new);
        }
        // An unconnected provider yields an alert and a new empty list.
        String message = "Tried to get information about generators from the \"" + providerName
                + "\", to which it is not connected.";
        AddonLogger.showAlert(context.broadcaster.getName(), message, context.sender, context.broadcaster.getAddonClass());
        return new ArrayList<>();
    }
}
