package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.live.SubscriptionConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Consumer-side ConnectionOperations. Each call on a provider with no session sends an alert
 * instead of throwing.
 */
public class ConnectionController implements ConnectionOperations {
    private final ProviderConnection connection;
    private final MessageSender sender;
    private final ProviderConnector providerConnector;
    private final ConnectionSettings settings;

    public ConnectionController(ProviderConnector providerConnector,
                                ProviderConnection connection,
                                MessageSender sender,
                                ConnectionSettings settings) {
        this.providerConnector = providerConnector;
        this.connection = connection;
        this.sender = sender;
        this.settings = settings;
    }

    @Override
    public void connect(String providerClassName, ConnectionStatusListener listener) {
        // If the provider's status is already known, it connects at once. Otherwise it waits for
        // the status on the connection's executor, so the caller is not blocked.
        Optional<AddonInfo> addonInfo = connection.getConnectionRegistry().getAddonInfo(providerClassName);
        if (addonInfo.isPresent()) {
            connectToAddon(providerClassName, listener, addonInfo.get());
        } else {
            waitForProvider(providerClassName, listener);
        }
    }

    /**
     * Connects only to providers that are online and licensed. Otherwise it alerts, and adds the
     * license reason only when access is missing.
     */
    private void connectToAddon(String providerClassName, ConnectionStatusListener listener, AddonInfo data) {
        if (data.isOnline() && data.isUserHasLicenseAccess()) {
            providerConnector.connect(
                    providerClassName,
                    listener,
                    data,
                    connection.getClassName());
        } else {
            String alert = "Add-on tried to connect to the \"" + data.getDeclaredAddonName() + "\", but it is not available.";
            if (!data.isUserHasLicenseAccess()) {
                alert += "\nYour license does not have access to this provider's broadcasts.";
            }
            BrLogger.sendAlert(connection.getName(), alert, sender, connection.getAddonClass());
        }
    }

    private void waitForProvider(String to, ConnectionStatusListener listener) {
        connection.getExecutor().submit(() -> {
            // Asks providers to announce their statuses so the registry can fill in while this
            // task polls.
            sender.send(new BrMessageRequestForProviderStatuses(connection.getClassName()));
            Optional<AddonInfo> optUpdatedInfo = connection.getConnectionRegistry().getAddonInfo(to);
            int i = 0;
            // Example: the default 5000 ms gives max = 5. Since i runs from 0 to 5 inclusive, that
            // allows up to 6 polls, about 6 seconds. Under 1000 ms gives max = 0 and a single
            // poll. A negative timeout skips the loop.
            int max = settings.getVersion() / 1000;
            // polls once a second until the provider's status arrives or the timeout runs out
            while (optUpdatedInfo.isEmpty() && i <= max) {

                BrLogger.logInfo(
                        connection.getName(),
                        connection.getUuid(),
                        "Wants to connect to an " + to + " provider and is waiting for information about the provider.");

                optUpdatedInfo = connection.getConnectionRegistry().getAddonInfo(to);
                i++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
            }
            if (optUpdatedInfo.isPresent()) {
                connectToAddon(to, listener, optUpdatedInfo.get());
            } else {
                String alert = "The add-on tried to connect to the \"" +
                        to + "\" add-on, but could not find one among the available providers.";
                BrLogger.sendAlert(connection.getName(), alert, sender, connection.getAddonClass());
            }
        });
    }


    /**
     * Does nothing when there is no session for this provider.
     */
    @Override
    public void disconnect(String providerClassName) {
        providerConnector.getConnection(providerClassName)
                .ifPresent(providerSession -> providerConnector.disconnect(providerClassName));
    }

    @Override
    public BrDataStructureInterface getDataStructure(String providerClassName) {
        // Returns null when the session has no historical controller, as well as when there is no
        // session.
        Optional<ProviderSession> optConnection = providerConnector.getConnection(providerClassName);
        if (optConnection.isPresent()) {
            return optConnection.get().getHistoricalController()
                    .map(HistoricalDataConnectionController::getData)
                    .orElse(null);
        } else {
            String alert = "The addon tried to request historical data from \"" +
                    providerClassName + "\" add-on, to which it is not connected.";
            BrLogger.sendAlert(connection.getName(), alert, sender, connection.getAddonClass());
            return null;
        }
    }

    @Override
    public void subscribe(String providerClassName,
                          String typeName,
                          Class<?> event,
                          LiveEventListener eventListener,
                          LiveConnectionStatusListener statusListener) {
        Optional<ProviderSession> optConnection = providerConnector.getConnection(providerClassName);
        if (optConnection.isPresent()) {
            ProviderSession session = optConnection.get();
            SubscriptionConnection lis = new SubscriptionConnection(
                    connection,
                    sender,
                    providerClassName,
                    event,
                    session.getVersionLayer(),
                    eventListener,
                    statusListener);
            // The controller is stored under typeName before subscribing, so it is already
            // registered when the subscription is sent.
            session.addController(typeName, lis);
            lis.subscribe(typeName);
        } else {
            String alert = "The add-on tried to subscribe to live events \"" +
                    providerClassName + "\" add-on, to which it is not connected.";
            BrLogger.sendAlert(connection.getName(), alert, sender, connection.getAddonClass());
        }
    }

    /**
     * instrumentAlias is the key that subscribe stored the controller under as typeName. Nothing
     * happens when there is no session.
     */
    @Override
    public void unsubscribe(String providerClassName, String instrumentAlias) {
        providerConnector.getConnection(providerClassName).ifPresent(providerSession ->
                providerSession.removeController(instrumentAlias));
    }

    @Override
    public List<GeneratorInfo> getGeneratorsInfo(String to) {
        Optional<ProviderSession> optConnection = providerConnector.getConnection(to);
        if (optConnection.isPresent()) {
            // A connected provider with no generators entry yields an empty list rather than null.
            return Objects.requireNonNullElseGet(connection.getConnectionRegistry().getGenerators().get(to), ArrayList::new);
        } else {
            String alert = "The add-on tried to get information about generators from the \"" +
                    to + "\" add-on, to which it is not connected.";
            BrLogger.sendAlert(connection.getName(), alert, sender, connection.getAddonClass());
            return new ArrayList<>();
        }
    }
}
