package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;

import java.util.Map;

/**
 * The message contains information about addons, which provide broadcast api.
 */
public class ProviderStatusHandler extends MessageHandler {
    public ProviderStatusHandler(Broker broker) {
        super(broker);
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        try {
            BrMessageProviderStatus message = CastUtilities.castObject(event, (Class<BrMessageProviderStatus>) messageType.getMessageCLass());
            Map<String, AddonInfo> infos = broker.broadcaster.getConnectionRegistry().getAddonInfos();
            AddonInfo info = message.addonInfo;
            // The new info is stored before the comparison, so the next message is compared
            // against this one.
            AddonInfo oldInfo = infos.put(message.addonProvider, info);
            String id = broker.broadcaster.getConnectionRegistry().getProviderIds().get(message.addonProvider);
            // Listeners hear about a first status, an online/offline flip, or a provider reported
            // as changed. A repeated status with the same online state is not announced.
            if (oldInfo == null || (info.isOnline() != oldInfo.isOnline()) || broker.broadcaster.getConnectionRegistry().isProviderChanged(message.addonProvider)) {
                broker.broadcaster.getListeners().forEach(l -> {
                    // Null listener entries are skipped.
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
            // The cast fails when the sender's message class does not match this one. The sender
            // name is read from the raw object by reflection so that the log and the alert can
            // name it.
            StringBuilder sbLogger = new StringBuilder();
            StringBuilder sbAlert = new StringBuilder();
            sbLogger.append("BrMessageProviderStatus cannot be deserialized. ").append("\n");
            sbAlert.append("Received a message from an add-on that is not compatible with my version. ").append("\n");

            try {
                String alienAddonProvider = (String) event.getClass().getDeclaredField("addonProvider").get(event);
                sbLogger.append("The add-on sender is ").append("\"").append(alienAddonProvider).append("\"").append(". ");
                sbAlert.append("The add-on sender is ").append("\"").append(alienAddonProvider).append("\"").append(". ");
            } catch (NoSuchFieldException | IllegalAccessException ignored) { }
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(), sbLogger.toString());
            AddonLogger.showAlert(broker.broadcaster.getName(), sbAlert.toString(), broker.sender, broker.broadcaster.getAddonClass());
        }
    }
}
