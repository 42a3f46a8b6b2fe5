package com.belmeza.addons.broadcasting.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class of an add-on's event module with its version. backwardCompatibility tells whether
 * this version can stand in for the previous one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BrApiModuleComponent {
    int version();

    boolean backwardCompatibility();
}
