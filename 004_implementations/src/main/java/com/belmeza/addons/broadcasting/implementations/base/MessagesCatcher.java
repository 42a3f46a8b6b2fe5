package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.controllers.MessageHandlerController;
import com.belmeza.addons.broadcasting.implementations.settings.AddonSettings;

import velox.api.layer1.Layer1ApiAdminAdapter;
import velox.api.layer1.Layer1ApiProvider;
import velox.api.layer1.common.ListenableHelper;

/**
 * Sorts the received messages.
 */
@DoNotObfuscate
public class MessagesCatcher implements Layer1ApiAdminAdapter {

    private final Layer1ApiProvider provider;
    private final MessageHandlerController messageHandlerController;
    private final AddonSettings settings;

    public MessagesCatcher(Layer1ApiProvider infoHolder,
            MessageHandlerController messageHandlerController, AddonSettings settings) {
        super();
        this.provider = infoHolder;
        this.messageHandlerController = messageHandlerController;
        this.settings = settings;
    }

    public void start() {
        ListenableHelper.addListeners(provider, this);
    }

    public void finish() {
        ListenableHelper.removeListeners(provider, this);
    }

    /**
     * Messages are matched to descriptors by class name rather than by Class identity, so a
     * same-named class from another class loader still matches. There is no break: every
     * descriptor with a matching name receives the message.
     */
    @Override
    public void onUserMessage(Object data) {
        if (messageHandlerController.canHandle(data)) {
            for (MessageDescriptor currentMessage : MessageDescriptor.values()) {
                if (data.getClass().getName().equals(currentMessage.getMessageCLass().getName())) {
                    BrLogger.logDebug(settings.getAddonName(), settings.getId(), settings.isDebugLogEnabled(), "Got message:" + data.getClass().getSimpleName());
                    messageHandlerController.getHandler(currentMessage).handle(data, currentMessage);
                }
            }
        }
        // Runs for every user message, whether or not it was handled.
        CrashWrappingUtilities.throwExceptionIfNeed();
    }

}
