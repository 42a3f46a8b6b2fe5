package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

/**
 * A control message sent over the technical channel of a live connection. Its class name alone
 * tells its kind.
 */
public interface TechnicalMessage {
}
