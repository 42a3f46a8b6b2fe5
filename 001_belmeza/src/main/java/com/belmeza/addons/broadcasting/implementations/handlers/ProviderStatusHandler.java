package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;

/**
 * Records each provider's status and tells listeners whether that provider came online or went
 * offline.
 */
public class ProviderStatusHandler extends MessageHandler {

    public ProviderStatusHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            BrMessageProviderStatus message = CastUtilities.castObject(object, messageType.getMessageCLass());
            // The stored info is replaced on every status message, so the latest one wins.
            connection.getConnectionRegistry().getProvidersInfo().put(message.addonProvider, message.addonInfo);
            if (message.addonInfo.isOnline()) {
                connection.getListeners().forEach(listener ->{
                    // Null entries in the listener list are skipped.
                    if (listener != null){
                        listener.providerBecameAvailable(message.addonProvider);
                    }

                });
            } else {
                connection.getListeners().forEach(listener ->{
                    if (listener != null){
                        listener.providerBecameUnavailable(message.addonProvider);
                    }
                });
            }
        } catch (FailedToCastObject e) {
            // A status message of an incompatible class is not applied. It is logged and an alert
            // is sent instead.
            StringBuilder log = new StringBuilder();
            StringBuilder alertText = new StringBuilder();
            log.append("BrMessageProviderStatus cannot be deserialized. \n");
            alertText.append("BI received a message from an add-on that is not compatible with my version. \n");
            try {
                // Best effort only: if the sender name cannot be read, the log entry and alert go
                // out without it.
                String addonProvider = (String) object.getClass().getDeclaredField("addonProvider").get(object);
                log.append("The add-on sender is \"").append(addonProvider).append("\". ");
                alertText.append("The add-on sender is \"").append(addonProvider).append("\". ");
            } catch (NoSuchFieldException | IllegalAccessException ex) {}

            BrLogger.logInfo(connection.getName(), connection.getUuid(), log.toString());
            BrLogger.sendAlert(connection.getName(), alertText.toString(), sender, connection.getAddonClass());
        }
    }
}
