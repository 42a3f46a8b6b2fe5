/*
 * Stores the id a provider reports under its name in the registry's provider id map. put returns
 * the id stored before. When there was one and it differs, the registry's removeProvider is called
 * for that provider name; a first id, or the same id again, changes nothing else. A message that
 * cannot be cast becomes a RuntimeException.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderId;

public class ProviderIdHandler extends MessageHandler {
    public ProviderIdHandler(Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        BrMessageProviderId message = null;
        try {
            message = CastUtilities.castObject(event, (Class<BrMessageProviderId>) messageType.getMessageCLass());
        } catch (FailedToCastObject e) {
            throw new RuntimeException(e);
        }
        String addonProvider = message.providerName;
        String id = message.providerId;
        String oldId = broker.broadcaster.getConnectionRegistry().getProviderIds().put(addonProvider, id);
        if (oldId != null && !id.equals(oldId)) {
            broker.broadcaster.getConnectionRegistry().removeProvider(addonProvider);
        }
    }
}
