/*
 * Manages one direct live subscription from this add-on to a provider's generator. subscribe
 * builds a wrapped live consumer and a wrapped technical consumer and sends both, with a random
 * subscription id, in a BrMessageLiveDataConnection. The live consumer passes events through a
 * LiveEventForwarder only while the shared subscribed flag is true. A SUBSCRIBED technical message
 * sets that flag and notifies the status listener and the subscription controller, while
 * CLOSE_CONNECTION or close() clears it. The lock and the closing flag order close() against a
 * late confirmation, and a CloseConnection can be sent back only after setCloseHandler has been
 * called.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connections;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.controllers.SubscriptionController;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.TechnicalMessageType;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class LiveConnectionHandler implements GeneratorController {
    private final Broker broker;
    private final SubscriptionController subscriptionController;
    private final String provider;
    private final String target;
    private final Class<?> targetEvent;
    private final VersionConversionLayer versionLayer;
    private final LiveEventListener eventListener;
    private final LiveConnectionStatusListener statusListener;
    /**
     * Shared with the LiveEventForwarder made in createLiveConsumer, so flipping it here starts or
     * stops delivery there with no other call.
     */
    private final AtomicBoolean subscribed = new AtomicBoolean(false);
    /**
     * Set by close() and never reset, so once closed this handler refuses every later
     * confirmation.
     */
    private final AtomicBoolean closing = new AtomicBoolean(false);
    private final Object lock = new Object();

    /**
     * Stays null until setCloseHandler is called; while it is null, sendCloseConnection does
     * nothing.
     */
    private Consumer<Object> closeHandler;

    public LiveConnectionHandler(Broker broker,
                                 String provider,
                                 String generatorName,
                                 Class<?> targetEvent,
                                 VersionConversionLayer versionLayer,
                                 LiveEventListener eventListener,
                                 LiveConnectionStatusListener statusListener) {
        this.broker = broker;
        this.provider = provider;
        this.target = generatorName;
        this.targetEvent = targetEvent;
        this.versionLayer = versionLayer;
        this.eventListener = eventListener;
        this.statusListener = statusListener;
        // Fetched once at construction from the broker's controllers.
        subscriptionController = broker.controllers.getSubscriptionController();
    }

    public void setCloseHandler(Consumer<Object> closeHandler) {
        this.closeHandler = closeHandler;
    }

    public void subscribe(String listener) {
        Consumer<Object> liveEventListener = createLiveConsumer();
        Consumer<Object> technicalEventListener = createTechnicalConsumer();

        // A new id is made for each call, so calling subscribe twice sends two separate connection
        // requests.
        String subscriptionId = UUID.randomUUID().toString();
        // The broadcaster's class name fills two slots and the provider fills two others; a null
        // targetEvent is sent as an empty class name.
        BrMessageLiveDataConnection message = new BrMessageLiveDataConnection(
            subscriptionId,
            provider,
            broker.broadcaster.getClassName(),
            broker.broadcaster.getClassName(),
            provider,
            listener,
            targetEvent == null ? "" : targetEvent.getName(),
            liveEventListener,
            technicalEventListener);
        broker.sender.send(message);
    }

    private Consumer<Object> createLiveConsumer() {
        LiveEventForwarder sender = new LiveEventForwarder(broker.broadcaster, subscribed,
            versionLayer, provider, eventListener);

        // If the wrapper's fallback runs, the subscription is dropped locally and the status
        // listener is told false.
        Runnable onNoClassDefFoundAction = this::setUnsubscribed;

        return CrashWrappingUtilities.wrapLiveConnection(broker.broadcaster, sender, onNoClassDefFoundAction);
    }

    private Consumer<Object> createTechnicalConsumer() {
        return CrashWrappingUtilities.wrapTechnicalConnection(broker.broadcaster, provider, o -> {
            // Messages whose type defineType returns as null are ignored, as is any type other
            // than the two handled below.
            TechnicalMessageType type = TechnicalMessageType.defineType(o);
            if (type != null) {
                if (type == TechnicalMessageType.CLOSE_CONNECTION) {
                    setUnsubscribed();
                } else if (type == TechnicalMessageType.SUBSCRIBED) {
                    // Holding the lock makes this check atomic with close(). Either close() runs
                    // first and this branch drops the link, or the confirmation completes first
                    // and close() then sees subscribed as true and sends its own CloseConnection.
                    synchronized (lock) {
                        if (! closing.get()) {
                            confirmSubscription();
                            String message = String.format("The add-on has successfully directly subscribed to %s, provider - %s", target, provider);
                            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(), message);
                        } else {
                            // The confirmation arrived after close(), so the connection is dropped right away.
                            sendCloseConnection();
                            String message = String.format("The provider confirmed a direct subscription to %s, but the subscription has already been removed, the provider is %s.", target, provider);
                            AddonLogger.logDebug(broker.broadcaster.getName(), broker.broadcaster.getUuid(), broker.broadcaster.isDebugLogEnabled(), message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void close() {
        synchronized (lock) {
            closing.set(true);
            // Read before setUnsubscribed clears it. A handler that was never confirmed sends no
            // CloseConnection here; a confirmation that arrives later is refused by the closing
            // check instead.
            boolean wasSubscribed = subscribed.get();
            setUnsubscribed();
            if (wasSubscribed) {
                sendCloseConnection();
            }
        }
    }

    private void sendCloseConnection() {
        if (closeHandler != null) {
            CrashWrappingUtilities
                .wrapTechnicalConnection(broker.broadcaster, provider, closeHandler)
                .accept(new CloseConnection());
        }
    }

    @Override
    public LiveEventListener getEventListener() {
        return eventListener;
    }

    public void confirmSubscription() {
        // getAndSet makes repeated confirmations harmless: only the change from false to true
        // notifies the listener and the subscription controller.
        boolean prevSubscribed = subscribed.getAndSet(true);
        if (statusListener != null && !prevSubscribed) {
            statusListener.reactToStatusChanges(true);
            subscriptionController.sendSubscriptionEvent(provider, target, true);
        }
    }

    private void setUnsubscribed() {
        // The status listener hears false on every call, even when already unsubscribed, but the
        // subscription controller is told only on a change from true to false. Example: close()
        // after a CLOSE_CONNECTION reports false twice to the listener but only once to the
        // controller.
        boolean prevSubscribed = subscribed.getAndSet(false);
        if (statusListener != null) {
            statusListener.reactToStatusChanges(false);
        }
        if (prevSubscribed) {
            subscriptionController.sendSubscriptionEvent(provider, target, false);
        }

    }
}
