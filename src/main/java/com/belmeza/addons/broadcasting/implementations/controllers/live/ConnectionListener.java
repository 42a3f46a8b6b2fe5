/*
 * Forwards a provider's events to one connected consumer while it is active. Each event goes
 * through a crash wrapper that converts it to the consumer's version when needed. If the wrapper
 * reports a crash, the listener switches itself off and sends a CloseConnection through the close
 * handler, so later events are dropped.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.live;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.function.Consumer;

/**
 * Responsible for transmitting events from an add-on to the connected consumer.
 */

public class ConnectionListener implements LiveEventListener {

    private final Consumer<Object> consumer;
    private final Consumer<Object> closeHandler;
    private final VersionConversionLayer versionConverter;
    private final String connectionName;
    private final ProviderConnection context;

    /**
     * Starts true; cleared by setActive(false) or by a crash during delivery.
     */
    private boolean active = true;

    public ConnectionListener(Consumer<Object> consumer, VersionConversionLayer versionConverter, String connectionName, ProviderConnection context, Consumer<Object> closeHandler) {
        this.consumer = consumer;
        this.closeHandler = closeHandler;
        this.versionConverter = versionConverter;
        this.connectionName = connectionName;
        this.context = context;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void giveEvent(Object event) {
        if (active) {
            // A new wrapper is built for each event around this listener's fields.
            Consumer<Object> consumer = CrashWrappingUtilities.wrapLiveConnection(context, (data) -> {
                if (versionConverter.isNecessary()) {
                    Object converted = versionConverter.convert(data);
                    this.consumer.accept(converted);
                } else {
                    this.consumer.accept(data);
                }
            }, () -> {
                active = false;
                sendCloseMessage();
            });
            consumer.accept(event);
        }
    }

    private void sendCloseMessage() {
        // The close message also goes through a wrapper, registered under this connection's name.
        Consumer<Object> wrapped = CrashWrappingUtilities.wrapTechnicalConnection(context, connectionName, closeHandler);
        wrapped.accept(new CloseConnection());
    }
}
