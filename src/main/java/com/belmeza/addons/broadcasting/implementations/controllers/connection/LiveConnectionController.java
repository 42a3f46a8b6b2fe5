/*
 * Sets up one live data subscription to a provider and tracks whether it is connected. subscribe()
 * sends a connection message carrying a live consumer, which forwards events through
 * EventForwarder only while the connected flag is set, and a technical consumer, which reacts to
 * SUBSCRIBED and CLOSE_CONNECTION. SUBSCRIBED sets the flag, CLOSE_CONNECTION or a crash in the
 * live path clears it, and each real change is reported to the status listener. close() records
 * the request and, if connected, clears the flag and sends CloseConnection through the close
 * handler when one has been set.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class LiveConnectionController implements GeneratorController {


    private final ProviderConnection context;
    private final MessageSender sender;
    private final String providerName;
    private final String subscriptionTarget;
    private final Class<?> dataType;
    private final VersionConversionLayer versionLayer;
    private final LiveEventListener eventListener;
    private final LiveConnectionStatusListener statusListener;
    /**
     * Starts false, so events that arrive before SUBSCRIBED are dropped by the forwarder sharing
     * this flag.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set by close(), so a SUBSCRIBED that arrives after it closes the subscription at once.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * May stay null; close() then only clears the connected flag without telling the provider.
     */
    private Consumer<Object> closeHandler;



    public LiveConnectionController(ProviderConnection context,
                                    MessageSender sender,
                                    String providerName,
                                    String subscriptionTarget,
                                    Class<?> dataType,
                                    VersionConversionLayer versionLayer,
                                    LiveEventListener eventListener,
                                    LiveConnectionStatusListener statusListener) {
        this.context = context;
        this.sender = sender;
        this.providerName = providerName;
        this.subscriptionTarget = subscriptionTarget;
        this.dataType = dataType;
        this.versionLayer = versionLayer;
        this.eventListener = eventListener;
        this.statusListener = statusListener;
    }



    public void setCloseHandler(Consumer<Object> closeHandler) {
        this.closeHandler = closeHandler;
    }



    /**
     * The request string is passed through untouched; each call makes a new random connection id
     * and new consumers, all sharing this controller's single connected flag.
     */
    public void subscribe(String request) {
        var liveConsumer = createLiveConsumer();
        var technicalConsumer = createTechnicalConsumer();
        var connectionId = UUID.randomUUID().toString();
        var connection = new BrMessageLiveDataConnection(connectionId,
            providerName,
            context.getClassName(),
            context.getClassName(),
            providerName,
            request,
            dataType.getName(),
            liveConsumer,
            technicalConsumer);
        sender.send(connection);
    }


    private Consumer<Object> createLiveConsumer() {
        var forwarder = new EventForwarder(context, connected, versionLayer, providerName, eventListener);
        // A crash while forwarding a live event marks the subscription disconnected, which also
        // makes the forwarder drop later events.
        var runnable = (Runnable)this::markDisconnected;
        return CrashWrappingUtilities.wrapLiveConnection(context, forwarder, runnable);
    }


    // Handles technical messages from the provider: close requests and subscription confirmations.
    private Consumer<Object> createTechnicalConsumer() {
        var consumer = CrashWrappingUtilities.wrapTechnicalConnection(context, providerName, (Consumer<Object>)tech -> {
            var type = TechnicalMessageType.defineType(tech);
            if (type != null) {
                if (type == TechnicalMessageType.CLOSE_CONNECTION) {
                    markDisconnected();
                } else if (type == TechnicalMessageType.SUBSCRIBED) {
                    markConnected();
                    BrLogger.logInfo(context.getName(), context.getUuid(), String.format(
                        "The add-on has successfully directly subscribed to %s, provider - %s",
                        subscriptionTarget, providerName
                    ));
                    // If close() ran before confirmation, connected was false then and nothing was
                    // sent; calling close() again now that connected is true sends the
                    // CloseConnection.
                    if (closed.get()) {
                        close();
                    }
                }
            }
        });
        return consumer;
    }



    @Override
    public void close() {
        closed.set(true);
        // Without a confirmed subscription there is nothing to close yet; the closed flag set
        // above lets a later SUBSCRIBED finish the job.
        if (connected.get()) {
            markDisconnected();
            if (closeHandler != null) {
                var close = CrashWrappingUtilities.wrapTechnicalConnection(context, providerName, closeHandler);
                close.accept(new CloseConnection());
            }
        }
    }



    @Override
    public LiveEventListener getEventListener() {
        return eventListener;
    }


    /**
     * Reports only a false-to-true change, so repeated SUBSCRIBED messages notify the status
     * listener once.
     */
    public void markConnected() {
        var old = connected.get();
        if (statusListener != null && !old) {
            statusListener.reactToStatusChanges(true);
        }
        connected.set(true);
    }



    private void markDisconnected() {
        // getAndSet makes the check and the clear one step, so a close and a crash racing each
        // other report false only once.
        var old = connected.getAndSet(false);
        if (statusListener != null && old) {
            statusListener.reactToStatusChanges(false);
        }
    }
}
