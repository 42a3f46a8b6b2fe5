package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provider side of broadcasting: registers generators with their event classes, filter and
 * settings, and pushes later updates.
 * Provider-side view of the broadcaster: registers named generators with their event types,
 * initial filter and settings, and pushes live events to the consumers subscribed to each
 * generator.
 */
public interface BroadcasterProvider extends Broadcaster {

    /**
     * Get list of consumers who are connected to the provider.
     */
    List<String> getConsumers();

    /**
     * Register new event generator.
     *
     * @param generatorName -- name of generator
     * @param events        -- events that the generator produces
     * @param filter        -- initial state filter
     * @param generator     -- initial state generator settings
     */
    void registerGenerator(String generatorName, Set<Class<? extends Event>> events, EventFilter<?> filter, Object generator);

    /**
     * Register new event generator.
     *
     * @param generatorName -- name of generator
     * @param events        -- events that the generator produces
     * @param filter        -- initial state of the filter
     * @param generator     -- initial state generator settings
     * @param aliases       -- aliases of the generator
     */
    void registerGenerator(String generatorName, Set<Class<? extends Event>> events, EventFilter<?> filter, Object generator, Set<String> aliases);

    void registerGenerator(String generatorName, Class<? extends Event>[] events, EventFilter filter, Object settings);

    /**
     * Remove the generator with the specified name.
     *
     * @param generatorName -- name of generator
     */
    void removeGenerator(String generatorName);

    /**
     * Register an interface that provides access to the state of the provider's data structure (models).
     *
     * @param dataStructureInterface -- access data structure (models) provided
     */
    void registerDataStructureInterface(BrDataStructureInterface dataStructureInterface, EventAdapter eventAdapter);

    /**
     * Update the filter of the specified generator.
     *
     * @param generatorName -- name of generator
     * @param filter        -- new filter
     */
    void updateFilter(String generatorName, EventFilter<?> filter);

    /**
     * Update the settings of the specified generator.
     *
     * @param generatorName       -- name of generator
     * @param generatorNewSetting -- new generator settings
     */
    void updateSettings(String generatorName, Object generatorNewSetting);

    /**
     * Get consumers subscribed to live events by producer name.
     *
     * @param generator -- name of generator
     * @return listeners of the subscribers
     */
    Map<String, LiveEventListener> getListenersLiveDates(String generator);

    /**
     * Send live event to all subscribed consumers.
     */
    void sendLiveEventToAllConsumers(String generatorName, Event event);

    /**
     * Listener for consumer connections. The connection handler notifies connection listeners only
     * after the connection response has been sent to the consumer.
     */
    void addConnectionListener(ConnectionToConsumersStatusListener listener);

    /**
     * Listener for live-data subscriptions. Callbacks receive the consumer name and the generator
     * name, after the subscription reply has been sent or after the consumer asked to close.
     */
    void addSubscriptionListener(SubscriptionToConsumersStatusListener listener);

}
