package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;

import java.util.List;
import java.util.Optional;

/**
 * Consumer side of broadcasting: finds providers, connects to them and subscribes to their
 * generators' live events.
 */
public interface BroadcasterConsumer extends Broadcaster {
    List<String> getAvailableProviders();

    List<String> getSubscriptionProviders();
    void connectToProvider(String providerName, ConnectionStatusListener statusListener);

    void disconnectFromProvider(String providerName);

    BrDataStructureInterface getDataStructureInterface(String providerName);

    void subscribeToLiveData(String providerName, String generatorName, Class<?> eventClass, LiveEventListener eventListener, LiveConnectionStatusListener statusListener);

    void unsubscribeFromLiveData(String providerName, String generatorName);

    List<GeneratorInfo> getGeneratorsInfo(String providerName);

    void setListenersForGenerator(String providerName, String generatorName, UpdateFilterListener filterListener, UpdateSettingsListener settingsListener);

	/**
	 * Returns an Optional, so callers must handle the case where no answer is available for the
	 * provider.
	 */
	Optional<Boolean> providerIsLicensedToBroadcast(String providerName);
}
