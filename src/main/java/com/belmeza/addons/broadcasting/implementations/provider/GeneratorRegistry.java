/*
 * Gathers the local-side state a provider add-on exposes: generators keyed by name, provider
 * sessions, one data structure and one event adapter, plus two listener lists. Lookups and
 * removals go by generator name. The getters return the live collections, except getGenerators,
 * which copies.
 */
package com.belmeza.addons.broadcasting.implementations.provider;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Generators offered on this side, keyed by generator name, together with sessions, the data
 * structure and the event adapter.
 * Also holds the listeners told of consumers connecting and subscribing.
 */
public class GeneratorRegistry {

    /**
     * Handed out live by getSessions, so callers add and remove entries directly.
     */
    private final Map<String, ProviderSession> sessions = new ConcurrentHashMap<>();
    /**
     * Null until setDataStructure is called; the same holds for the event adapter.
     */
    private BrDataStructureInterface dataStructure;
    private EventAdapter eventAdapter;
    /**
     * Keyed by generator name, so adding a second generator of the same name replaces the first.
     */
    private final Map<String, GeneratorInfo> generators = new ConcurrentHashMap<>();

    /**
     * Copy-on-write lists: a loop over them sees a snapshot, so a listener added during
     * notification is not visited by that loop.
     */
    private final List<ConnectionToConsumersStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<SubscriptionToConsumersStatusListener> subscriptionListeners = new CopyOnWriteArrayList<>();

    public Map<String, ProviderSession> getSessions() {
        return sessions;
    }

    public void setDataStructure(BrDataStructureInterface dataStructure) {
        this.dataStructure = dataStructure;
    }

    public void addGenerator(GeneratorInfo generatorInfo) {
        generators.put(generatorInfo.getGeneratorName(), generatorInfo);
    }

    public Optional<GeneratorInfo> getGenerator(String name) {
        return Optional.ofNullable(generators.get(name));
    }

    public void removeGenerator(String name) {
        generators.remove(name);
    }

    public BrDataStructureInterface getDataStructure() {
        return dataStructure;
    }

    public List<GeneratorInfo> getGenerators() {
        // Builds a new list on each call, so changes to it do not reach the registry; its order
        // follows the map's iteration and is not sorted.
        LinkedList<GeneratorInfo> generatorsList = new LinkedList<>();
        generators.forEach((name, generatorInfo) -> {
            generatorsList.add(generatorInfo);
        });
        return generatorsList;
    }

    public void addConnectionListener(ConnectionToConsumersStatusListener listener) {
        connectionListeners.add(listener);
    }

    public List<ConnectionToConsumersStatusListener> getConnectionListeners() {
        return connectionListeners;
    }

    public void addSubscriptionListener(SubscriptionToConsumersStatusListener listener) {
        subscriptionListeners.add(listener);
    }

    public List<SubscriptionToConsumersStatusListener> getSubscriptionListeners() {
        return subscriptionListeners;
    }

    public EventAdapter getEventAdapter() {
        return eventAdapter;
    }

    public void setEventAdapter(EventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

}
