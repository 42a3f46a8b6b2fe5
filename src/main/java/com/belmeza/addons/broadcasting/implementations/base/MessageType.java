package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.handlers.ConnectionRequestHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ConnectionResponseHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.DisconnectHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.FilterUpdateHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.GeneratorsUpdateHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.HistoricalDataHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.LiveDataSubscriptionHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ProviderIdHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ProviderStatusHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.ProviderStatusRequestHandler;
import com.belmeza.addons.broadcasting.implementations.handlers.SettingsUpdateHandler;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderId;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateFilter;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateSettings;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageHistoricalDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;

/**
 * Enum containing all types of broadcasting messages.
 * Pairs each broadcast message class with its handler class. MessagesCatcher walks values() in
 * this order and compares class names.
 * Also, it could be treated as messages types registry - to add new message type you should add the value in it as well as message class and handler class, which should process it.
 */
public enum MessageType {
    /**
     * Provider side specific message asking providers to send their states to all interested consumers.
     * For it to work providers must catch {@link BrMessageRequestForProviderStatuses} using {@link ProviderStatusRequestHandler} and reply to it
     * with {@link BrMessageProviderStatus} using {@link ProviderStatusHandler} and consumers, in their side, must just catch
     * {@link BrMessageProviderStatus}.
     */
    REQUEST_PROVIDERS_STATUSES(BrMessageRequestForProviderStatuses.class, ProviderStatusRequestHandler.class, MessageTarget.PROVIDER),
    /**
     * Message containing one provider's state. Since it contains provider's id to work properly you should catch it twice: one instance should be acknowledged
     * by {@link ProviderStatusHandler} and another caught by {@link ProviderIdHandler}.
     * <br> TODO sync naming in the message and in the handler
     */
    PROVIDER_STATE(BrMessageProviderStatus.class, ProviderStatusHandler.class, MessageTarget.CONSUMER),
    /**
     * Base message with providers id to be processed.
     */
    PROVIDER_ID(BrMessageProviderId.class, ProviderIdHandler.class, MessageTarget.CONSUMER),
    /**
     * Message used to request connection to provider side.
     */
    REQUEST_TO_CONNECT(BrMessageConnectionRequest.class, ConnectionRequestHandler.class, MessageTarget.PROVIDER),
    /**
     * Message used to reply to connection request.
     */
    RESPONSE_TO_CONNECT(BrMessageConnectionResponse.class, ConnectionResponseHandler.class, MessageTarget.CONSUMER),
    /**
     * Message used to disconnect/leave subscription, both sides should manage such requests.
     */
    DISCONNECT(BrMessageDisconnect.class, DisconnectHandler.class, MessageTarget.BOTH),
    /**
     * Part of data-structure-import protocol. Starting point, which informs the system that there is consumer sided request to build an instance of some
     * DataStructureInterface (like Book or Trades set).
     */
    DATA_CONNECTION(BrMessageHistoricalDataConnection.class, HistoricalDataHandler.class, MessageTarget.BOTH),
    /**
     * Part of data-structure-import protocol. Starting point, which informs the system that there is consumer sided request to build an instance of some
     * GeneratedEventsInterface (like signals set).
     */
    LIVE_DATA_CONNECTION(BrMessageLiveDataConnection.class, LiveDataSubscriptionHandler.class, MessageTarget.BOTH),
    /**
     * Message to update filter - each instance of Generate events interface in Broadcast contains filter to apply in generation process. It also can be changed by user
     * of the Broadcast, this message is used to deliver such changes to generators.
     */
    UPDATE_FILTER(BrMessageUpdateFilter.class, FilterUpdateHandler.class, MessageTarget.CONSUMER),
    /**
     * Message to update Settings - each instance of Generate events interface in Broadcast contains Settings, which could be customized in consumers side. If user
     * made such changes in consumer side they will be notified to pass the info in a form of this message.
     */
    UPDATE_SETTINGS(BrMessageUpdateSettings.class, SettingsUpdateHandler.class, MessageTarget.CONSUMER),
    /**
     * Message which informs consumer side about generator set in provider's side addon. Consumer's side needs to catch it and check out names and details of generators
     * provider's side created.
     */
    UPDATE_GENERATORS(BrMessageUpdateGenerators.class, GeneratorsUpdateHandler.class, MessageTarget.CONSUMER);

    /**
     * Enum used to specify whether some message/handler pair is meant for consumers only/providers only/both.
     */
    public enum MessageTarget{
        /**
         * PROVIDER and CONSUMER mark a type as handled on one side only, and BOTH marks it as
         * handled on either side.
         */
        PROVIDER, CONSUMER, BOTH;
    }

    /**
     * Compared by name against incoming objects, so two constants with the same message class
     * would both handle one message.
     * Each field is set once per constant and never reassigned, so a type's message, handler and
     * target stay fixed for the whole run.
     */
    private final Class<? extends BrMessage> messageCLass;
    private final Class<? extends MessageHandler> handlerClass;
    private final MessageTarget target;

    /**
     * Each constant must supply all three values. Adding a message type means adding a message
     * class, a handler class and a constant that pairs them here, as the enum description says.
     */
    MessageType(Class<? extends BrMessage> messageCLass, Class<? extends MessageHandler> handlerClass, MessageTarget target){
        this.messageCLass = messageCLass;
        this.handlerClass = handlerClass;
        this.target = target;
    }

    /**
     * Returns the message class this type is bound to. The getter keeps the field's spelling.
     */
    public Class<? extends BrMessage> getMessageCLass() {
        return messageCLass;
    }

    /**
     * Returns the handler class paired with this type's message class.
     */
    public Class<? extends MessageHandler> getHandlerClass() {
        return handlerClass;
    }

    /**
     * Tells whether this type is meant for providers, consumers or both.
     */
    public MessageTarget getTarget(){
        return target;
    }

}
