/*
 * Sends outgoing broadcasting messages for one add-on connection. Each typed helper builds a
 * message stamped with addonId and passes it to send, which silently drops it while the
 * ProviderConnection reports offline. Otherwise the message goes to sendMessage, which logs it and
 * queues Layer1ApiProvider.sendUserMessage on the connection's sender executor. Delivery is
 * therefore asynchronous: a send call returns before the provider sees the message.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageUpdateGenerators;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.util.List;
import java.util.Map;

import velox.api.layer1.Layer1ApiProvider;

/**
 * Builds broadcasting messages and hands them to the Layer1 API. All messages except the provider
 * status and those given to sendMessage pass the online check first.
 */
public class MessageSender {

    private final Layer1ApiProvider apiProvider;

    private final String addonId;

    private final String addonName;

    private final ProviderConnection settings;

    /**
     * settings supplies the online flag, the debug-log flag, the UUID and the sender executor that
     * every send relies on.
     */
    public MessageSender(String id, ProviderConnection settings, String addonName, Layer1ApiProvider apiProvider) {
        this.addonId = id;
        this.addonName = addonName;
        this.apiProvider = apiProvider;
        this.settings = settings;
    }

    public void send(Object message) {
        if (settings.isOnline()) {
            sendMessage(message);
        }
    }

    /**
     * Skips the online check. The log line is written at submission, and sendUserMessage itself
     * runs later on the sender executor.
     */
    public void sendMessage(Object message) {
        // Logs against the connection's UUID rather than addonId. A null message throws
        // NullPointerException here, before anything is queued.
        BrLogger.logDebug(addonName, settings.getUuid(), settings.isDebugLogEnabled(), "Sent message: " + message.getClass().getSimpleName());
        settings.getExecutor().getSenderExecutor()
        .submit(() -> {apiProvider.sendUserMessage(message);});
    }

    public void sendProviderStatus(AddonInfo data) {
        BrMessageProviderStatus message = new BrMessageProviderStatus(addonId, data);
        sendMessage(message);
    }

    public void sendConnectionRequest(String consumerAddonName, Map<String, VersionInfo> consumerClassesInfo,
            VersionCompatibilityReport versionCheckReport) {
        BrMessageConnectionRequest request = new BrMessageConnectionRequest(consumerAddonName, addonId,
                consumerClassesInfo, versionCheckReport);
        send(request);
    }
    
    public void sendDisconnect(String providerAddonName) {
        // Here addonId is the first constructor argument, whereas the connection request and the
        // generator updates take it second.
        BrMessageDisconnect disconnectReq = new BrMessageDisconnect(addonId, providerAddonName);
        send(disconnectReq);
    }

    public void sendUpdateGenerators(String addonClass, List<GeneratorInfo> generatorList) {
        send(new BrMessageUpdateGenerators(addonClass, addonId, generatorList));
    }

    /**
     * Builds the same message type with the same argument order as sendUpdateGenerators, and also
     * passes the online check.
     */
    public void sendGeneratorsUpdate(String consumerAddonName, List<GeneratorInfo> generators) {
        BrMessageUpdateGenerators statusMessage = new BrMessageUpdateGenerators(consumerAddonName, addonId, generators);
        send(statusMessage);
    }

}
