/*
 * Sits between a provider's event stream and a consumer, passing each event on while an enabled
 * flag is set and converting it through the version layer when required. Delivery goes through the
 * crash-wrapping helper, and its close callback turns the gate off and sends a CloseConnection to
 * the close handler, also wrapped as a technical connection. Once disabled this way, the gate
 * stays off until setEnabled(true) is called.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.function.Consumer;

public class GatedEventListener implements LiveEventListener {



    private final Consumer<Object> consumer;
    private final Consumer<Object> closeHandler;
    private final VersionConversionLayer versionLayer;
    private final String consumerName;
    private final ProviderConnection context;
    /**
     * Starts true so a new gate forwards immediately; cleared by setEnabled(false) or by the crash
     * callback below.
     */
    private boolean enabled = true;



    public GatedEventListener(Consumer<Object> consumer,
                              VersionConversionLayer versionLayer,
                              String consumerName,
                              ProviderConnection context,
                              Consumer<Object> closeHandler) {
        this.consumer = consumer;
        this.closeHandler = closeHandler;
        this.versionLayer = versionLayer;
        this.consumerName = consumerName;
        this.context = context;
    }



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



    @Override
    public void giveEvent(Object event) {
        // A disabled gate drops the event without converting or logging it.
        if (enabled) {
            // Built per event so the crash wrapper below covers conversion and delivery as one
            // unit.
            var forward = (Consumer<Object>)delivered -> {
                if (versionLayer.isNecessary()) {
                    var converted = versionLayer.convert(delivered);
                    if (context.isDebugLogEnabled()) {
                        BrLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), String.format(
                            "Sends a life event, but after conversion to match versions. Consumer - %s. Raw event - %s. Event after conversion - %s.",
                            consumerName, event, converted
                        ));
                    }
                    consumer.accept(converted);
                } else {
                    if (context.isDebugLogEnabled()) {
                        BrLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), String.format(
                            "Sends a live event. Consumer - %s. Event - %s.",
                            consumerName, event
                        ));
                    }
                    consumer.accept(delivered);
                }
            };
            // On a crash while delivering, stop forwarding and tell the other side to close.
            var onClose = (Runnable)() -> {
                enabled = false;
                sendClose();
            };
            var safe = CrashWrappingUtilities.wrapLiveConnection(context, forward, onClose);
            safe.accept(event);
        }
    }



    /**
     * Each call sends a fresh CloseConnection through the close handler, wrapped as a technical
     * connection under the consumer's name.
     */
    private void sendClose() {
        var safe = CrashWrappingUtilities.wrapTechnicalConnection(context, consumerName, closeHandler);
        safe.accept(new CloseConnection());
    }
}
