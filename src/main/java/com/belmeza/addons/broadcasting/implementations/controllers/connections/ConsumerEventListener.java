/*
 * Wraps a consumer callback as a live event listener that forwards each event to it, converting
 * the event first when the version layer says conversion is needed. Delivery runs inside the
 * live-connection wrapper from CrashWrappingUtilities. When that wrapper's fallback action runs,
 * the listener disables itself and passes a CloseConnection to the close handler through the
 * technical wrapper. Once disabled, later events are dropped until setEnabled turns delivery back
 * on.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connections;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.function.Consumer;

public class ConsumerEventListener implements LiveEventListener {
    private final Consumer<Object> consumer;
    private final Consumer<Object> closeHandler;
    private final VersionConversionLayer versionLayer;
    private final String consumerName;
    private final ProviderConnection context;
    /**
     * Starts true. It is cleared by the wrapper's fallback in giveEvent and can be set from
     * outside through setEnabled.
     */
    private boolean enabled = true;

    public ConsumerEventListener(Consumer<Object> consumer,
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
    public void giveEvent(Object unconverted) {
        // Checked once per call, before wrapping, so a disabled listener does no conversion,
        // logging or wrapping at all.
        if (enabled) {
            CrashWrappingUtilities
                .wrapLiveConnection(context, event -> {
                    // The wrapped lambda receives the same object passed to accept below, so event
                    // and unconverted hold the same value here.
                    if (versionLayer.isNecessary()) {
                        Object conversionResult = versionLayer.convert(event);
                        // The log text is formatted only when debug logging is on, so the format
                        // cost is avoided otherwise.
                        if (context.isDebugLogEnabled()) {
                            String logMessage = String.format(
                                "Sends a life event, but after conversion to match versions."
                                    + " Consumer - %s. Raw event - %s. Event after conversion - %s.",
                                consumerName,
                                unconverted,
                                conversionResult);
                            AddonLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), logMessage);
                        }
                        consumer.accept(conversionResult);
                    } else {
                        if (context.isDebugLogEnabled()) {
                            String logMessage = String.format("Sends a live event. Consumer - %s. Event - %s.",
                                consumerName,
                                unconverted);
                            AddonLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), logMessage);
                        }
                        consumer.accept(event);
                    }
                },
                    // The consumer's add-on is gone: stop forwarding and close the connection.
                    () -> {
                        enabled = false;
                        sendCloseConnection();
                    })
                .accept(unconverted);
        }
    }

    private void sendCloseConnection() {
        // A new CloseConnection marker goes to the close handler through the technical-connection
        // wrapper, labelled with the consumer's name.
        CrashWrappingUtilities.wrapTechnicalConnection(context, consumerName, closeHandler)
            .accept(new CloseConnection());
    }
}
