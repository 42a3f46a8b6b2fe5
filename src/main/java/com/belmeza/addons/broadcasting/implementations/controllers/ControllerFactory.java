/*
 * Builds the controllers for one broadcaster over a single connection and message sender, creating
 * the connection first and the sender from it. The consumer side takes createConnectionOperations,
 * and the provider side takes createEventsController. The availability controller needs a
 * caller-supplied MessagesCatcher, which it starts and finishes. The message-dispatch object
 * creates handlers bound to the same connection and sender.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;

import velox.api.layer1.Layer1ApiProvider;

/**
 * Each factory owns exactly one ProviderConnection and one MessageSender, and every controller it
 * creates shares them.
 */
public class ControllerFactory {
    private final MessageSender sender;
    private final ProviderConnection connection;
    private final ConnectionSettings settings;

    public ControllerFactory(Layer1ApiProvider provider,
                             String version,
                             Class<?> aClass,
                             ConnectionSettings settings) {
        // Kept only to be handed to ConnectionController.
        this.settings = settings;
        // The connection must be built before the sender, because the sender takes it as an
        // argument.
        this.connection = new ProviderConnection(aClass, version, settings);
        this.sender = new MessageSender(aClass.getName(), connection, version, provider);
    }

    public MessageSender getSender() {
        return sender;
    }

    public ProviderConnection getConnection() {
        return connection;
    }

    /**
     * Every call builds a fresh ProviderConnector around the shared connection and sender.
     */
    public ConnectionApi createConnectionOperations(){
        // ProviderConnector captures createAddonInfo() when it is built, so each call snapshots
        // the connection's addon info at that moment.
        return new ConnectionController(
                createProviderConnector(),
                connection,
                sender,
                settings
        );
    }
    public BroadcastController createEventsController(){
        return new EventsController(
                connection,
                sender
        );
    }

    private ProviderConnector createProviderConnector(){
        return new ProviderConnector(
                connection,
                sender
        );
    }

    /**
     * The catcher is started by start() once the connection goes online and finished by finish().
     */
    public AvailabilityApi createAvailabilityController(MessagesCatcher messagesCatcher){
        return new ProviderAvailabilityController(
                connection,
                sender,
                messagesCatcher
        );
    }

    public MessageDispatchApi createMessageHandlerController(){
        return new GeneratorHandlerFactory(
                connection,
                sender
        );
    }
}
