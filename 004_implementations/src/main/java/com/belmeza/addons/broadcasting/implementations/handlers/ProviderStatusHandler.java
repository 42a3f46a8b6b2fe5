package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageDescriptor;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.settings.AddonSettings;

/**
 * Received a message from the provider.
 */
public class ProviderStatusHandler extends MessageHandler{

    public ProviderStatusHandler(AddonSettings settings, MessageSender sender) {
        super(settings, sender);
    }
    @Override
    public void handle(Object object, MessageDescriptor messageDescriptor) {
        try {
            BrMessageProviderStatus message = CastUtilities.castObject(object, messageDescriptor.getMessageCLass());
            // put returns the previous status, or null the first time this provider is seen.
            AddonInfo oldInfo = settings.getSender().getProviderStatuses().put(message.addonProvider, message.addonInfo);
            boolean isOnline = message.addonInfo.isOnline();
            // Listeners hear only of the first status and of changes in the online flag. Repeated
            // statuses with the same flag notify no one.
            if (oldInfo == null || isOnline != oldInfo.isOnline()) {
                settings.getListeners().forEach(l -> {
                    // Null entries in the listener list are skipped.
                    if (l != null) {
                        if (isOnline) {
                            l.providerBecameAvailable(message.addonProvider);
                        } else {
                            l.providerBecameUnavailable(message.addonProvider);
                        }
                    }
                });
            }
        } catch (FailedToCastObject e) {
            StringBuilder logMessage = new StringBuilder();
            StringBuilder alertMessage = new StringBuilder();
            logMessage.append("BrMessageProviderStatus cannot be deserialized. \n");
            alertMessage.append("BrAPI received a message from an add-on that is not compatible with my version. \n");
            try {
                // Best effort to name the sender: the field is read reflectively because the cast
                // failed. If it is absent or inaccessible, both texts go out without a name.
                String addonDonating = (String) object.getClass().getDeclaredField("addonProvider").get(object);
                logMessage.append("The add-on sender is \"").append(addonDonating).append("\". ");
                alertMessage.append("The add-on sender is \"").append(addonDonating).append("\". ");
            } catch (NoSuchFieldException | IllegalAccessException ex) {
                // NOP
            }
            BrLogger.logInfo(settings.getAddonName(), settings.getId(), logMessage.toString());
            // The alert goes through sender.send, so it is dropped while this add-on is offline.
            // showAlert also does nothing while alerts are turned off.
            BrLogger.showAlert(settings.getAddonName(), alertMessage.toString(), sender, settings.getAddonClass());
        }
    }

}
