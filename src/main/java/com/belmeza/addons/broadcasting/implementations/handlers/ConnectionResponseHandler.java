package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * Consumer-side handler for a provider's connection response. It stores the provider's generators
 * and marks the provider session connected.
 * Consumer side of a connection: applies the provider's answer by storing its generator list,
 * enabling the controller and announcing each generator.
 */
@SuppressWarnings("all")
public class ConnectionResponseHandler extends MessageHandler {


    public ConnectionResponseHandler(final Broker broker) {
        super(broker);
    }

    public ConnectionResponseHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(final Object o, final MessageType type) {
        BrMessageConnectionResponse response = null;
        try {
            response = CastUtilities.castObject(o, type.getMessageCLass());
        } catch (FailedToCastObject ex) {
            // When the cast fails, the fields are read by name from the received object instead.
            // Fallback for a message that does not cast to the expected class: its fields are read
            // by name instead.
            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    String.format(" failed to deserialize message %s, an alternate deserialization will be used.", o.getClass().getSimpleName()));
            response = deserializeAlternate(o);
        }


        // A null response, or one reaching a broadcaster that is not a consumer, is ignored.
        if (response == null || !broker.broadcaster.isConsumer()) {
            return;
        }

        String addonProvider = response.addonProvider;
        // Applied only if a connection record for this provider already exists. Otherwise the
        // response is dropped without logging.
        Optional<ProviderSession> connection =
                broker.broadcaster.getConnectionRegistry().getConnection(addonProvider);

        // A response from a provider with no session here is ignored.
        if (connection.isPresent()) {
            ProviderSession addonController = connection.get();
            List<GeneratorInfo> generators = response.generators;
            generators.replaceAll(MessageHandler::copyOf);
            // The synchronized wrapper is backed by the response's own list, not a copy. An
            // earlier list for the same provider is replaced.
            broker.broadcaster.getConnectionRegistry().getGenerators().put(addonProvider, Collections.synchronizedList(generators));
            addonController.updateStatus(true);

            String addonProviderName =
                    broker.broadcaster.getConnectionRegistry().getProviderIds().get(addonProvider);
            List<ProviderStatusListener> statusListeners =
                    broker.broadcaster.getListeners();

            // Every generator is reported with isNew set to true to every status listener, after
            // the controller has been enabled.
            for (GeneratorInfo generatorInfo : generators) {
                for (ProviderStatusListener listener : statusListeners) {
                    listener.providerUpdateGenerator(
                            addonProvider, addonProviderName, generatorInfo, true);
                }

            }

            AddonLogger.logInfo(broker.broadcaster.getName(), broker.broadcaster.getUuid(),
                    String.format("The add-on has successfully connected to %s", addonProvider));
        }
    }

    /**
     * Rebuilds a response whose class does not match the one loaded here, field by field. A
     * missing field or denied access becomes an unchecked exception.
     * The top-level fields are read without setAccessible, so they must be public; generator
     * fields are opened explicitly. Aliases are not read, so the rebuilt generators get an empty
     * alias set. A missing or inaccessible field becomes a RuntimeException.
     */
    private BrMessageConnectionResponse deserializeAlternate(final Object o) {
        try {
            // These two top-level fields are read without setAccessible, so they must be
            // accessible as declared.
            final String addonProvider = (String) o.getClass().getDeclaredField("addonProvider").get(o);
            final List<?> propsGenerator = (List<?>) o.getClass().getDeclaredField("generators").get(o);
            final List<GeneratorInfo> generatorsNew = new LinkedList<>();
            for (Object it : propsGenerator) {
                Field generatorName = it.getClass().getDeclaredField("generatorName");
                generatorName.setAccessible(true);
                String generatorNameStr = (String) generatorName.get(it);

                Field filter = it.getClass().getDeclaredField("filter");
                filter.setAccessible(true);
                Object filterObj = filter.get(it);

                Field settings = it.getClass().getDeclaredField("settings");
                settings.setAccessible(true);
                Object settingsObj = settings.get(it);

                Field event = it.getClass().getDeclaredField("event");
                event.setAccessible(true);
                Class<? extends Event>[] dataEvent = (Class<? extends Event>[]) event.get(it);

                generatorsNew.add(new GeneratorInfo(generatorNameStr, dataEvent, filterObj, settingsObj));
            }

            // This add-on's class name fills the consumer slot. This matches the order the
            // provider uses when it builds the response.
            // Own add-on name goes first as the consumer, the provider name second, the same order
            // the provider uses when it builds the response.
            return new BrMessageConnectionResponse(broker.broadcaster.getClassName(), addonProvider, generatorsNew);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }


}
