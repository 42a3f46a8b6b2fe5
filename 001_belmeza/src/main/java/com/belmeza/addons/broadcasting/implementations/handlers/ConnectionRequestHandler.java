package com.belmeza.addons.broadcasting.implementations.handlers;

import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.CastUtilities;
import com.belmeza.addons.broadcasting.implementations.base.FailedToCastObject;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessageType;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionResponse;
import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterController;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provider-side handler for a consumer's connection request. It records a session for the consumer
 * and answers with the current generator list.
 */
public class ConnectionRequestHandler extends MessageHandler {

    public ConnectionRequestHandler(ProviderConnection connection, MessageSender sender) {
        super(connection, sender);
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            BrMessageConnectionRequest message = CastUtilities.castObject(object, messageType.getMessageCLass());
            // A request that arrives while the connection is offline is dropped without a reply.
            if (connection.isOnline()){
                VersionCompatibilityReport report = convertReport(message.report);
                // The session starts with an empty conversion layer. It is replaced below only
                // when the report says conversion runs on the provider side.
                ProviderSession session = new ProviderSession(null, null , new VersionConversionLayer(null, null, null));
                session.updateStatus(true);
                ConverterController converterController = VersionChekingFactory.getConverterController(connection.isCompatible());
                String className = connection.getClassName();
                // 46 is the '.' character, so this drops the simple class name: "a.b.Provider"
                // gives "a.b". A name without a dot makes lastIndexOf return -1, and substring
                // then throws.
                String packageName =  className.substring(0, className.lastIndexOf(46));
                ClassesSearcher classSearcher = VersionChekingFactory.getClassSearcher(connection.isCompatible(), packageName);
                if (report.isConvertOnProviderSide()){
                    session.setVersionLayer(converterController.createConversionLayer(report, classSearcher));
                }
                // A repeated request from the same consumer replaces its earlier session.
                connection.getGeneratorRegistry().getConsumerSessions().put(message.addonConsumer, session);
                // The generator list is copied, so the message does not share the registry's
                // collection.
                sender.send(new BrMessageConnectionResponse(message.addonConsumer, connection.getClassName(), new LinkedList<>(connection.getGeneratorRegistry().getGenerators())));
            }
        } catch (FailedToCastObject e) {
            // A message of the wrong class is not recovered here. It surfaces as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds each received conversion scheme, swapping in this add-on's map from class name to
     * target class. The other scheme fields are kept.
     */
    private VersionCompatibilityReport convertReport(VersionCompatibilityReport report) {
        List<VersionCompatibilityReport.ConversionScheme> schemaList = report.getConvertSchemaList();
        List<VersionCompatibilityReport.ConversionScheme> schemas = new LinkedList<>();
        for (VersionCompatibilityReport.ConversionScheme schema : schemaList){
            Map<String, String> classesMap = new HashMap<>();
            connection.createAddonInfo().getClassesInBrModule().forEach((name, classInfo)->{
                classesMap.put(classInfo.getClassName(), classInfo.getTargetClass());
            });
            schemas.add(new VersionCompatibilityReport.ConversionScheme(
                    schema.getClassNameWithLatestVersion(),
                    schema.getVersionSchema(),
                    schema.getNamesSchema(),
                    classesMap,
                    schema.isOnProviderSide()
            ));
        }
        return new VersionCompatibilityReport(report.isVersionMatch(), report.isVersionCompatible(), schemas);
    }
}
