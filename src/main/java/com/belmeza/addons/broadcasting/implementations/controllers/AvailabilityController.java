/*
 * Switches an add-on's broadcast availability on and off according to its role, working on the
 * shared ProviderConnection state through a MessageSender and a MessagesCatcher. start runs the
 * provider branch, the consumer branch or both, since the two role checks are independent. stop
 * announces that the provider is going offline and drops its sessions, then drops the consumer's
 * provider connections, and finally finishes the catcher and marks the state offline. The catcher
 * is started only when the add-on goes online, but stop finishes it on every call.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.provider.ConnectionRegistry;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

public class AvailabilityController implements AvailabilityApi {

    private final ProviderConnection state;
    private final MessageSender sender;
    private final MessagesCatcher catcher;

    public AvailabilityController(ProviderConnection state, MessageSender sender, MessagesCatcher catcher) {
        this.state = state;
        this.sender = sender;
        this.catcher = catcher;
    }

    @Override
    public void start() {
        if (state.isProvider()) {
            startAsProvider();
        }
        if (state.isConsumer()) {
            startAsConsumer();
        }
    }

    private void startAsProvider() {
        // An uninitialized provider still sends its status, but it neither goes online nor starts
        // the catcher.
        if (state.isInitialized()) {
            state.setOnline(true);
            catcher.start();
            sender.sendProviderStatus(state.createAddonInfo());
            AddonLogger.logInfo(state.getName(), state.getUuid(),
                    "Became available for broadcasts as a provider.");
        } else {
            sender.sendProviderStatus(state.createAddonInfo());
            AddonLogger.logInfo(state.getName(), state.getUuid(),
                    "The user does not have licensed access to broadcasts.");
        }
    }

    private void startAsConsumer() {
        // Online is set before the status request goes out; MessageDispatcher.isApplicable rejects
        // every message while the state is offline.
        state.setOnline(true);
        catcher.start();
        sender.send(new BrMessageRequestForProviderStatuses(state.getClassName()));
        AddonLogger.logInfo(state.getName(), state.getUuid(),
                "Became available for broadcasts as a consumer.");
    }

    @Override
    public void stop() {
        if (state.isProvider()) {
            // A fresh AddonInfo is marked offline for the announcement, because the state itself
            // goes offline only at the end of stop.
            AddonInfo info = state.createAddonInfo();
            info.setOnline(false);
            sender.sendProviderStatus(info);
            // Each provider session gets a disconnect message, and its paired object is told the
            // status is now false.
            state.getGeneratorRegistry().getSessions().forEach((s, c) -> {
                sender.sendDisconnect(s);
                c.updateStatus(false);
            });
        }
        if (state.isConsumer()) {
            ConnectionRegistry connStorage = state.getConnectionRegistry();
            for (String s : connStorage.getProviders()) {
                connStorage.removeConnection(s);
                sender.sendDisconnect(s);
            }
        }
        catcher.finish();
        state.setOnline(false);
        AddonLogger.logInfo(state.getName(), state.getUuid(), "Became unavailable for broadcasts");
    }
}
