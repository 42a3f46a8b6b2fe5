/*
 * Declares the provider-side operations for publishing and withdrawing generators, changing their
 * filter or settings, ending a provider session, registering the data structure and reading the
 * live listeners attached to a generator; shutdown comes from Shutdownable.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;

import java.util.Map;
import java.util.Set;

public interface BroadcastController extends Shutdownable {
    /**
     * In BroadcastControllerImpl the map is keyed by session key and leaves out sessions with no
     * controller for this generator.
     */
    Map<String, LiveEventListener> getLiveListeners(String generatorName);

    void unsubscribe(String provider);

    void setFilter(String generator, EventFilter<?> filter);

    void setSettings(String generator, Object settings);

    void addGenerator(String name, Set<Class<? extends Event>> eventClasses, EventFilter<?> filter, Object settings,
                      Set<String> additionalDataProviderNames);

    void removeGenerator(String name);

    void registerDataStructure(BrDataStructureInterface dataStructure, EventAdapter adapter);
}
