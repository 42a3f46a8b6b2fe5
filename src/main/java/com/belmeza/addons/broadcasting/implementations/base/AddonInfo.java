/*
 * Holds the state one add-on announces, which MessageSender.sendProviderStatus wraps in a
 * provider-status message. Class name, declared name and licence flag are fixed at construction;
 * the online flag starts false and the module class map starts null until their setters run.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * What a provider announces about itself: its class name, declared name, licence and online state,
 * and the versions of its module classes.
 */
public class AddonInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String className;
    private final String declaredAddonName;
    /**
     * Final, so announcing a changed licence takes a new instance.
     */
    private final boolean userHasLicenseAccess;
    private boolean online;
    /**
     * Readers get null until setClassesInBrModule is called.
     */
    private Map<String, VersionInfo> classesInBrModule;

    public AddonInfo(String className, String declaredAddonName, boolean userHasLicenseAccess) {
        this.className = className;
        this.declaredAddonName = declaredAddonName;
        this.userHasLicenseAccess = userHasLicenseAccess;
    }

    public String getDeclaredAddonName() {
        return declaredAddonName;
    }

    public boolean isUserHasLicenseAccess() {
        return userHasLicenseAccess;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Map<String, VersionInfo> getClassesInBrModule() {
        return classesInBrModule;
    }

    public void setClassesInBrModule(Map<String, VersionInfo> classesInBrModule) {
        this.classesInBrModule = classesInBrModule;
    }

    @Override
    public String toString() {
        // Leaves out the declared name and the module class versions.
        return "AddonInfo{" + className + ", online=" + online + ", licensed=" + userHasLicenseAccess + '}';
    }
}
