/*
 * Provider-side facade for the broadcasting module. After the base wiring, it takes the broadcast
 * controller and the shared ProviderConnection from the broker and marks that connection as a
 * provider. Registering generators and data structures, and updating filters and settings, are
 * passed to the broadcast controller. Consumer lists and the catch-up calls to new listeners read
 * the sessions map in the generator registry, which is keyed by consumer name. Live events are
 * sent by going through the listener map of one generator.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.BroadcastSettings;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.BroadcastController;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import velox.api.layer1.Layer1ApiProvider;

public class ProviderFacade extends BroadcasterBase implements BroadcasterProvider {

	private final ProviderConnection core;
	private final BroadcastController subscriptionController;

	public ProviderFacade(Layer1ApiProvider apiProvider, String name, Class<?> cls, BroadcastSettings settings){
		super(apiProvider, name, cls, settings);
		core = broker.broadcaster;
		subscriptionController = broker.controllers.getBroadcastController();
		core.setProvider(true);
	}
	@Override
	public List<String> getConsumers() {
		Map<String, ProviderSession> subscribedAddons = core.getGeneratorRegistry().getSessions();
		List<String> res = new ArrayList<>();
		for (Map.Entry<String, ProviderSession> entry: subscribedAddons.entrySet()){
			res.add(entry.getKey());
		}
		return res;
	}

	@Override
	public void registerGenerator(String name, Set<Class<? extends Event>> classes, EventFilter<?> eventFilter,
								   Object settings) {
		// This overload passes a new empty consumer set. The five-argument overload passes the
		// caller's own set instead.
		subscriptionController.addGenerator(name, classes, eventFilter, settings, new HashSet<>());
	}

	@Override
	public void registerGenerator(String name, Set<Class<? extends Event>> classes, EventFilter<?> eventFilter,
								   Object settings, Set<String> consumers) {
		subscriptionController.addGenerator(name, classes, eventFilter, settings, consumers);
	}

	@Override
	public void registerGenerator(String name, Class<? extends Event>[] classes, EventFilter eventFilter, Object settings) {
		// The array is turned into a set, so repeated classes collapse into one. It then goes
		// through the four-argument overload and so also ends up with an empty consumer set.
		registerGenerator(name, new HashSet<>(Arrays.asList(classes)), eventFilter, settings);
	}

	@Override
	public void registerDataStructureInterface(BrDataStructureInterface dse, EventAdapter adapter) {
		subscriptionController.registerDataStructure(dse, adapter);
	}

	@Override
	public void removeGenerator(String generatorId) {
		subscriptionController.removeGenerator(generatorId);
	}

	@Override
	public void updateFilter(String id, EventFilter<?> eventFilter) {
		subscriptionController.setFilter(id, eventFilter);
	}

	@Override
	public void updateSettings(String id, Object settings) {
		subscriptionController.setSettings(id, settings);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, LiveEventListener> getListenersLiveDates(String id) {
		return subscriptionController.getLiveListeners(id);
	}

	@Override
	public void sendLiveEventToAllConsumers(String id, Event event) {
		// Every listener registered for this generator id gets the same event, in the map's
		// iteration order. If there are no listeners, nothing is sent.
		for (LiveEventListener liner: getListenersLiveDates(id).values()){
			liner.giveEvent(event);
		}
	}

	@Override
	public void addConnectionListener(ConnectionToConsumersStatusListener listener) {
		// The listener is registered first and then given the consumers that are already
		// connected. For example, with two open sessions it gets two onConsumerConnected calls
		// straight away, and after that it is notified only of later changes.
		core.getGeneratorRegistry().addConnectionListener(listener);
		notifyConnectedConsumers(listener);
	}

	private void notifyConnectedConsumers(ConnectionToConsumersStatusListener listener) {
		for (Map.Entry<String, ProviderSession> entry: core.getGeneratorRegistry().getSessions().entrySet()){
			listener.onConsumerConnected(entry.getKey());
		}
	}

	//TODO only addon controllers with already established connections (two step process) should be notified.
	@Override
	public void addSubscriptionListener(SubscriptionToConsumersStatusListener listener) {
		core.getGeneratorRegistry().addSubscriptionListener(listener);
		notifySubscribedConsumers(listener);
	}

	private void notifySubscribedConsumers(SubscriptionToConsumersStatusListener listener) {
		for (Map.Entry<String, ProviderSession> entry: core.getGeneratorRegistry().getSessions().entrySet()){
			String consumerName = entry.getKey();
			ProviderSession ac = entry.getValue();
			// There is one onConsumerSubscribed call for each pair of consumer and data id. For
			// example, a consumer whose session holds three controllers gives three calls.
			for (String dataId: ac.getControllers().keySet()){
				listener.onConsumerSubscribed(consumerName, dataId);
			}
		}
	}

}
