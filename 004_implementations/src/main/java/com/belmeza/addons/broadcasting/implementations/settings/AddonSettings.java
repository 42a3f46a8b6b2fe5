package com.belmeza.addons.broadcasting.implementations.settings;

import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.controllers.SubscriptionExecutor;
import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.module.filters.PackageFilterImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import velox.api.layer1.common.DirectoryResolver;

/**
 * Per-instance state for one add-on: its identity, consumer and provider modes, registries,
 * listeners and debug-log switches.
 */
public class AddonSettings {
    private final String id;

    private final String className;

    private final String addonName;

    private final Class<?> addonClass;

    private boolean consumerMode = false;

    private boolean providerMode = false;

    private final AtomicBoolean online = new AtomicBoolean(false);

    private final ConnectionRegistry connectionRegistry;

    private final ProviderRegistry sender;

    private final SubscriptionExecutor subscriptionExecutor;

    /**
     * Copy-on-write, so the list can be iterated while listeners are added elsewhere without a
     * ConcurrentModificationException.
     */
    private final List<ProviderStatusListener> listeners = new CopyOnWriteArrayList<>();

    private final AtomicBoolean started = new AtomicBoolean(false);

    private final BroadcastingOptions handlers;

    private final ClassesSearcher classSearcher;
    
    private boolean consumerDebugLogMode;
    
    private boolean providerDebugLogMode;

    private Map<String, VersionInfo> infoClasses;

    @SuppressWarnings("unchecked")
    public AddonSettings(Class<?> addonClass, String addonName, BroadcastingOptions handlers) {
        // A fresh random id for each instance; it appears in every log line of this add-on.
        this.id = UUID.randomUUID().toString();
        this.addonClass = addonClass;
        this.className = addonClass.getName();
        this.addonName = addonName;
        this.handlers = handlers;
        this.subscriptionExecutor = new SubscriptionExecutor();
        String providerProperty = System.getProperty("broadcastingProviderDebugLogMode");
        String consumerProperty = System.getProperty("broadcastingConsumerDebugLogMode");
        // System properties take precedence. If either one is set, the properties file is not read
        // at all and the unset one stays off. Any value other than "true", ignoring case, means
        // off.
        if (consumerProperty != null || providerProperty != null) {
            consumerDebugLogMode = !StringUtils.isEmpty(consumerProperty) ? Boolean.parseBoolean(consumerProperty) : false;
            providerDebugLogMode = !StringUtils.isEmpty(providerProperty) ? Boolean.parseBoolean(providerProperty) : false;
        } else {
            try {
                List<String> properties = Files.readAllLines(
                        DirectoryResolver.getBookmapDirectoryByName("addons/broadcasting/broadcasting.properties"))
                        .stream()
                        .filter(line -> (line.contains("broadcastingProviderDebugLogMode") ||
                                line.contains("broadcastingConsumerDebugLogMode")))
                        .collect(Collectors.toList());
                // Only lines that start with a key count. The value is the text after the first
                // "=" up to any next one, trimmed, and a later line for the same key overrides an
                // earlier one. For example, "broadcastingProviderDebugLogMode = true" turns
                // provider debug logging on.
                for (String property : properties) {
                    if (property.startsWith("broadcastingProviderDebugLogMode")) {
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
        this.connectionRegistry = new ConnectionRegistry();
        sender = new ProviderRegistry(addonName, id);
        PackageFilterImpl packageFilter = new PackageFilterImpl(this.handlers.getAllowedPackages());
        // This runs inside the constructor while providerMode is still false, so
        // shouldCheckVersion() returns true here whatever the options say.
        this.classSearcher = VersionChekingFactory.getClassSearcher(shouldCheckVersion(), className, packageFilter);
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getAddonName() {
        return addonName;
    }

    public Class<?> getAddonClass() {
        return addonClass;
    }

    public boolean isConsumerMode() {
        return consumerMode;
    }

    public void setConsumerMode(boolean consumerMode) {
        this.consumerMode = consumerMode;
    }

    public boolean isOnline() {
        return online.get();
    }

    public void setOnline(boolean online) {
        this.online.set(online);
    }

    public boolean isProviderMode() {
        return providerMode;
    }

    public void setProviderMode(boolean providerMode) {
        this.providerMode = providerMode;
    }

    public ConnectionRegistry getConnectionRegistry() {
        return connectionRegistry;
    }

    public ProviderRegistry getSender() {
        return sender;
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean isDebugLogEnabled() {
        if (providerMode) {
            return consumerDebugLogMode;
        } else if (consumerMode) {
            return providerDebugLogMode;
        }
        return false;
    }

    public boolean shouldCheckVersion() {
        // In provider mode the options decide; in every other mode version checking is on.
        if (providerMode) {
            return handlers.isVersionCheckEnabled();
        } else {
            return true;
        }
    }

    public void setStarted(boolean value) {
        started.set(value);
    }

    public SubscriptionExecutor getSubscriptionExecutor() {
        return subscriptionExecutor;
    }

    public AddonInfo getAddonInfo() {
        // The started and online flags are copied at call time, so the returned info does not
        // follow later changes.
        AddonInfo addonInfo = new AddonInfo(className, addonName, started.get());
        addonInfo.setOnline(isOnline());
        // The class scan runs on the first call only. Later calls reuse the cached result.
        if (infoClasses == null) {
            infoClasses = classSearcher.getInfoClasses();
            BrLogger.logDebug(getAddonName(), getId(), isDebugLogEnabled(),
                    String.format("Scanned the packets for broadcast classes. Result - %s.", infoClasses));
        }
        addonInfo.setClassesInBrModule(infoClasses);
        return addonInfo;
    }

    public ClassesSearcher getClassSearcher() {
        return classSearcher;
    }

    public void addListener(ProviderStatusListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ProviderStatusListener> getListeners() {
        return listeners;
    }

    public Set<String> getAllowedPackages() {
        return handlers.getAllowedPackages();
    }

}
