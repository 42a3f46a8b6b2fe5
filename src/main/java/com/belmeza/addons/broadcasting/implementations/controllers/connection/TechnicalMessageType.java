/*
 * Maps technical protocol messages to the two kinds the live connection controller reacts to, each
 * tied to its message class.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.SubscribedTechnicalMessage;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.TechnicalMessage;

public enum TechnicalMessageType {

    CLOSE_CONNECTION(CloseConnection.class),
    SUBSCRIBED(SubscribedTechnicalMessage.class);

    private final Class<? extends TechnicalMessage> messageClass;

    private TechnicalMessageType(Class<? extends TechnicalMessage> cls) {
        messageClass = cls;
    }

    public Class<? extends TechnicalMessage> getMessageClass() {
        return messageClass;
    }

    // Matches by class name, not by class identity.
    public static TechnicalMessageType defineType(Object message) {
        for (var type : TechnicalMessageType.values()) {
            // Two classes with equal names but loaded separately still match here, since Class
            // objects are not compared. Unknown message types return null, which callers must
            // handle.
            if (message.getClass().getName().equals(type.getMessageClass().getName())) {
                return type;
            }
        }
        return null;
    }
}
