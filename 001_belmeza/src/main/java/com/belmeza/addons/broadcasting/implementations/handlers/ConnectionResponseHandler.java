package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * Consumer-side handler for a provider's connection response. It stores the provider's generators
 * and marks the provider session connected.
 */
@SuppressWarnings("all")
public class ConnectionResponseHandler extends MessageHandler {


    public ConnectionResponseHandler(ProviderConnection connection, MessageSender sender) {

        super(connection, sender);
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        BrMessageConnectionResponse message = null;
        try {
            message = CastUtilities.castObject(object, messageType.getMessageCLass());
        } catch (FailedToCastObject e) {
            // When the cast fails, the fields are read by name from the received object instead.
            message = recoverResponse(object);
        }

        if (message != null) {
            String providerName = message.addonProvider;
            Optional<ProviderSession> session = connection.getConnectionRegistry().findProviderSession(providerName);
            // A response from a provider with no session here is ignored.
            if (session.isPresent()) {
                ProviderSession providerSession = session.get();
                List<GeneratorInfo> info = message.generators;
                connection.getConnectionRegistry().getProvidersGenerators().put(providerName, info);
                providerSession.updateStatus(true);
            }
        }
    }


    /**
     * Rebuilds a response whose class does not match the one loaded here, field by field. A
     * missing field or denied access becomes an unchecked exception.
     */
    private BrMessageConnectionResponse recoverResponse(Object object) {
        try {
            // These two top-level fields are read without setAccessible, so they must be
            // accessible as declared.
            String addonProvider = (String) object.getClass().getDeclaredField("addonProvider").get(object);
            List<Object> generatorObjects =(List<Object>) object.getClass().getDeclaredField("generators").get(object);
            List<GeneratorInfo> generators = new LinkedList<>();
            for (Object generatorObject : generatorObjects){
                Field name = generatorObject.getClass().getDeclaredField("generatorName");
                name.setAccessible(true);
                String generatorName = (String) name.get(generatorObject);
                Field filterField = generatorObject.getClass().getDeclaredField("filter");
                filterField.setAccessible(true);
                Object filter = null;
                // Filter and settings are carried over only when the connection is not compatible.
                // Otherwise they stay null.
                if (!connection.isCompatible()){
                    filter = filterField.get(generatorObject);
                }
                Field settingsField = generatorObject.getClass().getDeclaredField("settings");
                settingsField.setAccessible(true);
                Object settings = null;
                if (!connection.isCompatible()){
                    settings = settingsField.get(generatorObject);
                }
                Field eventField = generatorObject.getClass().getDeclaredField("event");
                eventField.setAccessible(true);
                Class[] classes = (Class[]) eventField.get(generatorObject);
                generators.add(new GeneratorInfo(generatorName, classes, filter, settings));
            }
            // This add-on's class name fills the consumer slot. This matches the order the
            // provider uses when it builds the response.
            return (new BrMessageConnectionResponse(connection.getClassName(), addonProvider, generators));
        } catch (NoSuchFieldException | IllegalAccessException e){
            throw new RuntimeException(e);
        }
    }
}
