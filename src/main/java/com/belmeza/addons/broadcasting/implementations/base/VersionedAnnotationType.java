package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.lang.annotation.Annotation;
import java.util.Optional;

/**
 * The annotations that give a module class its version.
 */
public enum VersionedAnnotationType {
    MODULE_COMPONENT(BrApiModuleComponent.class);

    private final Class<? extends Annotation> annotation;

    VersionedAnnotationType(Class<? extends Annotation> annotation) {
        this.annotation = annotation;
    }

    public Class<? extends Annotation> getAnnotation() {
        return annotation;
    }

    /**
     * Reads the version from the annotation, or gives nothing when it is not a versioned one.
     */
    public static Optional<VersionInfo> getVersion(Class<?> annotatedClass, String className, String name, Annotation annotation) {
        if (annotation instanceof BrApiModuleComponent component) {
            return Optional.of(new VersionInfo(annotatedClass, className, name, component.version(), component.backwardCompatibility()));
        }
        return Optional.empty();
    }
}
