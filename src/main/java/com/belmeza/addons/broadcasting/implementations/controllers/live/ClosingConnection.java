/*
 * Ends a live connection. close deactivates the ConnectionListener, then hands a new
 * CloseConnection to the close handler. A NoClassDefFoundError from the handler is logged through
 * BrLogger under the context's name and uuid and is not rethrown. Both accessors expose the same
 * listener.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.live;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;

import java.util.function.Consumer;

/**
 * Used to directly end connections to consumer add-ons.
 */
public class ClosingConnection implements GeneratorController {

    /**
     * The context is read only for the name and uuid in the log entry.
     */
    private final ProviderConnection context;
    private final ConnectionListener listener;
    private final Consumer<Object> closeHandler;

    public ClosingConnection(ProviderConnection context, ConnectionListener listener, Consumer<Object> closeHandler) {
        this.context = context;
        this.listener = listener;
        this.closeHandler = closeHandler;
    }

    @Override
    public void close() {
        // Deactivating before calling the handler means events that arrive while closing are
        // dropped.
        listener.setActive(false); //guarantee that no more events will be processed
        try {
            // Every call to close creates a new CloseConnection, so closing twice passes the
            // handler two objects.
            closeHandler.accept(new CloseConnection());
        } catch(NoClassDefFoundError e) {
            BrLogger.logInfo(context.getName(), context.getUuid(), "The add-on made a request but this add-on is already unloaded from BM.");
        }
    }

    @Override
    public LiveEventListener getEventListener() {
        // This delegates to getListener, so both methods return the same ConnectionListener.
        return getListener();
    }

    public LiveEventListener getListener() {
        return listener;
    }
}
