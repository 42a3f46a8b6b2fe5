package com.belmeza.addons.broadcasting.implementations.provider;

import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One add-on's broadcasting endpoint: identity, state flags, the two registries, listeners and a
 * shared executor.
 */
public class ProviderConnection {

    private final String uuid;
    private final String className;
    private final String name;
    private final Class<?> addonClass;
    private boolean connected = false;
    private boolean strictVersionCheck = false;
    private final AtomicBoolean online = new AtomicBoolean(false);
    private final GeneratorRegistry generatorRegistry;
    private final ConnectionRegistry connectionRegistry;
    /**
     * Fixed pool of ten threads, created with every connection.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(10);
    private final List<ProviderStatusListener> listeners = Collections.synchronizedList(new ArrayList<>());
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final ConnectionSettings settings;

    public ProviderConnection(Class<?> clazz, String name, ConnectionSettings settings) {
        // A new random id per instance tags every log line, so two connections of the same add-on
        // can be told apart.
        this.uuid = UUID.randomUUID().toString();
        this.addonClass = clazz;
        this.className = clazz.getName();
        this.name = name;
        this.settings = settings;
        generatorRegistry = new GeneratorRegistry();
        connectionRegistry = new ConnectionRegistry(name, uuid);
    }

    public String getUuid() {
        return uuid;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public Class<?> getAddonClass() {
        return addonClass;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isOnline() {
        return online.get();
    }

    public void setOnline(boolean online) {
        this.online.set(online);
    }

    public boolean isStrictVersionCheck() {
        return strictVersionCheck;
    }

    public void setStrictVersionCheck(boolean strictVersionCheck) {
        this.strictVersionCheck = strictVersionCheck;
    }

    public GeneratorRegistry getGeneratorRegistry() {
        return generatorRegistry;
    }

    public ConnectionRegistry getConnectionRegistry() {
        return connectionRegistry;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean isCompatible() {
        // Without strict checking this is always true, and the settings are never consulted.
        return strictVersionCheck ? settings.isCompatible() : true;
    }

    public void setInitialized(boolean value) {
        initialized.set(value);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public AddonInfo createAddonInfo() {
        AddonInfo addonInfo = new AddonInfo(className, name, initialized.get());
        addonInfo.setOnline(online.get());
        // For example, "a.b.Addon" gives package "a.b".
        String packageName = className.substring(0, className.lastIndexOf('.'));
        addonInfo.setClassesInBrModule(VersionChekingFactory.getClassSearcher(isCompatible(), packageName).getInfoClasses());
        return addonInfo;
    }

    public void addListener(ProviderStatusListener listener) {
        listeners.add(listener);
    }

    public List<ProviderStatusListener> getListeners() {
        return listeners;
    }
}
