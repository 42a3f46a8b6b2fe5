/*
 * Keeps what one add-on connection knows of remote providers: a session per provider id, add-on
 * infos, each provider's generator list, reported instance ids and a set of providers flagged as
 * changed. removeProvider ties these together by closing the session, forgetting the generators
 * and raising the changed flag, which isProviderChanged then consumes. Several getters hand out
 * the live concurrent maps, so handlers update them directly.
 */
package com.belmeza.addons.broadcasting.implementations.provider;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;
import com.belmeza.addons.broadcasting.implementations.base.ProviderSession;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionRegistry {

    private final String id;
    private final String name;
    /**
     * Keyed by provider id; the name and id fields only label log lines.
     */
    private final Map<String, ProviderSession> sessions = new ConcurrentHashMap<>();
    private final Map<String, AddonInfo> addonInfos = new ConcurrentHashMap<>();
    private final Map<String, List<GeneratorInfo>> generatorsByProvider = new ConcurrentHashMap<>();
    private final Map<String, String> providerIds = new ConcurrentHashMap<>();
    private final Set<String> changedProviders = ConcurrentHashMap.newKeySet();

    public ConnectionRegistry(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public Set<String> getProviders() {
        // Returns a sorted copy, so later changes to the sessions do not show in it.
        return new TreeSet<>(sessions.keySet());
    }

    public void addConnection(String providerId, ProviderSession session) {
        sessions.put(providerId, session);
        BrLogger.logInfo(name, id, "Added a connection to the provider \"" + providerId + "\".");
    }

    public Optional<ProviderSession> getConnection(String providerId) {
        return Optional.ofNullable(sessions.get(providerId));
    }

    public void removeConnection(String providerId) {
        // The session is told it is offline before removal, which closes its controllers; the log
        // line is written even when no session existed.
        var session = getConnection(providerId);
        session.ifPresent(providerSession -> {
            providerSession.updateStatus(false);
            sessions.remove(providerId);
        });
        BrLogger.logInfo(name, id, "Removed a connection to the provider \"" + providerId + "\".");
    }

    /**
     * Drops the provider's session and generator list, for a provider that left or came back with
     * a new id. Its next status is announced to listeners even if its online state is unchanged.
     */
    public void removeProvider(String providerId) {
        removeConnection(providerId);
        generatorsByProvider.remove(providerId);
        changedProviders.add(providerId);
    }

    /**
     * True once after removeProvider.
     */
    public boolean isProviderChanged(String providerId) {
        // Set.remove both reads and clears the flag: after removeProvider("p"), the first call
        // gives true and the next gives false.
        return changedProviders.remove(providerId);
    }

    /**
     * The instance id each provider last reported, by provider class name.
     */
    public Map<String, String> getProviderIds() {
        return providerIds;
    }

    public Optional<AddonInfo> getAddonInfo(String providerId) {
        return Optional.ofNullable(addonInfos.get(providerId));
    }

    public Map<String, AddonInfo> getAddonInfos() {
        return addonInfos;
    }

    public Map<String, List<GeneratorInfo>> getGenerators() {
        return generatorsByProvider;
    }

    public Optional<GeneratorInfo> getGenerator(String providerId, String generatorName) {
        GeneratorInfo result = null;
        List<GeneratorInfo> generators = generatorsByProvider.get(providerId);
        if (generators != null) {
            // The whole list is scanned, and when names repeat the last matching generator wins; a
            // provider with no list gives an empty result.
            for(GeneratorInfo generatorInfo : generators) {
                if (generatorName.equals(generatorInfo.getGeneratorName())) {
                    result = generatorInfo;
                }
            }
        }
        return Optional.ofNullable(result);
    }
}
