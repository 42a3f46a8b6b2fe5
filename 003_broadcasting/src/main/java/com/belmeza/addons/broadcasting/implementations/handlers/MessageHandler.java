package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;

/**
 * Base for handlers that each react to one broadcast message type through the shared broker.
 */
public abstract class MessageHandler {
    final Broker broker;

    public MessageHandler(Broker broker) {
        this.broker = broker;
    }

    public abstract void handleMessage(Object message, MessageType messageType);
}
