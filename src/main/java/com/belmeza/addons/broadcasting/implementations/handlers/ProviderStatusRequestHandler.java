/*
 * Answers a consumer's request for provider information, but only once the broadcaster is
 * initialized; before that the request is dropped without a reply. Two messages go out through the
 * broker's sender, both naming the requesting consumer. The first is a BrMessageProviderId with
 * this broadcaster's class name and UUID. The second is a BrMessageProviderStatus carrying a fresh
 * AddonInfo from createAddonInfo.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderId;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

/**
 * The message from consumer about the need to send information about providers to it .
 */
public class ProviderStatusRequestHandler extends MessageHandler {
    public ProviderStatusRequestHandler(Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        if (broker.broadcaster.isInitialized()) {
            try {
                BrMessageRequestForProviderStatuses message = CastUtilities.castObject(event, (Class<BrMessageRequestForProviderStatuses>) messageType.getMessageCLass());
                BrMessageProviderId messageId = new BrMessageProviderId(message.addonConsumer, broker.broadcaster.getClassName(), broker.broadcaster.getUuid());
                // The id is sent before the status. If messages arrive in order, a receiver
                // handling the status can already look up this provider's id when it notifies its
                // listeners.
                broker.sender.send(messageId);
                BrMessageProviderStatus messageStatus = new BrMessageProviderStatus(broker.broadcaster.getClassName(), message.addonConsumer, broker.broadcaster.createAddonInfo());
                broker.sender.send(messageStatus);
            } catch (FailedToCastObject e) {
                throw new RuntimeException(e);
            }
        }
    }
}
