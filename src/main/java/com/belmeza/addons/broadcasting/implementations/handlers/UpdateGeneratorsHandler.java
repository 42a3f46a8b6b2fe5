/*
 * Applies a generator-list update from a provider: the message is cast to the shared message type
 * or, when that fails, rebuilt field by field by reflection. If a session for the sending provider
 * exists, its generator list in the registry is replaced, and controllers for generators no longer
 * listed are closed and dropped. Every status listener is then told of each generator, whether or
 * not a session was found.
 */
package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UpdateGeneratorsHandler extends MessageHandler {

    public UpdateGeneratorsHandler(ProviderConnection handleMessage, MessageSender sender) {
        super(handleMessage, sender);
    }

    @Override
    public void handleMessage(Object object, MessageType type) {
        handle(object, type);
    }

    public void handle(Object object, MessageType type) {
        BrMessageUpdateGenerators message = null;
        try {
            // When the cast throws FailedToCastObject, the reflective path below builds an
            // equivalent message; it throws rather than return null on a missing field.
            message = CastUtilities.castObject(object, type.getMessageCLass());
        } catch (FailedToCastObject e) {
            message = extractGeneratorsByReflection(object);
        }
        if (message != null) {
            String providerId = message.addonProvider;
            List<GeneratorInfo> generatorInfoList = message.generators;
            // Storing and pruning happen only for a provider with a known session; an update from
            // an unknown provider changes no registry state.
            connection.getConnectionRegistry().getConnection(providerId).ifPresent(session -> {
                storeGenerators(providerId, generatorInfoList);
                removeStaleConnections(session, generatorInfoList);
            });
            // Calls go listener by listener: with 2 listeners and 3 generators there are 6 calls,
            // the first listener receiving all 3 before the second starts.
            for (var listener : connection.getListeners()) {
                for (GeneratorInfo info : message.generators) {
                    listener.providerUpdateGenerator(message.addonProvider, connection.getClassName(), info, false);
                }
            }
        }
    }

    private void storeGenerators(String providerId, List<GeneratorInfo> generatorInfoList) {
        // Replaces the provider's previous list as a whole rather than merging into it.
        connection.getConnectionRegistry().getGenerators().put(providerId, generatorInfoList);
    }

    //  Closes and drops the controllers whose generator is no longer listed.
    private void removeStaleConnections(ProviderSession session, List<GeneratorInfo> generatorInfoList) {
        List<String> generatorNames = new ArrayList<>();
        generatorInfoList.forEach(generatorInfo -> generatorNames.add(generatorInfo.getGeneratorName()));
        Map<String, GeneratorController> controllers = session.getControllers();
        // Example: controllers keyed A and B with only generator A listed closes B and removes it;
        // removing from the ConcurrentHashMap during forEach is allowed.
        controllers.forEach((generatorName, connectionController) -> {
            if (!generatorNames.contains(generatorName)) {
                connectionController.close();
                controllers.remove(generatorName);
            }
        });
    }

    //  Reads the message fields by reflection when the object can't be cast directly
    private BrMessageUpdateGenerators extractGeneratorsByReflection(Object object) {
        try {
            // The two top-level fields are read without setAccessible, so this works only where
            // they are accessible from here; otherwise IllegalAccessException ends up wrapped in a
            // RuntimeException.
            String addonProvider = (String) object.getClass().getDeclaredField("addonProvider").get(object);
            List<Object> simpleGeneratorInfoList = (List<Object>) object.getClass().getDeclaredField("generators").get(object);
            List<GeneratorInfo> generatorInfos = new LinkedList<>();
            for (Object simpleGeneratorInfo : simpleGeneratorInfoList) {

                Field generatorNameField = simpleGeneratorInfo.getClass().getDeclaredField("generatorName");
                generatorNameField.setAccessible(true);
                String generatorName = (String) generatorNameField.get(simpleGeneratorInfo);

                Field filterField = null;
                Object filter = null;
                filterField = simpleGeneratorInfo.getClass().getDeclaredField("filter");
                filterField.setAccessible(true);
                // When the connection is compatible, filter and settings are not read and the
                // rebuilt info carries null for both, but the fields themselves must still exist.
                filter = connection.isCompatible() ? null : filterField.get(simpleGeneratorInfo);

                Field settingsField = simpleGeneratorInfo.getClass().getDeclaredField("settings");
                settingsField.setAccessible(true);
                Object settings = connection.isCompatible() ? null : settingsField.get(simpleGeneratorInfo);

                Field eventField = simpleGeneratorInfo.getClass().getDeclaredField("event");
                eventField.setAccessible(true);
                Class<?>[] events = (Class<?>[]) eventField.get(simpleGeneratorInfo);

                // The event classes are passed through unchecked as the Event subtype array.
                generatorInfos.add(new GeneratorInfo(generatorName, (Class<? extends Event>[]) events, filter, settings));
            }
            return new BrMessageUpdateGenerators(connection.getClassName(), addonProvider, generatorInfos);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
