package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

/**
 * Base class for the per-message handlers. MessageType names the handler class for each message
 * class.
 * Base for handlers that each react to one broadcast message type through the shared broker.
 */
public abstract class MessageHandler {
    final Broker broker;
    final ProviderConnection connection;
    final MessageSender sender;

    public MessageHandler(Broker broker) {
        this.broker = broker;
        this.connection = broker.broadcaster;
        this.sender = broker.sender;
    }

    public MessageHandler(ProviderConnection connection, MessageSender sender) {
        this(new Broker(connection, sender, null, connection.getExecutor()));
    }

    /**
     * The object may belong to a class that only matches the type's message class by name.
     */
    public abstract void handleMessage(Object message, MessageType messageType);

    /**
     * A received generator info as this add-on's own object, so its filter and settings listeners
     * are not set on the sender's info.
     */
    static GeneratorInfo copyOf(GeneratorInfo info) {
        return new GeneratorInfo(info.getGeneratorName(), info.getEvents(), info.getFilter(), info.getSettings(),
                info.getAliases());
    }
}
