/*
 * Opens and closes consumer-side connections to a provider. Connecting compares the consumer's
 * classes, found under the provider's package path, with the classes the provider lists.
 * Incompatible versions raise an alert and no session is made. Otherwise a ProviderSession holding
 * a status listener, a historical-data controller and a conversion layer is stored in the
 * registry, and a connection request carrying the class map and report is sent.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionRegistry;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.module.versioning.ConverterController;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.Map;
import java.util.Optional;

public class ProviderConnector implements Shutdownable {

    private final AddonInfo addonInfo;
    private final ProviderConnection connection;
    private final ConnectionRegistry registry;
    private final MessageSender sender;


    public ProviderConnector(ProviderConnection connection, MessageSender sender) {
        this.connection = connection;
        // The AddonInfo is built once, here, so later alerts use the addon name the connection had
        // when this object was created.
        this.addonInfo = connection.createAddonInfo();
        this.registry = connection.getConnectionRegistry();
        this.sender = sender;
    }

    public void connect(String providerClassName, ConnectionStatusListener statusListener, AddonInfo providerInfo, String consumerClassName) {
        Optional<ProviderSession> optConnection = registry.getConnection(providerClassName);
        // Takes everything before the last dot, so com.example.Provider gives com.example. A name
        // with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String path = providerClassName.substring(0, providerClassName.lastIndexOf('.'));
        ClassesSearcher consumerClassesSeeker = VersionChekingFactory.getClassSearcher(connection.isCompatible(), path);
        Map<String, VersionInfo> consumerClasses = consumerClassesSeeker.getInfoClasses();
        VersionCompatibilityReport report = VersionChekingFactory.getVersionChecker(connection.isCompatible())
                .check(consumerClasses, providerInfo.getClassesInBrModule());
        // Gives up only when the versions neither match nor are compatible. The alert goes out
        // under this addon's own name and names the provider.
        if (!report.isVersionMatch() && !report.isVersionCompatible()) {
            String alert = "The addon tried to connect to the \"" + providerInfo.getDeclaredAddonName() + "\" addon but their versions are incompatible.";
            BrLogger.sendAlert(addonInfo.getDeclaredAddonName(), alert, sender, connection.getAddonClass());
        } else {
            // The default layer has all three parts null. A real layer is built only when the
            // versions are compatible and the report does not put conversion on the provider side.
            // So an exact match, or provider-side conversion, keeps this default.
            VersionConversionLayer versionLayer = new VersionConversionLayer(null, null, null);
            ConverterController converterController = VersionChekingFactory.getConverterController(connection.isCompatible());
            if (report.isVersionCompatible() && !report.isConvertOnProviderSide()) {
                versionLayer = converterController.createConversionLayer(report, consumerClassesSeeker);
            }
            HistoricalDataConnectionController historicalController = new HistoricalDataConnectionController(
                    consumerClassName,
                    providerClassName,
                    versionLayer,
                    sender,
                    connection
            );
            ProviderSession newProviderSession;
            // An existing session is updated in place rather than replaced, so any other state it
            // holds survives a reconnect.
            if (optConnection.isPresent()) {
                newProviderSession = optConnection.get();

                newProviderSession.setStatusListener(statusListener);
                newProviderSession.setHistoricalController(historicalController);
                newProviderSession.setVersionLayer(versionLayer);
            } else {
                newProviderSession = new ProviderSession(statusListener, historicalController, versionLayer);
            }
            // The session is stored in the registry before the request is sent, so the provider's
            // response always finds it.
            registry.addConnection(providerClassName, newProviderSession);
            requestConnection(providerClassName, consumerClasses, report);
        }
    }

    private void requestConnection(String to, Map<String, VersionInfo> brClasses, VersionCompatibilityReport report) {
        sender.sendConnectionRequest(to, brClasses, report);
    }


    /**
     * The entry leaves the registry before the disconnect message is sent, and a name that was
     * never registered still gets the message.
     */
    public void disconnect(String providerClassName) {
        registry.removeConnection(providerClassName);
        sender.sendDisconnect(providerClassName);
    }

    public Optional<ProviderSession> find(String providerClassName) {
        return registry.getConnection(providerClassName);
    }
}
