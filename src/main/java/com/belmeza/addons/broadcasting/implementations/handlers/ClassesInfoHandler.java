/*
 * Answers an incoming message by sending this add-on's info through the sender, but only when the
 * connection reports itself as a provider; the message object and type are not read.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;

/**
 * Replies with this add-on's info only while connected. Otherwise the request gets no answer.
 */
public class ClassesInfoHandler extends MessageHandler {

    public ClassesInfoHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType messageType) {
        handle(object, messageType);
    }

    public void handle(Object object, MessageType messageType) {
        // When isProvider is false, nothing is sent and no error is raised.
        if (connection.isProvider()) {
            sender.send(connection.createAddonInfo());
        }
    }
}
