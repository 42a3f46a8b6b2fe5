/*
 * Declares creating a handler for a message type and deciding whether an incoming message should
 * be handled by this add-on.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;

public interface MessageDispatchApi extends Shutdownable {

    MessageHandler createHandler(MessageType messageType);

    boolean isApplicable(Object brMessage);
}
