/*
 * Consumer-side facade for the broadcasting module. The base constructor wires the shared parts;
 * this class then takes the connection API and the shared ProviderConnection from the broker and
 * marks that connection as a consumer. Queries about providers, generators and licences read the
 * connection registry held by that ProviderConnection. Connect, disconnect, historical-data and
 * live-subscription calls are passed straight to the connection API, so their outcome depends on
 * that controller and on the listeners the caller supplies.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.BroadcastSettings;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.controllers.ConnectionApi;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import velox.api.layer1.Layer1ApiProvider;

public class ConsumerFacade extends BroadcasterBase implements BroadcasterConsumer {

	private final ProviderConnection core;
	private final ConnectionApi connectionApi;

	public ConsumerFacade(Layer1ApiProvider apiProvider, String name, Class<?> cls, BroadcastSettings settings){
		super(apiProvider, name, cls, settings);
		connectionApi = broker.controllers.getConnectionApi();
		core = broker.broadcaster;
		// The consumer flag is set only after the base constructor has built and wired every part,
		// so that wiring runs before the connection is marked as a consumer.
		core.setConsumer(true);
	}

	@Override
	public List<String> getAvailableProviders() {
		// A provider is listed only when it is both online and licensed. For example, one online
		// but unlicensed entry and one offline but licensed entry both give an empty list. The
		// result is a new list, so callers can change it without touching the registry.
		Map<String, AddonInfo> addonMap = core.getConnectionRegistry().getAddonInfos();
		List<String> addonsReadyForSubscription = new ArrayList<>();				//TODO should this method lie in this sub-module?
		for (Map.Entry<String, AddonInfo> entry: addonMap.entrySet()){
			AddonInfo info = entry.getValue();
			if (info.isOnline() && info.isUserHasLicenseAccess()) {
				addonsReadyForSubscription.add(entry.getKey());
			}
		}
		return addonsReadyForSubscription;
	}

	@Override
	public List<String> getSubscriptionProviders() {
		Set<String> keys = core.getConnectionRegistry().getProviders();
		// The key set is copied into a new list, so later changes to the registry's providers do
		// not show up in the returned list.
		return new LinkedList<>(keys);
	}

	@Override
	public void connectToProvider(String providerName, ConnectionStatusListener connectionListener){
		connectionApi.connect(providerName, connectionListener);
	}

	@Override
	public void disconnectFromProvider(String providerName){
		connectionApi.disconnect(providerName);

	}

	@Override
	public BrDataStructureInterface getDataStructureInterface(String providerInstanceId) {
		// The provider instance id is passed through unchanged, and the controller's result is
		// returned as it stands.
		return connectionApi.requestHistoricalData(providerInstanceId);
	}

	@Override
	public void subscribeToLiveData(String providerInstanceId, String generatedEventsInterfaceId,
									LiveEventListener liveEventListener,
									LiveConnectionStatusListener liveConnectionStatusListener){
		connectionApi.subscribeLive(providerInstanceId, generatedEventsInterfaceId, liveEventListener, liveConnectionStatusListener);
	}

	@Override
	public void subscribeToLiveData(String providerInstanceId, String generatedEventsInterfaceId, Class<?> eventClass,
									LiveEventListener liveEventListener,
									LiveConnectionStatusListener liveConnectionStatusListener){
		connectionApi.subscribeLive(providerInstanceId, generatedEventsInterfaceId, eventClass, liveEventListener, liveConnectionStatusListener);
	}

	@Override
	public void unsubscribeFromLiveData(String providerInstanceId, String generatedEventsInterfaceId){
		connectionApi.unsubscribe(providerInstanceId, generatedEventsInterfaceId);
	}

	@Override
	public List<GeneratorInfo> getGeneratorsInfo(String providerName) {
		List<GeneratorInfo> res = connectionApi.getGenerators(providerName);
		// The controller's list is copied, so the caller gets its own list. If the controller
		// returns null, the ArrayList constructor throws NullPointerException.
		return new ArrayList<>(res);
	}

	@Override
	public void setListenersForGenerator(String providerName, String generatorName, UpdateFilterListener updateFilterListener, UpdateSettingsListener updateSettingsListener) {
		// If no generator with this provider and generator name is found, nothing happens and the
		// listeners are not stored anywhere. When one is found, both listeners are set together on
		// the same GeneratorInfo.
		Optional<GeneratorInfo> info = core.getConnectionRegistry().getGenerator(providerName, generatorName);
		if (info.isPresent()){
			GeneratorInfo value = info.get();
			value.setFilterListener(updateFilterListener);
			value.setSettingsListener(updateSettingsListener);
		}
	}

	@Override
	public Optional<Boolean> providerIsLicensedToBroadcast(String providerName) {
		Map<String, AddonInfo> providersInfo = core.getConnectionRegistry().getAddonInfos();
		AddonInfo addonInfo = providersInfo.get(providerName);
		// An empty Optional means the provider is not known to the registry at all, while
		// Optional.of(false) means it is known but the user has no licence access for it.
		if (addonInfo != null){
			return Optional.of(addonInfo.isUserHasLicenseAccess());
		}
		return Optional.empty();

	}

	@Override
	public void setProviderStatusListener(ProviderStatusListener listener) {
		// The listener is added to the shared connection, which also holds the provider registry
		// that these queries read.
		core.addListener(listener);
	}


}
