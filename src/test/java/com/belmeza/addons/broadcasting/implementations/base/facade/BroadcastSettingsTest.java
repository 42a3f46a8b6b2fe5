/*
 * Checks how the shared broadcasting settings and the debug switches change behaviour. Alerts can
 * be kept from the host, and the version check can be skipped so that connection requests carry no
 * module list. Each debug property affects only its own role and falls back to a properties file
 * under the host directory, and a subscription is reported to the host as statistics. Tests that
 * change a setting or a system property restore it in finally, because the settings come from the
 * static BroadcastFactory.getSettings() and system properties are JVM-wide.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.addons.broadcasting.api.view.Broadcaster;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageConnectionRequest;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.view.BroadcastFactory;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BroadcastSettingsTest extends BroadcastTestSupport {

    @Test
    void alertsSwitchedOffDoNotReachTheHost() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        // With alerts off, asking for the data structure of the unknown provider GHOST returns
        // null, and the host's output shows no alert.
        BroadcastFactory.getSettings().setSendingAlerts(false);
        try {
            assertNull(consumer.getDataStructureInterface(GHOST));
            settle();
            assertFalse(hostReceived("Alert{"));
        } finally {
            BroadcastFactory.getSettings().setSendingAlerts(true);
        }

        // The same call after alerts are switched back on does produce an alert, so it was the
        // setting that suppressed it.
        consumer.getDataStructureInterface(GHOST);
        await("alert printed once switched on again", () -> hostReceived("Alert{"));
    }

    @Test
    void versionCheckOffConnectsWithoutScanningModules() {
        List<Object> bus = recordBus();
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        // a module the consumer's scan would refuse (see BroadcastRulesTest)
        announceFakeProvider(consumer, GHOST, true, true, Map.of("MPSingleBarEvent", new VersionInfo(MPSingleBarEventV1.class,
                "com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV9", "MPSingleBarEvent", 9, false)));
        // The setting is restored in finally even if connectToProvider throws.
        BroadcastFactory.getSettings().setVersionCheck(false);
        try {
            consumer.connectToProvider(GHOST, status -> { });
        } finally {
            BroadcastFactory.getSettings().setVersionCheck(true);
        }

        // With the check off, the connection goes through despite the mismatched module, and GHOST
        // becomes the only subscription provider.
        assertEquals(List.of(GHOST), consumer.getSubscriptionProviders());
        settle();
        // The first connection request seen on the recorded bus must have an empty module class
        // list, which shows the consumer did not scan its modules.
        BrMessageConnectionRequest request = bus.stream().filter(BrMessageConnectionRequest.class::isInstance)
                .map(BrMessageConnectionRequest.class::cast).findFirst().orElseThrow();
        assertTrue(request.moduleListClasses.isEmpty());
    }

    @Test
    void eachDebugPropertySwitchesOnlyItsOwnRole() {
        // createWithProperty returns the provider at index 0 and the consumer at index 1. Each
        // property must enable debug logging for its own role only.
        Broadcaster[] providerOn = createWithProperty("broadcastingProviderDebugLogMode");
        assertTrue(broker(providerOn[0]).broadcaster.isDebugLogEnabled(), "provider");
        assertFalse(broker(providerOn[1]).broadcaster.isDebugLogEnabled(), "consumer");

        Broadcaster[] consumerOn = createWithProperty("broadcastingConsumerDebugLogMode");
        assertFalse(broker(consumerOn[0]).broadcaster.isDebugLogEnabled(), "provider");
        assertTrue(broker(consumerOn[1]).broadcaster.isDebugLogEnabled(), "consumer");
    }

    @Test
    void withoutPropertiesTheDebugSwitchesComeFromTheHostsPropertiesFile(@TempDir Path hostDirectory) throws IOException {
        // The file lives at addons/broadcasting/broadcasting.properties under host.directory. One
        // line has spaces around '=' and the other has none.
        Path file = hostDirectory.resolve("addons/broadcasting/broadcasting.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "broadcastingConsumerDebugLogMode = true\nbroadcastingProviderDebugLogMode=false\n");
        System.setProperty("host.directory", hostDirectory.toString());
        try {
            // No debug system property is set here, so the consumer's true and the provider's
            // false can only come from the file.
            BroadcasterConsumer consumer = track(BroadcastFactory.getBroadcasterConsumer(host, "consumer", PulseConsumer.class));
            BroadcasterProvider provider = track(BroadcastFactory.getBroadcasterProvider(host, "provider", PulseProvider.class));

            assertTrue(broker(consumer).broadcaster.isDebugLogEnabled(), "consumer");
            assertFalse(broker(provider).broadcaster.isDebugLogEnabled(), "provider");
        } finally {
            // The property is cleared in finally so that later tests do not read this temporary
            // directory.
            System.clearProperty("host.directory");
        }
    }

    @Test
    void subscriptionIsReportedToTheHostAsStatistics() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        // The extra argument gives the generator the alias set {ES}, which must appear as
        // aliases=[ES] in the reported statistics.
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null, Set.of("ES"));
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);

        subscribe(consumer, GEN, new CopyOnWriteArrayList<>());

        // The host's output must show a subscription statistics event that names GEN with
        // isSubscribe=true.
        await("statistics printed by the host", () -> hostReceived("Statistics{SubscriptionStatisticsEvent{",
                "generatorName='" + GEN + "'", "isSubscribe=true", "aliases=[ES]"));
    }

    /** A provider and a consumer made while the system property is "true". */
    private Broadcaster[] createWithProperty(String property) {
        // The broadcasters are checked only after the property is cleared, so the debug switch
        // must be read when each one is created.
        System.setProperty(property, "true");
        try {
            return new Broadcaster[] {
                    track(BroadcastFactory.getBroadcasterProvider(host, "provider", PulseProvider.class)),
                    track(BroadcastFactory.getBroadcasterConsumer(host, "consumer", PulseConsumer.class))};
        } finally {
            System.clearProperty(property);
        }
    }
}
