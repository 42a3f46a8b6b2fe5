/*
 * Decides whether an incoming message belongs to this connection and builds handlers for message
 * types. Each handler is built by reflection, and the handler class must have a public constructor
 * taking a ProviderConnection and a MessageSender. It is given this factory's connection and
 * sender. Applicability needs three things: the exact BrApiMessage annotation, a matching or blank
 * recipient, and an online connection.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.annotations.BrApiMessage;
import com.belmeza.addons.broadcasting.implementations.handlers.MessageHandler;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;

public class GeneratorHandlerFactory implements MessageDispatchApi {
    private final ProviderConnection connection;
    private final MessageSender sender;

    public GeneratorHandlerFactory(ProviderConnection connection, MessageSender sender) {
        this.connection = connection;
        this.sender = sender;
    }
    @Override
    public MessageHandler createHandler(MessageType messageType) {
        try {
            return messageType.getHandlerClass()
                    .getConstructor(ProviderConnection.class, MessageSender.class)
                    .newInstance(connection, sender);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public boolean isApplicable(Object message) {
        return matches(message);
    }

    public boolean matches(Object message) {
        // Uses the non-short-circuit &, so all three checks run on every call, including the
        // reflective field read, even when an earlier one already failed.
        return hasBrApiAnnotation(message) &
                isRecipientMatching(message) &
                connection.isOnline();
    }

    private boolean hasBrApiAnnotation(Object message) {
        boolean hasAnnotation = false;
        Annotation[] annotations = message.getClass().getAnnotations();
        for (Annotation an : annotations) {
            // Compares the annotation's string form as text, so only a BrApiMessage whose
            // brApiVersion renders exactly as 0.01 in this form passes. Any other value or
            // rendering fails.
            if (an.toString().equals("@" + BrApiMessage.class.getName() + "(brApiVersion=\"0.01\")")) {
                hasAnnotation = true;
            }
        }
        return hasAnnotation;
    }

    private boolean isRecipientMatching(Object message) {
        try {
            // Looks only at the direct superclass of the message class. If the field is missing
            // there, or cannot be read, the message is treated as not addressed to this
            // connection.
            Field field = message.getClass().getSuperclass().getDeclaredField("targetRecipient");
            String target = (String) field.get(message);
            // A null or empty target means the message is for everyone. Otherwise it must equal
            // this connection's class name exactly.
            return StringUtils.isEmpty(target) || target.equals(connection.getClassName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }

}
