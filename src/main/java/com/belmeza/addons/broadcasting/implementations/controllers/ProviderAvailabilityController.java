/*
 * Moves a connection online or offline according to its roles, which may be provider, consumer, or
 * both. A provider goes online only if its connection is initialized, but it sends its status
 * either way. A consumer always goes online and asks peers for their statuses. Shutdown announces
 * the provider's status, disconnects every session and registered provider, then stops the
 * executors and the catcher and marks the connection offline.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.provider.ConnectionRegistry;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

import java.util.Set;

public class ProviderAvailabilityController implements AvailabilityApi {
    private final ProviderConnection connection;
    private final MessageSender sender;
    private final MessagesCatcher catcher;

    public ProviderAvailabilityController(ProviderConnection connection,
                                          MessageSender sender,
                                          MessagesCatcher catcher) {
        this.connection = connection;
        this.sender = sender;
        this.catcher = catcher;
    }

    @Override
    public void start() {
        // The two checks are independent, so a connection that is both provider and consumer runs
        // both start paths in this order.
        if (connection.isProvider()){
            startAvailability();
        }
        if (connection.isConsumer()) {
            startFromStatuses();
        }
    }

    private void startAvailability(){
        if (connection.isInitialized()) {
            connection.setOnline(true);
            catcher.start();
            sender.sendProviderStatus(connection.createAddonInfo());
            BrLogger.logInfo(connection.getName(), connection.getUuid(),"Became available for broadcasts");
        } else {
            // An uninitialized provider still announces its status, so consumers learn about it,
            // but it stays offline and its catcher is not started.
            sender.sendProviderStatus(connection.createAddonInfo());
            BrLogger.logInfo(
                    connection.getName(),  connection.getUuid(),
                    "The user does not have licensed access to broadcasts");
        }
    }

    private void startFromStatuses(){
        connection.setOnline(true);
        catcher.start();
        // Catcher.start() comes before the request, so the status replies arriving in response can
        // be received.
        sender.send(new BrMessageRequestForProviderStatuses(connection.getClassName()));
        BrLogger.logInfo(connection.getName(), connection.getUuid(),"Became available for broadcasts");
    }

    @Override
    public void stop() {
        finish();
    }

    public void finish() {
       if (connection.isProvider()) {
           sender.sendProviderStatus(connection.createAddonInfo());
           var generators = connection.getGeneratorRegistry().getSessions();
           // Each generator session gets a disconnect message, and its consumer listener is told
           // the connection is down.
           generators.forEach((s, consumerListener) -> {
               sender.sendDisconnect(s);
               consumerListener.updateStatus(false);
           });
       }
        if (connection.isConsumer()) {
            ConnectionRegistry registry = connection.getConnectionRegistry();
            Set<String> connections = registry.getProviders();
            // Each registered provider is removed from the registry, and then a disconnect message
            // is sent to it.
            for (String clazz : connections) {
                registry.removeConnection(clazz);
                sender.sendDisconnect(clazz);
            }
        }

        // Executors shut down before the catcher finishes, and the online flag is cleared last.
        connection.getExecutor().shutdownExecutors();
        catcher.finish();
        connection.setOnline(false);
        BrLogger.logInfo(connection.getName(), connection.getUuid(),"Became unavailable for broadcasts");
    }
}
