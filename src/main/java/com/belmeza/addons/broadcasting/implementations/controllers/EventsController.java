/*
 * Connects a provider add-on's generator registry to its connected sessions. Reads go straight to
 * the registry, for example collecting live listeners per session alias by stream id. Writes first
 * change the registry, then send a message to every session it holds, so each connected consumer
 * gets the new filter, settings or generator list. The interface methods delegate to same-purpose
 * helpers, so either entry point has the same effect.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventAdapter;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;
import com.belmeza.addons.broadcasting.implementations.provider.GeneratorRegistry;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateFilter;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class EventsController implements BroadcastController {

    private final ProviderConnection context;
    private final MessageSender messageBus;
    /**
     * Taken once at construction; its sessions and generators are read again on every call.
     */
    private final GeneratorRegistry registry;

    public EventsController(ProviderConnection context, MessageSender messageBus) {
        this.context = context;
        this.messageBus = messageBus;
        this.registry = context.getGeneratorRegistry();
    }

    @Override
    public Map<String, LiveEventListener> getLiveListeners(String streamId) {
        // A fresh map per call. Aliases whose session has no controller for streamId are left out,
        // so an unknown stream gives an empty map.
        Map<String, LiveEventListener> list = new HashMap<>();
        registry.getSessions().forEach((alias, session) -> {
            GeneratorController controller = session.getControllers().get(streamId);
            if (controller != null) {
                list.put(alias, controller.getEventListener());
            }
        });
        return list;
    }

    @Override
    public void unsubscribe(String consumerName) {
        deactivateSubscription(consumerName);
    }

    public void deactivateSubscription(String consumerName) {
        // Looks the session up by consumer name. An unknown name is ignored, and a found session
        // is only marked inactive, not removed.
        ProviderSession session = registry.getSessions().get(consumerName);
        if (session != null) {
            session.updateStatus(false);
        }
    }

    @Override
    public void setFilter(String generatorName, EventFilter<?> newFilter) {
        updateFilter(generatorName, newFilter);
    }

    public void updateFilter(String generatorName, EventFilter newFilter) {
        // The filter is stored only for a registered generator; an unknown name skips this step.
        registry.getGenerator(generatorName).ifPresent((info -> {
            info.setFilter(newFilter);
        }));

        // Every session still receives the update, even when the generator name was not found, and
        // each message is addressed to that session's alias.
        registry.getSessions().forEach((alias, session) -> {
            BrMessageUpdateFilter message =
                    new BrMessageUpdateFilter(alias, context.getClassName(), generatorName, newFilter);
            messageBus.send(message);
        });
    }

    @Override
    public void setSettings(String generatorName, Object settings) {
        updateSettings(generatorName, settings);
    }

    public void updateSettings(String generatorName, Object settings) {
        // Same order as updateFilter: store on the generator if it exists, then notify each
        // session.
        registry.getGenerator(generatorName).ifPresent((info -> {
            info.setSettings(settings);
        }));

        registry.getSessions().forEach((alias, session) -> {
            BrMessageUpdateSettings message =
                    new BrMessageUpdateSettings(alias, context.getClassName(), generatorName, settings);
            messageBus.send(message);
        });
    }

    @Override
    public void addGenerator(String name, Set<Class<? extends Event>> events, EventFilter<?> filter, Object settings, Set<String> aliases) {
        // Turns the set into an array so both overloads share one path.
        addGenerator(name, events.toArray(new Class[0]), filter, settings);
    }

    public void addGenerator(String name, Class<? extends Event>[] events, EventFilter filter, Object settings) {
        context.getGeneratorRegistry().addGenerator(new GeneratorInfo(name, events, filter, settings));
        // After registering, each session gets the updated generator list so consumers see the new
        // generator.
        resendSubscriptions();
    }

    @Override
    public void registerDataStructure(BrDataStructureInterface dataStructure, EventAdapter eventAdapter) {
        final GeneratorRegistry eventRegistry = context.getGeneratorRegistry();
        // Both values are set on the registry, and no message goes to the sessions.
        eventRegistry.setDataStructure(dataStructure);
        eventRegistry.setEventAdapter(eventAdapter);
    }

    @Override
    public void removeGenerator(String generatorName) {
        context.getGeneratorRegistry().removeGenerator(generatorName);
        // Removal is also sent out as a full, fresh generator list.
        resendSubscriptions();
    }

    private void resendSubscriptions() {
        registry.getSessions().forEach((alias, session) -> {
            // Each session gets its own LinkedList copy of the registry's generators as they are
            // at the moment of sending.
            messageBus.sendUpdateGenerators(alias, new LinkedList<>(registry.getGenerators()));
        });
    }

}
