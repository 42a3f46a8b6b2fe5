package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;

import java.util.List;
import java.util.Optional;

/**
 * Consumer side of broadcasting: finds providers, connects to them and subscribes to their
 * generators' live events.
 * Consumer-side view of the broadcaster. Every per-provider call is keyed by the provider name,
 * and generator-level calls also take the generator name, so both must match the names the
 * provider registered.
 */
public interface BroadcasterConsumer extends Broadcaster {

    List<String> getAvailableProviders();

    List<String> getSubscriptionProviders();

    /**
     * Connect to the specified provider.
     *
     * @param providerName -- name of provider
     * @param listener     -- listener incoming status updates from provider
     */
    void connectToProvider(String providerName, ConnectionStatusListener listener);

    /**
     * Disconnect from provider.
     *
     * @param providerName -- name of provider
     */
    void disconnectFromProvider(String providerName);

    /**
     * Get the interface to the data structure (models) of the specified provider.
     *
     * @param providerName -- name of provider
     */
    BrDataStructureInterface getDataStructureInterface(String providerName);

    /**
     * Subscription to live events from the provider.
     *
     * @param providerName       -- name of provider
     * @param generatorName      -- event producer name
     * @param liveEventListener  -- listener for receiving final events from the provider
     * @param connectionListener -- listener for incoming connection status updates
     */
    void subscribeToLiveData(String providerName, String generatorName, LiveEventListener liveEventListener,
                             LiveConnectionStatusListener connectionListener);

    /**
     * Subscription to live events of the given class from the provider.
     */
    void subscribeToLiveData(String providerName, String generatorName, Class<?> eventClass, LiveEventListener eventListener, LiveConnectionStatusListener statusListener);

    /**
     * Unsubscribing from live events from the provider.
     *
     * @param providerName  -- name of provider
     * @param generatorName -- event producer name
     */
    void unsubscribeFromLiveData(String providerName, String generatorName);

    /**
     * Get a list of the provider's current event producers.
     *
     * @param providerName -- name of provider
     * @return list of generators
     */
    List<GeneratorInfo> getGeneratorsInfo(String providerName);

    /**
     * Set up listeners to respond to changes in filters and settings of the specified generator.
     *
     * @param providerName      -- name of provider
     * @param generatorName     -- event producer name
     * @param filterListener    -- listener responsible for reacting to changes to the filter
     * @param generatorListener -- listener responsible for reacting to changes to the generator settings
     */
    void setListenersForGenerator(String providerName, String generatorName, UpdateFilterListener filterListener,
                                  UpdateSettingsListener generatorListener);

    /**
     * Checks if the provider is given a license.
     *
     * @return true if provider is licensed, false if it is not, or an empty Optional if unknown
	 * Returns an Optional, so callers must handle the case where no answer is available for the
	 * provider.
     */
    Optional<Boolean> providerIsLicensedToBroadcast(String providerName);

    /**
     * Listener for providers appearing, disappearing or updating a generator. All its callbacks
     * default to no-ops, so an implementation overrides only what it needs.
     */
    void setProviderStatusListener(ProviderStatusListener providerStatusListener);

}
