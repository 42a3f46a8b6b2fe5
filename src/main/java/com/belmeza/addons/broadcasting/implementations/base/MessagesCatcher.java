/*
 * Hooks into a Layer1 provider as a listener between start and finish, and routes each user
 * message to a handler picked by message type. A message the dispatch API accepts is matched
 * against every MessageType, and each match gets a newly created handler. After dispatch, any
 * exception a wrapped consumer stored earlier is rethrown from this call.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.controllers.MessageDispatchApi;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import velox.api.layer1.Layer1ApiAdminAdapter;
import velox.api.layer1.Layer1ApiProvider;
import velox.api.layer1.common.ListenableHelper;

/**
 * Sorts the received messages.
 */
@DoNotObfuscate
public class MessagesCatcher implements Layer1ApiAdminAdapter {

    private final Layer1ApiProvider provider;
    private final MessageDispatchApi messageHandlerController;
    private final ProviderConnection settings;

    public MessagesCatcher(Layer1ApiProvider provider, MessageDispatchApi messageHandlerController, ProviderConnection settings) {
        this.provider = provider;
        this.messageHandlerController = messageHandlerController;
        this.settings = settings;
    }

    public void start() {
        ListenableHelper.addListeners(provider, this);
    }

    public void finish() {
        ListenableHelper.removeListeners(provider, this);
    }

    @Override
    public void onUserMessage(Object data) {
        if (messageHandlerController.isApplicable(data)) {
            for (MessageType messageType : MessageType.values()) {
                // Compares fully qualified names rather than Class objects, so a message class of
                // the same name loaded by a different class loader still matches.
                boolean sameMessage = data.getClass().getName().equals(messageType.getMessageCLass().getName());
                if (sameMessage) {
                    BrLogger.logDebug(settings.getName(), settings.getUuid(), settings.isDebugLogEnabled(), "Got message:" + data.getClass().getSimpleName());
                    // The loop does not stop at the first match; each matching type gets its own
                    // handler instance.
                    MessageHandler handler = messageHandlerController.createHandler(messageType);
                    handler.handleMessage(data, messageType);
                }
            }
        }
        // Runs on every user message, supported or not. An exception stored by a wrapped consumer
        // therefore surfaces here on the next message.
        // Runs for every user message, whether or not it was handled.
        CrashWrappingUtilities.throwExceptionIfNeed();
    }
}
