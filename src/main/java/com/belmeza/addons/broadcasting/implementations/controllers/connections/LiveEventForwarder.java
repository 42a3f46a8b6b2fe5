/*
 * Delivers live events from a provider to a local listener, gated by an AtomicBoolean that the
 * caller owns; LiveConnectionHandler passes its subscribed flag. Each accepted event is converted
 * through the version layer when needed and optionally debug-logged before it reaches the
 * listener.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connections;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class LiveEventForwarder implements Consumer<Object> {
    private final ProviderConnection hub;
    /**
     * Held by reference, not copied, so changes made by the owner take effect on the next accept
     * call.
     */
    private final AtomicBoolean active;
    private final VersionConversionLayer versionLayer;
    private final String provider;
    private final LiveEventListener listener;

    public LiveEventForwarder(ProviderConnection hub,
                              AtomicBoolean active,
                              VersionConversionLayer versionLayer,
                              String provider,
                              LiveEventListener listener) {
        this.hub = hub;
        this.active = active;
        this.versionLayer = versionLayer;
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        // Events that arrive while inactive, such as before confirmation or after close, are
        // dropped without logging.
        if (active.get()) {
            if (versionLayer.isNecessary()) {
                Object conversionResult = versionLayer.convert(o);
                if (hub.isDebugLogEnabled()) {
                    String logMessage = String.format("Got a life event, but after conversion to match versions."
                            + " Provider - %s. Raw event - %s. Event after conversion - %s.",
                        provider, o, conversionResult);
                    AddonLogger.logDebug(hub.getName(), hub.getUuid(), hub.isDebugLogEnabled(), logMessage);
                }
                // Only the converted object reaches the listener; the raw event appears in the
                // debug log alone.
                listener.giveEvent(conversionResult);
            } else {
                if (hub.isDebugLogEnabled()) {
                    String logMessage = String.format("Got a life event. Provider - %s. Event - %s.",
                        provider, o);
                    AddonLogger.logDebug(hub.getName(), hub.getUuid(), hub.isDebugLogEnabled(), logMessage);
                }
                listener.giveEvent(o);
            }
        }
    }
}
