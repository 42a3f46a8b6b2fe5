/*
 * Manages one consumer's live subscription to a provider generator. subscribe sends the provider a
 * connection message carrying a data channel and a technical channel, and events reach the local
 * listener only after activate. The active flag is shared by both channels and by close. A crash
 * in the data channel or a close message on the technical channel deactivates it, and close also
 * notifies the provider through the close handler. The closed flag covers a close that happens
 * before the handler arrives.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.live;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.controllers.connection.TechnicalMessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Controls subscription of consumer add-on to the events of the provider add-on.
 */
public class SubscriptionConnection implements GeneratorController {

    private final ProviderConnection context;
    private final MessageSender messageBus;
    private final String consumerName;
    private final Class<?> dataClass;
    private final VersionConversionLayer versionConverter;
    private final LiveEventListener listener;
    private final LiveConnectionStatusListener statusListener;
    /**
     * Starts false, so events arriving before activate are dropped.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Set by close(), so a subscription the provider answers after it is closed at once.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * The provider's end for close messages; null until setCloseHandler is called.
     */
    private Consumer<Object> closeHandler;

    public SubscriptionConnection(ProviderConnection context, MessageSender messageBus,
                                  String consumerName, Class<?> dataClass,
                                  VersionConversionLayer versionConverter,
                                  LiveEventListener listener,
                                  LiveConnectionStatusListener statusListener) {
        this.context = context;
        this.messageBus = messageBus;
        this.consumerName = consumerName;
        this.dataClass = dataClass;
        this.versionConverter = versionConverter;
        this.listener = listener;
        this.statusListener = statusListener;
    }

    public void setCloseHandler(Consumer<Object> closeHandler) {
        this.closeHandler = closeHandler;
        // The provider's answer activates the connection and then hands over this handler.
        if (closed.get()) {
            // close notifies the provider only while active, so this call acts when activate ran
            // before the handler was set; otherwise it only marks the connection closed again.
            close();
        }
    }

    public void subscribe(String generatorName) {
        Consumer<Object> dataConsumer = createDataConsumer();
        Consumer<Object> technicalConsumer = createTechnicalConsumer();

        // A fresh id per subscribe call, so repeated calls send messages with different ids.
        String connectionId = UUID.randomUUID().toString();

        // consumerName is passed both as the sender and as the subscriber, and the data class is
        // passed by name.
        BrMessageLiveDataConnection connectionMessage =
                new BrMessageLiveDataConnection(consumerName, connectionId, context.getClassName(), consumerName,
                        generatorName, dataClass.getName(), dataConsumer, technicalConsumer);
        messageBus.send(connectionMessage);
    }


    /**
     * Basic data consumer converts event format and transmits it to local consumer listener.
     * A crash wrapper is applied to this consumer; it deactivates the connection when triggered.
     */
    private Consumer<Object> createDataConsumer() {
        Consumer<Object> dataConsumer = (event) -> {
            // An inactive connection drops events without converting them.
            if (active.get()) {
                if (versionConverter.isNecessary()) {
                    Object adapted = versionConverter.convert(event);
                    listener.giveEvent(adapted);
                } else {
                    listener.giveEvent(event);
                }
            }
        };

        // A crash during delivery deactivates the subscription without sending a close message to
        // the provider.
        Runnable onClose = this::deactivate;
        return CrashWrappingUtilities.wrapLiveConnection(context, dataConsumer, onClose);
    }


    /**
     * Basic handler for technical messages; deactivates the connection on a close message.
     * A crash wrapper is applied to this consumer.
     */
    private Consumer<Object> createTechnicalConsumer() {
        return CrashWrappingUtilities.wrapTechnicalConnection(context, consumerName, (message) -> {
            TechnicalMessageType type = TechnicalMessageType.defineType(message);
            // Other or unrecognized technical messages are ignored.
            if (type != null && type == TechnicalMessageType.CLOSE_CONNECTION) {
                this.deactivate();
            }
        });
    }


    @Override
    public void close() {
        closed.set(true);
        // getAndSet lets only one caller see the active state, so the provider is notified once
        // per activation; a connection that was never activated sends nothing.
        if (active.getAndSet(false)) {
            // Reports the inactive state to the status listener; the flag is already false at this
            // point.
            deactivate();
            if (closeHandler != null) {
                Consumer<Object> wrapped = CrashWrappingUtilities.wrapTechnicalConnection(context, consumerName, closeHandler);
                wrapped.accept(new CloseConnection());
            }
        }

    }

    @Override
    public LiveEventListener getEventListener() {
        return getListener();
    }

    public LiveEventListener getListener() {
        return listener;
    }

    public void activate() {
        active.set(true);
        // The status listener is optional; when it is null, no notification is sent.
        if (statusListener != null) {
            statusListener.reactToStatusChanges(true);
        }
    }

    private void deactivate() {
        active.set(false);
        if (statusListener != null) {
            statusListener.reactToStatusChanges(false);
        }
    }
}
