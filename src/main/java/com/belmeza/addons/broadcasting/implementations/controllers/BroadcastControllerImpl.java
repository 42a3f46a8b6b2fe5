/*
 * Implements the broadcast controller on top of one provider connection, whose generator registry
 * holds both the generator list and the connected sessions. Every change to generators, filters or
 * settings is first applied to the registry. The change is then announced by sending one message
 * per session through the message sender. Reads go straight to each session's generator
 * controllers. Adding and removing generators also logs the change under the connection's name and
 * id.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateFilter;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateSettings;
import com.belmeza.addons.broadcasting.implementations.provider.GeneratorRegistry;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BroadcastControllerImpl implements BroadcastController {
    private final ProviderConnection hub;
    private final MessageSender messageSender;
    /**
     * Cached once in the constructor; addGenerator, removeGenerator and registerDataStructure
     * fetch the registry from the hub again instead of using this field.
     */
    private final GeneratorRegistry registry;

    public BroadcastControllerImpl(ProviderConnection hub,
                                   MessageSender messageSender) {
        this.hub = hub;
        this.messageSender = messageSender;
        registry = hub.getGeneratorRegistry();
    }

    @Override
    public Map<String, LiveEventListener> getLiveListeners(String generatorName) {
        // A new map is built on each call, so changing it does not touch the registry. Example:
        // with sessions A and B, where only B has a controller for the generator, the result holds
        // just B's listener.
        HashMap<String, LiveEventListener> result = new HashMap<>();
        registry.getSessions().forEach((k,v) -> {
            GeneratorController controller = v.getControllers().get(generatorName);
            if (controller != null) {
                result.put(k, controller.getEventListener());
            }
        });
        return result;
    }

    @Override
    public void unsubscribe(String provider) {
        // An unknown provider is ignored. Otherwise only the session's status is set to false; the
        // session is not removed from the map here.
        ProviderSession connection = registry.getSessions().get(provider);
        if (connection != null) {
            connection.updateStatus(false);
        }
    }

    @Override
    public void setFilter(String generator, EventFilter<?> filter) {
        // The local generator is updated only if the registry has it, but the update message below
        // still goes to every session, even for an unknown generator name.
        registry.getGenerator(generator).ifPresent(i -> i.setFilter(filter));
        registry.getSessions().forEach((k,v)-> {
            BrMessageUpdateFilter message = new BrMessageUpdateFilter(
                k, hub.getClassName(), generator, filter);
            messageSender.send(message);
        });
    }

    @Override
    public void setSettings(String generator, Object settings) {
        // Same pattern as setFilter: the local update is skipped for an unknown name, yet every
        // session is still sent the new settings.
        registry.getGenerator(generator).ifPresent(i -> i.setSettings(settings));
        registry.getSessions().forEach((k,v)-> {
            BrMessageUpdateSettings message = new BrMessageUpdateSettings(
                k, hub.getClassName(), generator, settings);
            messageSender.send(message);
        });
    }

    @Override
    public void addGenerator(String name, Set<Class<? extends Event>> eventClasses,  EventFilter<?> filter,
                             Object settings, Set<String> additionalDataProviderNames) {
        GeneratorRegistry builder = this.hub.getGeneratorRegistry();
        // The event class set is copied into an array, and the whole generator list, not just the
        // new entry, is broadcast afterwards.
        builder.addGenerator(new GeneratorInfo(name, eventClasses.toArray(new Class[0]), filter, settings, additionalDataProviderNames));
        this.sendGeneratorsUpdate(builder.getGenerators());
        String logMessage = String.format("Generator \"%s\" became available.", name);
        AddonLogger.logInfo(hub.getName(), hub.getUuid(), logMessage);
    }

    @Override
    public void registerDataStructure(BrDataStructureInterface dataStructure, EventAdapter adapter) {
        GeneratorRegistry builder = hub.getGeneratorRegistry();
        // Only stores both objects on the registry; no message is sent to the sessions.
        builder.setDataStructure(dataStructure);
        builder.setEventAdapter(adapter);
    }

    @Override
    public void removeGenerator(String name) {
        GeneratorRegistry builder = hub.getGeneratorRegistry();
        builder.removeGenerator(name);
        // Sends the full remaining list, so add-ons learn of the removal because the generator is
        // missing from it.
        sendGeneratorsUpdate(builder.getGenerators());
        String logMessage = String.format("Generator \"%s\" became unavailable.", name);
        AddonLogger.logInfo(hub.getName(),hub.getUuid(), logMessage);
    }

    // Tells every connected add-on about the current list of generators.
    private void sendGeneratorsUpdate(List<GeneratorInfo> generators) {
        // Each session gets its own message addressed by its key, and all of them share the same
        // generators list instance.
        registry.getSessions().forEach((k,v)-> {
            BrMessageUpdateGenerators message = new BrMessageUpdateGenerators(k, hub.getClassName(), generators);
            messageSender.send(message);
        });
    }
}
