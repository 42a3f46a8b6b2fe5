/*
 * Creates message handlers and filters incoming messages for this add-on. createHandler builds the
 * handler class named by a MessageType through its constructor that takes a Broker. isApplicable
 * accepts a message only if all four checks pass: the connection is online, the message class
 * carries the BrApiMessage annotation with the expected version, the message is addressed to this
 * add-on or broadcast by another, and its MessageType targets a role this add-on has. The checks
 * run in that order and stop at the first failure.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.annotations.BrApiMessage;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;

public class MessageDispatcher implements MessageDispatchApi {

    private final Broker context;
    private final ProviderConnection settings;

    public MessageDispatcher(Broker context) {
        this.context = context;
        this.settings = context.broadcaster;
    }

    @Override
    public MessageHandler createHandler(MessageType type) {
        try {
            Class<?> handlerClass = type.getHandlerClass();
            return (MessageHandler) handlerClass.getConstructor(Broker.class).newInstance(context);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            // Any reflective failure, including a handler class without a public Broker
            // constructor, surfaces as an unchecked RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean isApplicable(Object brMessage) {
        return settings.isOnline()
                && hasBrApiAnnotation(brMessage)
                && matchesRecipient(brMessage)
                && matchesTarget(brMessage);
    }

    private boolean hasBrApiAnnotation(Object message) {
        boolean hasPresence = false;
        Annotation[] annotations = message.getClass().getAnnotations();
        for (Annotation a : annotations) {
            // Compares the annotation's string form to exact text, so only that brApiVersion value
            // passes.
            if (a.toString().equals("@" + BrApiMessage.class.getName() + "(brApiVersion=\"0.01\")")) {
                hasPresence = true;
            }
        }
        return hasPresence;
    }

    private boolean matchesRecipient(Object message) {
        try {
            // targetRecipient must be declared on the message's direct superclass, and it is read
            // without setAccessible. A missing or inaccessible field makes the message not
            // applicable, and a null or empty value marks a broadcast.
            String recipient = (String) message.getClass().getSuperclass().getDeclaredField("targetRecipient").get(message);
            if (StringUtils.isEmpty(recipient)) {
                return matchesSender(message);
            }
            return recipient.equals(settings.getClassName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }

    // Broadcast messages are accepted unless they were sent by this add-on itself.
    private boolean matchesSender(Object message) {
        Object objectSenderID = null;
        try {
            return !((String) message.getClass().getSuperclass().getDeclaredField("addonSender").get(message))
                    .equals(settings.getClassName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return true;
        }
    }

    private boolean matchesTarget(Object message) {
        for (MessageType messages : MessageType.values()) {
            // The first MessageType whose message class has the same name decides; a class with no
            // entry is rejected.
            if (message.getClass().getName().equals(messages.getMessageCLass().getName())) {
                MessageType.MessageTarget target = messages.getTarget();
                if (target.equals(MessageType.MessageTarget.PROVIDER)) {
                    return settings.isProvider();
                } else if (target.equals(MessageType.MessageTarget.CONSUMER)) {
                    return settings.isConsumer();
                } else if (target.equals(MessageType.MessageTarget.BOTH)) {
                    return true;
                }
            }
        }
        return false;
    }
}
