/*
 * Satisfies ClassesSearcher without looking at any classes, so code that walks its results finds
 * no annotated classes and no versioned modules.
 */
package com.belmeza.addons.broadcasting.implementations.module;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Used with version checking off: scans nothing.
 */
public class ClassesSearcherMock implements ClassesSearcher {

    @Override
    public Set<Class<?>> getClassesWithSpecificAnnotation(Class<? extends Annotation> annotationClass) {
        // A new HashSet on every call, so a caller that adds to it does not affect later calls.
        return new HashSet<>();
    }

    @Override
    public Map<String, VersionInfo> getInfoClasses() {
        // With this empty map, ConverterControllerImpl registers no local classes, and
        // VersionCheckerImpl given two such maps reports a match with no schemes.
        return new HashMap<>();
    }
}
