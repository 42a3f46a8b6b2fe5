package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.Map;

/**
 * The message contains information about addons, which provide broadcast api.
 * Received a message from the provider.
 * Records each provider's status and tells listeners whether that provider came online or went
 * offline.
 */
public class ProviderStatusHandler extends MessageHandler {
    public ProviderStatusHandler(Broker broker) {
        super(broker);
    }

    public ProviderStatusHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        try {
            BrMessageProviderStatus message = CastUtilities.castObject(event, (Class<BrMessageProviderStatus>) messageType.getMessageCLass());
            Map<String, AddonInfo> infos = broker.broadcaster.getConnectionRegistry().getAddonInfos();
            AddonInfo info = message.addonInfo;
            // The new info is stored before the comparison, so the next message is compared
            // against this one.
            // The stored info is replaced on every status message, so the latest one wins.
            // put returns the previous status, or null the first time this provider is seen.
            AddonInfo oldInfo = infos.put(message.addonProvider, info);
            String id = broker.broadcaster.getConnectionRegistry().getProviderIds().get(message.addonProvider);
            // Listeners hear about a first status, an online/offline flip, or a provider reported
            // as changed. A repeated status with the same online state is not announced.
            if (oldInfo == null || (info.isOnline() != oldInfo.isOnline()) || broker.broadcaster.getConnectionRegistry().isProviderChanged(message.addonProvider)) {
                broker.broadcaster.getListeners().forEach(l -> {
                    // Null listener entries are skipped.
                    // Null entries in the listener list are skipped.
                    if (l != null) {
                        if (info.isOnline()) {
                            l.providerBecameAvailable(message.addonProvider, id);
                        } else {
                            l.providerBecameUnavailable(message.addonProvider, id);
                        }
                    }
                });
            }
        } catch (FailedToCastObject e) {
            // A status message of an incompatible class is not applied. It is logged and an alert
            // is sent instead.
            // The cast fails when the sender's message class does not match this one. The sender
            // name is read from the raw object by reflection so that the log and the alert can
            // name it.
            StringBuilder sbLogger = new StringBuilder();
            StringBuilder sbAlert = new StringBuilder();
            sbLogger.append("BrMessageProviderStatus cannot be deserialized. ").append("\n");
            sbAlert.append("Received a message from an add-on that is not compatible with my version. ").append("\n");

            // Best effort to name the sender: the field is read reflectively because the cast
            // failed. If it is absent or inaccessible, both texts go out without a name.
            // Best effort only: if the sender name cannot be read, the log entry and alert go
            // out without it.
            try {
                String alienAddonProvider = (String) event.getClass().getDeclaredField("addonProvider").get(event);
                sbLogger.append("The add-on sender is ").append("\"").append(alienAddonProvider).append("\"").append(". ");
                sbAlert.append("The add-on sender is ").append("\"").append(alienAddonProvider).append("\"").append(". ");
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // NOP
            }
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(), sbLogger.toString());
            AddonLogger.showAlert(broker.broadcaster.getName(), sbAlert.toString(), broker.sender, broker.broadcaster.getAddonClass());
        }
    }
}
