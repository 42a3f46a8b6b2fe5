/*
 * Marker message, with no data, that TechnicalMessageType maps to SUBSCRIBED.
 */
package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

public class SubscribedTechnicalMessage implements TechnicalMessage {
    
}
