package com.belmeza.addons.broadcasting.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks broadcasting messages with the version of the protocol they belong to. Inherited, so every
 * subclass of an annotated message carries it.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BrApiMessage {
    String brApiVersion();
}
