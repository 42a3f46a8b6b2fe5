package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;
import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterController;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provider-side handler for a consumer's connection request. It records a session for the consumer
 * and answers with the current generator list.
 */
public class ConnectionRequestHandler extends MessageHandler {


    public ConnectionRequestHandler(final Broker broker) {
        super(broker);
    }

    public ConnectionRequestHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handleMessage(final Object o, final MessageType type) {
        BrMessageConnectionRequest request = null;
        try {
            request = CastUtilities.castObject(o, type.getMessageCLass());
        } catch (FailedToCastObject ex) {
            // A message that fails to cast is fatal, and the role check below is never reached.
            // A message of the wrong class is not recovered here. It surfaces as an unchecked
            // exception.
            throw new RuntimeException(ex);
        }

        // A request that arrives while the connection is offline is dropped without a reply.
        // Requests are dropped silently unless this broadcaster is started and acting as a
        // provider. Because the cast runs first, even ignored requests must cast.
        if (!broker.broadcaster.isInitialized() || !broker.broadcaster.isProvider()) {
            return;
        }

        // The consumer's report is rebuilt with this side's class map before any conversion layer
        // is created from it.
        VersionCompatibilityReport report = convertReport(request.report);
        // Starts with a conversion layer built from nulls. It is replaced only when the report
        // asks for conversion on the provider side.
        // The session starts with an empty conversion layer. It is replaced below only
        // when the report says conversion runs on the provider side.
        ProviderSession addonController = new ProviderSession(null, null, new VersionConversionLayer(null, null, null));
        addonController.updateStatus(true);
        ConverterController converterController = VersionChekingFactory.getConverterController(broker.broadcaster.isCompatible());
        ClassesSearcher classesSearcher = broker.broadcaster.getClassSearcher();

        if (report.isConvertOnProviderSide()) {
            VersionConversionLayer versionConversionLayer = converterController.createConversionLayer(report, classesSearcher);
            addonController.setVersionLayer(versionConversionLayer);
        }

        // Stored before the response is sent, so later messages from this consumer find its
        // controller. A repeated request from the same name replaces the previous controller.
        // A repeated request from the same consumer replaces its earlier session.
        broker.broadcaster.getGeneratorRegistry().getSessions().put(request.addonConsumer, addonController);
        // The generator list is copied, so the message does not share the registry's
        // collection.
        BrMessageConnectionResponse response =
                new BrMessageConnectionResponse(request.addonConsumer, broker.broadcaster.getClassName(), new LinkedList<>(broker.broadcaster.getGeneratorRegistry().getGenerators()));
        broker.sender.send(response);

        for (ConnectionToConsumersStatusListener listener : broker.broadcaster.getGeneratorRegistry().getConnectionListeners()) {
            listener.onConsumerConnected(request.addonConsumer);
        }

    }

    /**
     * Rebuilds each received conversion scheme, swapping in this add-on's map from class name to
     * target class. The other scheme fields are kept.
     * Copies each scheme but swaps in a map from class name to target class taken from the local
     * broadcasting module, so conversion uses classes loaded here. The version-match and
     * compatibility flags pass through unchanged.
     */
    private VersionCompatibilityReport convertReport(final VersionCompatibilityReport actualReport) {
        List<VersionCompatibilityReport.ConversionScheme> conversionSchemeLis = actualReport.getConvertSchemaList();
        List<VersionCompatibilityReport.ConversionScheme> conversionSchemeCreatedList = new LinkedList<>();

        for (VersionCompatibilityReport.ConversionScheme conversionScheme : conversionSchemeLis) {
            Map<String, Class<?>> version = new HashMap<>();
            broker.broadcaster.createAddonInfo().getClassesInBrModule().forEach((key, value) -> version.put(value.getClassName(), value.getTargetClass()));

            conversionSchemeCreatedList.add(
                    new VersionCompatibilityReport.ConversionScheme(conversionScheme.getClassNameWithLatestVersion(),
                            conversionScheme.getVersionSchema(),
                            conversionScheme.getNamesSchema(),
                            version,
                            conversionScheme.isOnProviderSide()));
        }

        return new VersionCompatibilityReport(actualReport.isVersionMatch(), actualReport.isVersionCompatible(), conversionSchemeCreatedList);
    }


}
