/*
 * Builds an add-on's broadcasting identity once at construction: a random id, debug-log switches
 * from system properties or a properties file, both registries and a class searcher. The provider
 * and consumer flags, set later, decide which debug switch isDebugLogEnabled reports and whether
 * isCompatible consults the settings. Handlers reach the registries, listeners and executor
 * through this object. createAddonInfo turns its current state into an AddonInfo, scanning for
 * broadcast classes only on the first call.
 */
package com.belmeza.addons.broadcasting.implementations.provider;

import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.controllers.ExecutorHolder;
import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import velox.api.layer1.common.DirectoryResolver;

/**
 * One add-on's broadcasting endpoint: identity, state flags, the two registries, listeners and a
 * shared executor.
 * Per-instance state for one add-on: its identity, consumer and provider modes, registries,
 * listeners and debug-log switches.
 */
public class ProviderConnection {

    private final String uuid;
    private final String className;
    private final String name;
    private final Class<?> addonClass;
    private boolean provider = false;
    private boolean consumer = false;
    private final AtomicBoolean online = new AtomicBoolean(false);
    private final GeneratorRegistry generatorRegistry;
    private final ConnectionRegistry connectionRegistry;
    private final ExecutorHolder executor = new ExecutorHolder();
    /**
     * Copy-on-write, so handlers iterating it see a snapshot even if a listener is added
     * meanwhile.
     */
    private final List<ProviderStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final ConnectionSettings settings;
    private final ClassesSearcher classSearcher;
    private boolean consumerDebugLogMode;
    private boolean providerDebugLogMode;
    /**
     * Filled lazily by the first createAddonInfo call and reused after that.
     */
    private Map<String, VersionInfo> infoClasses;

    public ProviderConnection(Class<?> clazz, String name, ConnectionSettings settings) {
        // A new random id per instance tags every log line, so two connections of the same add-on
        // can be told apart.
        // A fresh random id for each instance; it appears in every log line of this add-on.
        this.uuid = UUID.randomUUID().toString();
        this.addonClass = clazz;
        this.className = clazz.getName();
        this.name = name;
        this.settings = settings;
        String providerProperty = System.getProperty("broadcastingProviderDebugLogMode");
        String consumerProperty = System.getProperty("broadcastingConsumerDebugLogMode");
        // System properties win over the file: if either is set, the file is not read, and a
        // missing or empty one counts as false. Example: setting only
        // broadcastingProviderDebugLogMode=true turns provider logging on and consumer logging
        // off.
        if (consumerProperty != null || providerProperty != null) {
            consumerDebugLogMode = !StringUtils.isEmpty(consumerProperty) ? Boolean.parseBoolean(consumerProperty) : false;
            providerDebugLogMode = !StringUtils.isEmpty(providerProperty) ? Boolean.parseBoolean(providerProperty) : false;
        } else {
            try {
                // Only lines containing one of the two keys are kept, and a kept line is used only
                // if it starts with the key, so a line with text before the key is ignored.
                List<String> properties = Files.readAllLines(
                        DirectoryResolver.getBookmapDirectoryByName("addons/broadcasting/broadcasting.properties"))
                        .stream()
                        .filter(line -> (line.contains("broadcastingProviderDebugLogMode") ||
                                line.contains("broadcastingConsumerDebugLogMode")))
                        .collect(Collectors.toList());
                for (String property : properties) {
                    if (property.startsWith("broadcastingProviderDebugLogMode")) {
                        // Example: the line "broadcastingProviderDebugLogMode = true" splits into
                        // the key part and " true", which trims to true; when a key appears on
                        // several lines the last one wins.
                        String[] split = property.split("=");
                        providerDebugLogMode = Boolean.parseBoolean(split[1].trim());
                    }
                    if (property.startsWith("broadcastingConsumerDebugLogMode")) {
                        String[] split = property.split("=");
                        consumerDebugLogMode = Boolean.parseBoolean(split[1].trim());
                    }  
                }
            } catch (IOException e) {
                // without a readable configuration file debug logging stays off
            }
        }
        generatorRegistry = new GeneratorRegistry();
        connectionRegistry = new ConnectionRegistry(name, uuid);
        // For example, "a.b.Addon" gives package "a.b".
        // This runs inside the constructor while the consumer flag is still false, so
        // isCompatible() returns true here.
        String packageName = className.substring(0, className.lastIndexOf('.'));
        // The searcher is chosen once; setting the consumer flag or changing the settings later
        // does not replace it.
        this.classSearcher = VersionChekingFactory.getClassSearcher(isCompatible(), packageName);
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

    public boolean isProvider() {
        return provider;
    }

    public void setProvider(boolean provider) {
        this.provider = provider;
    }

    public boolean isOnline() {
        return online.get();
    }

    public void setOnline(boolean online) {
        this.online.set(online);
    }

    public boolean isConsumer() {
        return consumer;
    }

    public void setConsumer(boolean consumer) {
        this.consumer = consumer;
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
        // Only a consumer consults the settings; otherwise this is always true.
        return consumer ? settings.isCompatible() : true;
    }

    public boolean isDebugLogEnabled() {
        // The provider flag takes precedence: an add-on that is both provider and consumer reports
        // the provider switch, and one that is neither reports false.
        if (provider) {
            return providerDebugLogMode;
        } else if (consumer) {
            return consumerDebugLogMode;
        }
        return false;
    }

    public void setInitialized(boolean value) {
        initialized.set(value);
    }

    public ExecutorHolder getExecutor() {
        return executor;
    }

    public ClassesSearcher getClassSearcher() {
        return classSearcher;
    }

    public AddonInfo createAddonInfo() {
        // A fresh AddonInfo per call, carrying the initialized and online values at this moment.
        AddonInfo addonInfo = new AddonInfo(className, name, initialized.get());
        addonInfo.setOnline(online.get());
        // If the scan returns null, the next call scans again.
        if (infoClasses == null) {
            infoClasses = classSearcher.getInfoClasses();
            BrLogger.logDebug(getName(), getUuid(), isDebugLogEnabled(),
                    String.format("Scanned the packets for broadcast classes. Result - %s.", infoClasses));
        }
        // Every AddonInfo gets the same cached map object.
        addonInfo.setClassesInBrModule(infoClasses);
        return addonInfo;
    }

    public void addListener(ProviderStatusListener listener) {
        listeners.add(listener);
    }

    public List<ProviderStatusListener> getListeners() {
        return listeners;
    }
}
