package com.belmeza.addons.broadcasting.implementations.module;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

/**
 * Finds the versioned classes of an event module.
 */
public interface ClassesSearcher {

    Set<Class<?>> getClassesWithSpecificAnnotation(Class<? extends Annotation> annotationClass);

    /**
     * Module classes grouped by name without their version suffix; each value is the highest
     * version, linked to the lower ones.
     */
    Map<String, VersionInfo> getInfoClasses();
}
