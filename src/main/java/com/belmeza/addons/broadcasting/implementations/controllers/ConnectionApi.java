/*
 * Declares what a consumer add-on can do with a provider it names: connect and disconnect, fetch
 * historical data, subscribe to and unsubscribe from a generator's live events, and list that
 * provider's generators.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveConnectionStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;

import java.util.List;

public interface ConnectionApi extends Shutdownable {

    void connect(String providerName, ConnectionStatusListener statusListener);

    void disconnect(String providerName);

    BrDataStructureInterface requestHistoricalData(String providerName);

    /**
     * ConnectionController implements this form by passing null as the event class.
     */
    void subscribeLive(String providerName, String generatorName,
                       LiveEventListener liveEventListener, LiveConnectionStatusListener statusListener);

    /**
     * As above, naming the class of the events wanted.
     */
    void subscribeLive(String providerName, String generatorName, Class<?> eventClass,
                       LiveEventListener liveEventListener, LiveConnectionStatusListener statusListener);

    void unsubscribe(String providerName, String generatorName);

    List<GeneratorInfo> getGenerators(String providerName);
}
