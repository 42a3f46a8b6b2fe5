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

public class MessageSender {

    private final String providerName;
    private final String connectionName;
    private final Layer1ApiProvider provider;
    private final ProviderConnection settings;

    public MessageSender(String providerName, ProviderConnection settings, String connectionName, Layer1ApiProvider provider) {
        this.providerName = providerName;
        this.connectionName = connectionName;
        this.provider = provider;
        this.settings = settings;
    }

    public void send(Object message) {
        // While offline, messages are dropped without notice.
        if (settings.isOnline()) {
            sendMessage(message);
        }
    }

    /**
     * Skips the online check. The log line is written at submission, and sendUserMessage itself
     * runs later on the sender executor, so the caller never waits on it and messages keep their
     * order.
     */
    public void sendMessage(Object message) {
        BrLogger.logDebug(connectionName, settings.getUuid(), settings.isDebugEnabled(), "Sent message: " + message.getClass().getSimpleName());
        settings.getExecutor().getSenderExecutor().submit(() -> provider.sendUserMessage(message));
    }

    public void sendProviderStatus(AddonInfo addonInfo) {
        // Provider status bypasses the online check and is sent even while offline.
        sendMessage(new BrMessageProviderStatus(providerName, addonInfo));
    }

    public void sendConnectionRequest(String addonClass, Map<String, VersionInfo> versions, VersionCompatibilityReport versionReport) {
        send(new BrMessageConnectionRequest(addonClass, providerName, versions, versionReport));
    }

    public void sendDisconnect(String addonClass) {
        send(new BrMessageDisconnect(providerName, addonClass));
    }

    public void sendUpdateGenerators(String addonClass, List<GeneratorInfo> generatorList) {
        send(new BrMessageUpdateGenerators(addonClass, providerName, generatorList));
    }
}
