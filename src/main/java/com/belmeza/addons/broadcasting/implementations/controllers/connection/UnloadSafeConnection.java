/*
 * Closes a gated connection while tolerating an already unloaded receiver: the gate is turned off
 * first so no further events reach the consumer, then a CloseConnection is sent. The gate itself
 * serves as the event listener.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;

import java.util.function.Consumer;

public class UnloadSafeConnection implements GeneratorController {


    private final ProviderConnection context;
    private final GatedEventListener gate;
    private final Consumer<Object> closeHandler;

    public UnloadSafeConnection(ProviderConnection context, GatedEventListener gate, Consumer<Object> closeHandler) {
        this.context = context;
        this.gate = gate;
        this.closeHandler = closeHandler;
    }



    @Override
    public void close() {
        // Done before the send so the gate is off even when the send fails.
        gate.setEnabled(false);
        try {
            closeHandler.accept(new CloseConnection());
        } catch (NoClassDefFoundError ex) {
            BrLogger.logInfo(context.getName(), context.getUuid(), 
                "The add-on made a request but this add-on is already unloaded from BM."
            );
        }
    }



    @Override
    public LiveEventListener getEventListener() {
        return gate;
    }
}
