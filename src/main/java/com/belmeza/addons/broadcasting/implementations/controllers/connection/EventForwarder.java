/*
 * Receives raw live events from a provider and hands them to a LiveEventListener, but only while a
 * shared connected flag is set. When the version layer reports that conversion is needed, each
 * event is converted first and the listener gets only the converted form; otherwise the event
 * passes through unchanged. Debug lines are written only when the connection context has debug
 * logging enabled.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class EventForwarder implements Consumer<Object> {


    private final ProviderConnection context;
    /**
     * Owned by the caller and read on every event, so changing it elsewhere stops or resumes
     * forwarding at once; while it is false, events are dropped with no log.
     */
    private final AtomicBoolean active;
    private final VersionConversionLayer versionLayer;
    private final String providerName;
    private final LiveEventListener listener;



    public EventForwarder(ProviderConnection context,
                          AtomicBoolean active,
                          VersionConversionLayer versionLayer,
                          String providerName,
                          LiveEventListener listener) {
        this.context = context;
        this.active = active;
        this.versionLayer = versionLayer;
        this.providerName = providerName;
        this.listener = listener;
    }



    @Override
    public void accept(Object event) {
        if (active.get()) {
            // The converted value replaces the raw one for delivery; the raw event is kept only
            // for the log line.
            if (versionLayer.isNecessary()) {
                var converted = versionLayer.convert(event);
                if (context.isDebugLogEnabled()) {
                    BrLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), String.format(
                        "Got a life event, but after conversion to match versions. Provider - %s. Raw event - %s. Event after conversion - %s.",
                        providerName, event, converted
                    ));
                }
                listener.giveEvent(converted);
            } else {
                if (context.isDebugLogEnabled()) {
                    BrLogger.logDebug(context.getName(), context.getUuid(), context.isDebugLogEnabled(), String.format(
                        "Got a life event. Provider - %s. Event - %s.",
                        providerName, event
                    ));
                }
                listener.giveEvent(event);
            }
        }
    }
}
