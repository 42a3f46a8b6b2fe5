package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.implementations.state.ConnectionStorage;
import com.belmeza.addons.broadcasting.implementations.state.ConnectorSettings;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

/**
 * Announces availability on start and withdraws it on stop for each role. An add-on can be both
 * provider and consumer.
 */
public class AvailabilityController implements AvailabilityApi {

    private final ConnectorSettings state;
    private final MessageSender sender;
    private final MessagesCatcher catcher;

    public AvailabilityController(ConnectorSettings state, MessageSender sender, MessagesCatcher catcher) {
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
        // Without license access the add-on info is still sent, but the add-on stays inactive and
        // the catcher is not started.
        if (state.hasLicenseAccess()) {
            state.setActive(true);
            catcher.start();
            sender.send(state.getAddonInfo());
            AddonLogger.logInfo(state.getAddonName(), state.getLogger(),
                    "Became available for broadcasts as a provider.");
        } else {
            sender.send(state.getAddonInfo());
            AddonLogger.logInfo(state.getAddonName(), state.getLogger(),
                    "The user does not have licensed access to broadcasts.");
        }
    }

    private void startAsConsumer() {
        // Becomes active before sending the request, so replies can already pass
        // MessageDispatcher.isApplicable.
        state.setActive(true);
        catcher.start();
        sender.send(new BrMessageRequestForProviderStatuses(state.getAddonId()));
        AddonLogger.logInfo(state.getAddonName(), state.getLogger(),
                "Became available for broadcasts as a consumer.");
    }

    @Override
    public void stop() {
        if (state.isProvider()) {
            // Consumers are told of the stop by the offline info, then each gets a disconnect and
            // is marked disconnected.
            AddonInfo info = state.getAddonInfo();
            info.setOnline(false);
            sender.send(info);
            state.getConsumerRegistry().getConsumers().forEach((s, c) -> {
                sender.sendDisconnect(s);
                c.setConnected(false);
            });
        }
        if (state.isConsumer()) {
            ConnectionStorage connStorage = state.getConnectionStorage();
            for (String s : connStorage.getProviderNames()) {
                connStorage.remove(s);
                sender.sendDisconnect(s);
            }
        }
        // The catcher is finished and the active flag cleared only after all outgoing notices have
        // been sent.
        catcher.finish();
        state.setActive(false);
        AddonLogger.logInfo(state.getAddonName(), state.getLogger(), "Became unavailable for broadcasts");
    }
}
