package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

/**
 * Asks the other side to close a live connection.
 */
public class CloseConnection implements TechnicalMessage {
}
