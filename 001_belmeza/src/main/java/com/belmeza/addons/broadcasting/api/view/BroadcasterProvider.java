package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;

import java.util.List;

/**
 * Provider side of broadcasting: registers generators with their event classes, filter and
 * settings, and pushes later updates.
 */
public interface BroadcasterProvider extends Broadcaster{
    List<String> getConsumers();

    void registerGenerator(String generatorName, Class<? extends Event>[] events, EventFilter filter, Object settings);

    void registerDataStructureInterface(BrDataStructureInterface dataStructureInterface, EventAdapter eventAdapter);

    void removeGenerator(String generatorName);

    void updateFilter(String generatorName, EventFilter filter);

    void updateSettings(String generatorName, Object settings);

    List<LiveEventListener> getListenersLiveDates(String generatorName);
}
