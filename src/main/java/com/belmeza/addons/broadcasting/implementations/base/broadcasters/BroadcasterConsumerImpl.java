/*
 * Consumer side of broadcasting: it marks the shared connection as a consumer and answers queries
 * about providers from the connection registry. Connect, disconnect, data requests and live
 * subscriptions go to the ConnectionApi made by the factory. Generator listener setup and license
 * lookups read the registry directly. Provider status listeners are attached to the connection,
 * either through the constructor or later through setProviderStatusListener.
 */
package com.belmeza.addons.broadcasting.implementations.base.broadcasters;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.controllers.ConnectionApi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import velox.api.layer1.Layer1ApiProvider;

public class BroadcasterConsumerImpl extends BroadcasterBase implements BroadcasterConsumer {
    private final ProviderConnection connection;
    private final ConnectionApi connections;

    /**
     * The consumer flag is set right after super(), so it is in place before start() runs the
     * consumer branch of the availability controller. A null status listener is simply not
     * registered.
     */
    public BroadcasterConsumerImpl(Layer1ApiProvider provider, String version, Class<?> aClass, ConnectionSettings settings, ProviderStatusListener dataStructureInterface) {
        super(provider, version, aClass, settings);

        this.connections = controllerFactory.createConnectionOperations();
        this.connection = controllerFactory.getConnection();
        this.connection.setConsumer(true);

        if (dataStructureInterface != null){
            connection.addListener(dataStructureInterface);
        }
    }

    @Override
    public List<String> getAvailableProviders() {
        // A provider is listed only if its AddonInfo reports both online and licensed access. A
        // known provider that fails either test is left out, and an empty registry gives an empty
        // list.
        Map<String, AddonInfo> providers = connection.getConnectionRegistry().getAddonInfos();
        List<String> adapters = new ArrayList<>();
        Set<Map.Entry<String, AddonInfo>> entries = providers.entrySet();
        for (Map.Entry<String, AddonInfo> entry : entries) {
            AddonInfo data = entry.getValue();
            if (data.isOnline() && data.isUserHasLicenseAccess()){
                adapters.add(entry.getKey());
            }

        }
        return adapters;
    }

    /**
     * Returns the registry's provider set copied into a new LinkedList, so callers can change the
     * list without touching the registry.
     */
    @Override
    public List<String> getSubscriptionProviders() {
        Set<String> providers = connection.getConnectionRegistry().getProviders();
        return new LinkedList<>(providers);
    }

    @Override
    public void connectToProvider(String providerClassName, ConnectionStatusListener statusListener) {
        connections.connect(providerClassName, statusListener);
    }

    @Override
    public void disconnectFromProvider(String providerClassName) {
        connections.disconnect(providerClassName);
    }

    @Override
    public BrDataStructureInterface getDataStructureInterface(String providerClassName) {
        return connections.requestHistoricalData(providerClassName);
    }

    @Override
    public void subscribeToLiveData(String providerClassName, String instrumentAlias, Class<?> eventType, LiveEventListener listener, LiveConnectionStatusListener statusListener) {
        connections.subscribeLive(providerClassName, instrumentAlias, eventType, listener, statusListener);
    }

    /**
     * Delegates with a null event type and leaves the meaning of null to subscribeLive.
     */
    @Override
    public void subscribeToLiveData(String providerClassName, String instrumentAlias, LiveEventListener listener, LiveConnectionStatusListener statusListener) {
        subscribeToLiveData(providerClassName, instrumentAlias, null, listener, statusListener);
    }

    @Override
    public void unsubscribeFromLiveData(String providerClassName, String instrumentAlias){
        connections.unsubscribe(providerClassName, instrumentAlias);
    }

    @Override
    public List<GeneratorInfo> getGeneratorsInfo(String providerClassName) {
        // The controller's list is copied into a new ArrayList before it is returned.
        List<GeneratorInfo> info = connections.getGenerators(providerClassName);
        return new ArrayList<>(info);
    }
    
    @Override
    public void setListenersForGenerator(String providerClassName, String typeName, UpdateFilterListener filterListener, UpdateSettingsListener settingsListener) {
        // If no generator matches the provider and type name, the call does nothing and reports
        // nothing. When one is found, both listeners are replaced, even if a new listener is null.
        Optional<GeneratorInfo> optGenInfo = connection.getConnectionRegistry().getGenerator(providerClassName, typeName);
        if (optGenInfo.isPresent()) {
            GeneratorInfo generatorInfo = optGenInfo.get();
            generatorInfo.setFilterListener(filterListener);
            generatorInfo.setSettingsListener(settingsListener);
        }
    }

    @Override
    public Optional<Boolean> providerIsLicensedToBroadcast(String providerClassName) {
        Map<String, AddonInfo> addonInfos = connection.getConnectionRegistry().getAddonInfos();
        AddonInfo addonInfo = addonInfos.get(providerClassName);
        if (addonInfo != null) {
            return Optional.of(addonInfo.isUserHasLicenseAccess());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void setProviderStatusListener(ProviderStatusListener providerStatusListener) {
        connection.addListener(providerStatusListener);
    }
}
