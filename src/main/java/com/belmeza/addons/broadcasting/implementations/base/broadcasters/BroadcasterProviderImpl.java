/*
 * Exposes the provider side of a broadcast on top of the connection and events controller that the
 * inherited factory supplies. Every generator call (registering, removing, changing filters or
 * settings, reading live listeners) is keyed by typeName and passed straight to the events
 * controller. Consumer names and connection or subscription listeners go to the connection's
 * generator registry instead. To push an event, sendLiveEventToAllConsumers reads the live
 * listeners for a type and hands the same event to each one. Nothing in this class keeps its own
 * state beyond the two references taken in the constructor.
 */
package com.belmeza.addons.broadcasting.implementations.base.broadcasters;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.controllers.BroadcastController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import velox.api.layer1.Layer1ApiProvider;

/**
 * Provider side of a broadcast. It registers event generators and data structures and lists the
 * consumers connected to it.
 */
public class BroadcasterProviderImpl extends BroadcasterBase implements BroadcasterProvider {
    private final ProviderConnection connection;
    private final BroadcastController eventsController;

    public BroadcasterProviderImpl(Layer1ApiProvider provider, String version, Class<?> aClass, ConnectionSettings settings) {
        super(provider, version, aClass, settings);

        // The factory gave the events controller this same connection, so generators it registers
        // and sessions listed by getConsumers live on one shared connection.
        this.connection = controllerFactory.getConnection();
        this.eventsController = controllerFactory.createEventsController();
        // Marking the connection as connected makes start() take the licensed-availability path.
        // It also makes finish() send a disconnect to every consumer.
        connection.setProvider(true);
    }

    @Override
    public List<String> getConsumers() {
        // Only the map keys, the consumer names, are used; the session values are ignored. The
        // list follows the map's iteration order and is empty when no consumer is connected.
        Map<String, ?> consumers = connection.getGeneratorRegistry().getSessions();
        List<String> consumersNames = new ArrayList<>();

        Set<? extends Map.Entry<String, ?>> entries = consumers.entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            consumersNames.add(entry.getKey());
        }
        return consumersNames;
    }

    /**
     * Generator management is delegated to the EventsController. typeName is the key used by
     * removeGenerator, updateFilter, updateSettings and getListenersLiveDates.
     */
    @Override
    public void registerGenerator(String typeName, Class<? extends Event>[] event,
                           EventFilter filter, Object generatorSettings) {
        // The array is turned into a set, so duplicate event classes collapse, e.g. {A, A, B}
        // becomes {A, B}. A null array makes Arrays.asList throw.
        registerGenerator(typeName, new HashSet<>(Arrays.asList(event)), filter, generatorSettings);
    }

    @Override
    public void registerGenerator(String typeName, Set<Class<? extends Event>> events, EventFilter<?> filter, Object generatorSettings) {
        // With no aliases given, a new empty set is passed, so the events controller always
        // receives a non-null alias set from this overload.
        registerGenerator(typeName, events, filter, generatorSettings, new HashSet<>());
    }

    @Override
    public void registerGenerator(String typeName, Set<Class<? extends Event>> events, EventFilter<?> filter,
                                  Object generatorSettings, Set<String> aliases) {
        // All three overloads end here, so generator registration has a single path into the
        // events controller.
        eventsController.addGenerator(typeName, events, filter, generatorSettings, aliases);
    }

    @Override
    public void registerDataStructureInterface(BrDataStructureInterface dataStructureInterface, EventAdapter eventAdapter) {
        eventsController.registerDataStructure(dataStructureInterface, eventAdapter);
    }

    @Override
    public void removeGenerator(String typeName) {
        eventsController.removeGenerator(typeName);
    }

    @Override
    public void updateFilter(String typeName, EventFilter filter) {
        eventsController.setFilter(typeName, filter);
    }

    @Override
    public void updateSettings(String typeName, Object newSettings) {
        eventsController.setSettings(typeName, newSettings);
    }

    @Override
    public Map<String, LiveEventListener> getListenersLiveDates(String typeName) {
        return eventsController.getLiveListeners(typeName);
    }

    @Override
    public void sendLiveEventToAllConsumers(String typeName, Event event) {
        // The listeners are looked up again on every call, so consumers that subscribed since the
        // last event are included. Each listener's giveEvent gets the same event object. An empty
        // map sends nothing.
        getListenersLiveDates(typeName).values().forEach(listener -> listener.giveEvent(event));
    }

    @Override
    public void addConnectionListener(ConnectionToConsumersStatusListener listener) {
        // Listeners are held by the shared connection's generator registry, not by this object.
        connection.getGeneratorRegistry().addConnectionListener(listener);
    }

    @Override
    public void addSubscriptionListener(SubscriptionToConsumersStatusListener listener) {
        connection.getGeneratorRegistry().addSubscriptionListener(listener);
    }
}
