package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.handlers.ClassesInfoHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ConnectionRequestHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ConnectionResponseHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.DisconnectHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.GeneratorFilterHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.HistoricalDataConnectionHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.LiveDataConnectionHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ProviderStatusHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.UpdateGeneratorsHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.UpdateSettingsHandler;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateFilter;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateSettings;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageHistoricalDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;

/**
 * Pairs each broadcast message class with its handler class. MessagesCatcher walks values() in
 * this order and compares class names.
 */
public enum MessageType {
    REQUEST_PROVIDERS_STATUSES(BrMessageRequestForProviderStatuses.class, ClassesInfoHandler.class),
    PROVIDER_STATE(BrMessageProviderStatus.class, ProviderStatusHandler.class),
    REQUEST_TO_CONNECT(BrMessageConnectionRequest.class, ConnectionRequestHandler.class),
    RESPONSE_TO_CONNECT(BrMessageConnectionResponse.class, ConnectionResponseHandler.class),
    DISCONNECT(BrMessageDisconnect.class, DisconnectHandler.class),
    DATA_CONNECTION(BrMessageHistoricalDataConnection.class, HistoricalDataConnectionHandler.class),
    LIVE_DATA_CONNECTION(BrMessageLiveDataConnection.class, LiveDataConnectionHandler.class),
    UPDATE_FILTER(BrMessageUpdateFilter.class, GeneratorFilterHandler.class),
    UPDATE_SETTINGS(BrMessageUpdateSettings.class, UpdateSettingsHandler.class),
    UPDATE_GENERATORS(BrMessageUpdateGenerators.class, UpdateGeneratorsHandler.class),;

    /**
     * Compared by name against incoming objects, so two constants with the same message class
     * would both handle one message.
     */
    private final Class<? extends BrMessage> messageCLass;
    private final Class<? extends MessageHandler> handlerClass;

    MessageType(Class<? extends BrMessage> messageCLass, Class<? extends MessageHandler> handlerClass) {
        this.messageCLass = messageCLass;
        this.handlerClass = handlerClass;
    }

    public Class<? extends  BrMessage> getMessageCLass() {
        return messageCLass;
    }

    public Class<? extends MessageHandler> getHandlerClass() {
        return handlerClass;
    }
}
