/*
 * In convert, the object's runtime class name is looked up in namesSchema, the consumer name found
 * there is resolved to a Class through classes, and ReflectiveCopier builds the copy.
 * getClassNameOfAppropriateVersion goes the other way through requestNames. The three maps are
 * kept as passed, not copied.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.base.reflection.ReflectiveCopier;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Converts objects of the provider's versions into the consumer's by copying fields of the same
 * name, and maps the consumer's class names to the provider's. Built with null maps it converts
 * nothing.
 */
public class VersionConversionLayer {

    private final Map<String, String> namesSchema;
    private final Map<String, String> requestNames;
    private final Map<String, Class<?>> classes;

    public VersionConversionLayer(Map<String, String> namesSchema, Map<String, String> requestNames, Map<String, Class<?>> classes) {
        this.namesSchema = namesSchema;
        this.requestNames = requestNames;
        this.classes = classes;
    }

    public boolean isNecessary() {
        // An empty map counts the same as null, so a layer built from a matching report skips
        // conversion.
        return namesSchema != null && !namesSchema.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public <T> T convert(T object) {
        // An object passes through untouched unless its exact runtime class name has a mapping; a
        // subclass does not match its parent's name.
        if (object == null || !isNecessary() || !namesSchema.containsKey(object.getClass().getName())) {
            return object;
        }
        // target is null when classes holds no entry for the mapped consumer name.
        Class<?> target = classes.get(namesSchema.get(object.getClass().getName()));
        try {
            return (T) ReflectiveCopier.copy(object, target);
        } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            // Reflection failures become an unchecked exception that keeps the cause, so callers
            // need no checked handling.
            throw new IllegalStateException("Cannot convert " + object.getClass().getName() + " to " + target, e);
        }
    }

    public String getClassNameOfAppropriateVersion(String className) {
        // A name without a mapping comes back unchanged; requestNames must not be null, which
        // holds for layers built by ConverterControllerImpl.
        return requestNames.getOrDefault(className, className);
    }
}
