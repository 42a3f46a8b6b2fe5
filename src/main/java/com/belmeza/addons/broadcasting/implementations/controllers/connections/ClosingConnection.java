/*
 * Ends one consumer-side live subscription. close first turns the listener off and then passes a
 * new CloseConnection object to the close handler. If the handler throws NoClassDefFoundError, the
 * error is logged as info under the hub's name and uuid and is not rethrown.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connections;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.function.Consumer;

/**
 * Consumer-side controller: closing stops local delivery and asks the other side to close.
 */
public class ClosingConnection implements GeneratorController {
    /**
     * Used only to name this connection in the log entry written by close.
     */
    private final ProviderConnection hub;
    private final ConsumerEventListener listener;
    private final Consumer<Object> closeHandler;

    public ClosingConnection(ProviderConnection hub,
                             ConsumerEventListener listener,
                             Consumer<Object> closeHandler) {
        this.hub = hub;
        this.listener = listener;
        this.closeHandler = closeHandler;
    }

    @Override
    public void close() {
        // Disabled first so no further events reach the consumer while closing.
        listener.setEnabled(false);
        // NoClassDefFoundError is an Error, not an Exception. Catching it lets close return
        // normally, and the listener stays disabled either way.
        try {
            closeHandler.accept(new CloseConnection());
        } catch (NoClassDefFoundError e) {
            String logMessage = "The add-on made a request but this add-on is already unloaded from BM.";
            AddonLogger.logInfo(hub.getName(), hub.getUuid(), logMessage);
        }
    }

    @Override
    public LiveEventListener getEventListener() {
        // This is the same instance that close disables.
        return listener;
    }
}
