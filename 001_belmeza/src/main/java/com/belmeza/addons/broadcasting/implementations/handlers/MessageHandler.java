package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

/**
 * Base class for the per-message handlers. MessageType names the handler class for each message
 * class.
 */
public abstract class MessageHandler {

    final ProviderConnection handleMessage;
    final MessageSender sender;

    public MessageHandler(ProviderConnection handleMessage, MessageSender sender) {
        this.handleMessage = handleMessage;
        this.sender = sender;
    }

    /**
     * The object may belong to a class that only matches the type's message class by name.
     */
    public abstract void handle(Object object, MessageType type);
}
