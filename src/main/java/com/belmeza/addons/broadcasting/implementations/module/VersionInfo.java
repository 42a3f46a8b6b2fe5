/*
 * Holds one version of a module class as a node in a singly linked chain running toward older
 * versions. The nodes are built first and linked afterwards through setPreviousVersion, the only
 * mutable state. VersionCheckerImpl walks the chain downward while versions stay backward
 * compatible, and ConverterControllerImpl walks all of it to register every class name.
 */
package com.belmeza.addons.broadcasting.implementations.module;

import java.io.Serializable;

/**
 * One version of a module class, linked to the next lower version of the same class.
 */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Class<?> targetClass;
    private final String className;
    private final String name;
    private final int version;
    private final boolean backwardCompatibility;
    /**
     * Not final so that nodes can be linked after they all exist; null marks the oldest known
     * version.
     */
    private VersionInfo previousVersion;

    public VersionInfo(Class<?> targetClass, String className, String name, int version, boolean backwardCompatibility) {
        this.targetClass = targetClass;
        this.className = className;
        this.name = name;
        this.version = version;
        this.backwardCompatibility = backwardCompatibility;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getClassName() {
        return className;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True when this version can stand in for its previous version.
     */
    public boolean isBackwardCompatibility() {
        return backwardCompatibility;
    }

    public VersionInfo getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(VersionInfo previousVersion) {
        this.previousVersion = previousVersion;
    }

    @Override
    public String toString() {
        // Recurses through the whole chain, e.g. "Event v3 -> Event v2 -> Event v1"; the links
        // must not form a cycle, or this recursion never ends.
        return name + " v" + version + (previousVersion != null ? " -> " + previousVersion : "");
    }
}
