/*
 * Replaces the list of generators a provider add-on has announced. handleMessage turns the
 * incoming object into a BrMessageUpdateGenerators, by direct cast or by reading its fields
 * reflectively when the cast fails. It copies each received GeneratorInfo and swaps the provider's
 * list in the connection registry. It then closes the controllers of generators no longer
 * announced and tells the broadcaster's ProviderStatusListeners about one generator that changed.
 * Messages from a provider with no session in the registry are dropped.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * After receiving the message, the information about the generators is updated.
 */
public class GeneratorsUpdateHandler extends MessageHandler {
    public GeneratorsUpdateHandler(Broker broker) {
        super(broker);
    }

    /**
     * Fallback reader for a message whose class could not be cast. It reads addonProvider and the
     * generators list, and for each entry reads generatorName, filter, settings and event with
     * setAccessible, building a GeneratorInfo from them. The broadcaster's own class name fills
     * the first message argument, and a missing field or failed access is rethrown as a
     * RuntimeException.
     */
    private BrMessageUpdateGenerators deserializeGenerators(Object event) {
        try {
            String addonProvider = (String) event.getClass().getDeclaredField("addonProvider").get(event);
            List<?> generators = (List<?>) event.getClass().getDeclaredField("generators").get(event);
            List<GeneratorInfo> generatorInfos = new LinkedList<>();
            for (Object generator : generators) {
                Field generatorNameField = generator.getClass().getDeclaredField("generatorName");
                generatorNameField.setAccessible(true);
                String generatorName = (String) generatorNameField.get(generator);
                Field filterField = generator.getClass().getDeclaredField("filter");
                filterField.setAccessible(true);
                Object filtersObj = filterField.get(generator);
                Field settingsField = generator.getClass().getDeclaredField("settings");
                settingsField.setAccessible(true);
                Object settingsObj = settingsField.get(generator);
                Field eventField = generator.getClass().getDeclaredField("event");
                eventField.setAccessible(true);
                Class<?>[] events = (Class<?>[]) eventField.get(generator);
                GeneratorInfo generatorInfo = new GeneratorInfo(generatorName, (Class<? extends Event>[]) events,filtersObj, settingsObj);
                generatorInfos.add(generatorInfo);
            }
            return new BrMessageUpdateGenerators(broker.broadcaster.getClassName(), addonProvider, generatorInfos);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void handleMessage(Object event, MessageType messageType) {
        BrMessageUpdateGenerators message = null;
        try {
            // The cast is tried first; only a FailedToCastObject sends the message through
            // deserializeGenerators, after an info log naming the message class.
            message = CastUtilities.castObject(event, (Class<BrMessageUpdateGenerators>) messageType.getMessageCLass());
        } catch (FailedToCastObject e) {
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(), String.format(" failed to deserialize message %s, an alternate deserialization will be used.", event.getClass().getSimpleName()));
            message = deserializeGenerators(event);
        }
        if (message != null) {
            String addonProvider = message.addonProvider;
            List<GeneratorInfo> newGenerators = message.generators;
            GeneratorInfo generatorInfo = null;
            boolean wasAdded = false;
            Optional<ProviderSession> optionalProviderController = broker.broadcaster.getConnectionRegistry().getConnection(addonProvider);
            // Without a session for this provider there is nothing to update, so neither the
            // registry nor the listeners are touched.
            if (optionalProviderController.isEmpty()) {
                return;
            }
            ProviderSession providerController = optionalProviderController.get();
            AddonInfo addonInfo = broker.broadcaster.getConnectionRegistry().getAddonInfos().get(addonProvider);
            List<ProviderStatusListener> providerStatusListeners = broker.broadcaster.getListeners();
            if (newGenerators != null) {
                // The received list is copied into a new LinkedList and each entry is replaced by
                // copyOf, so the objects kept here are not the ones carried by the message.
                newGenerators = new LinkedList<>(newGenerators);
                newGenerators.replaceAll(MessageHandler::copyOf);
                // replaceGenerators must run before the comparison below because it returns the
                // provider's previous list. removeMissingGenerators then closes the session's
                // controllers whose names are absent from the new list.
                List<GeneratorInfo> oldGenerators = replaceGenerators(addonProvider, newGenerators);
                removeMissingGenerators(providerController, newGenerators);
                // The two loops pick one generator to report. An old entry not contained in the
                // new list is chosen first, then any new entry not contained in the old list
                // overrides it and sets wasAdded. For example, old [A, B] and new [B, C], with
                // only B matching, end with C and wasAdded true, so A's removal is not reported.
                // With no difference, generatorInfo stays null.
                for (GeneratorInfo old : oldGenerators) {
                    if (!newGenerators.contains(old)) {
                        generatorInfo = old;
                    }
                }
                for (GeneratorInfo newInfo : newGenerators) {
                    if (!oldGenerators.contains(newInfo)) {
                        generatorInfo = newInfo;
                        wasAdded = true;
                    }
                }
                String id = broker.broadcaster.getConnectionRegistry().getProviderIds().get(addonProvider);
                // Listeners are called only when a difference was found. Each receives the
                // provider name, its id from the registry (null if none is stored) and the chosen
                // generator.
                if (generatorInfo != null) {
                    for (ProviderStatusListener listener : providerStatusListeners) {
                        listener.providerUpdateGenerator(message.addonProvider, id, generatorInfo, wasAdded);
                    }
                }
                AddonLogger.logDebug(broker.broadcaster.getName(), broker.broadcaster.getUuid(), broker.broadcaster.isDebugLogEnabled(), String.format("Got a message about updating the generators. Provider - %s. Old generators - %s. New generators - %s.",
                        addonProvider,
                        oldGenerators,
                        newGenerators));
            }
        }
    }

    /**
     * Builds the provider's new registry list in the order of newGenerators. A name already
     * present keeps the old GeneratorInfo object, so its current filter and settings stay, and an
     * unknown name adds the received copy. The synchronized list replaces the map entry, and the
     * previous list is returned for comparison.
     */
    private List<GeneratorInfo> replaceGenerators(String addonProvider, List<GeneratorInfo> newGenerators) {
        Map<String, List<GeneratorInfo>> generatorsByProvider = broker.broadcaster.getConnectionRegistry().getGenerators();
        List<GeneratorInfo> oldGenerators = generatorsByProvider.get(addonProvider);
        List<GeneratorInfo> result = Collections.synchronizedList(new LinkedList<>());
        for (GeneratorInfo newGenerator : newGenerators) {
            boolean alreadyExists = false;
            for (GeneratorInfo oldGenerator : oldGenerators) {
                if (newGenerator.getGeneratorName().equals(oldGenerator.getGeneratorName())) {
                    alreadyExists = true;
                    result.add(oldGenerator);
                }
            }
            if (!alreadyExists) {
                result.add(newGenerator);
            }
        }
        generatorsByProvider.put(addonProvider, result);
        return oldGenerators;
    }

    /**
     * Collects the announced names, then closes and removes each controller in the session's map
     * whose key is not among them.
     */
    private void removeMissingGenerators(ProviderSession providerController, List<GeneratorInfo> newGenerators) {
        ArrayList<String> newGeneratorsNames = new ArrayList<>();
        newGenerators.forEach(generatorInfo -> newGeneratorsNames.add(generatorInfo.getGeneratorName()));
        Map<String, GeneratorController> generatorControllers = providerController.getControllers();
        generatorControllers.forEach((name , generatorController) -> {
            if (!newGeneratorsNames.contains(name)) {
                generatorController.close();
                generatorControllers.remove(name);
            }
        });
    }
}
