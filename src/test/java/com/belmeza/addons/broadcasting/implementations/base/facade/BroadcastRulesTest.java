/*
 * Exercises the rules a broadcasting consumer or provider applies to traffic and connections:
 * which messages its dispatcher accepts, judged by state, recipient, sender and role; how
 * connecting fails on a timeout or on a module version mismatch; how generator list changes reach
 * a connected consumer; and how a provider with a new instance id or a throwing live listener ends
 * a session. Each test builds its add-ons with the BroadcastTestSupport helpers and checks later
 * outcomes with await.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.addons.broadcasting.api.view.Broadcaster;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.controllers.MessageDispatchApi;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageProviderStatus;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;
import com.belmeza.addons.broadcasting.implementations.module.VersionChekingFactory;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.view.BroadcastFactory;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BroadcastRulesTest extends BroadcastTestSupport {

    @Test
    void dispatcherTakesAnnotatedMessagesForThisAddonOnlyWhileOnline() {
        BroadcasterConsumer consumer = track(BroadcastFactory.getBroadcasterConsumer(host, "consumer", PulseConsumer.class));
        MessageDispatchApi dispatcher = dispatcher(consumer);
        AddonInfo info = new AddonInfo(PROVIDER, "provider", true);
        BrMessageProviderStatus toThisAddon = new BrMessageProviderStatus(PROVIDER, CONSUMER, info);
        // Before start() the dispatcher refuses even a message addressed to this add-on.
        assertFalse(dispatcher.isApplicable(toThisAddon), "offline");

        consumer.start();

        // Once started, a message is accepted when its recipient is CONSUMER or missing. Both null
        // and the empty string count as a broadcast to everyone.
        assertTrue(dispatcher.isApplicable(toThisAddon), "addressed to this add-on");
        assertTrue(dispatcher.isApplicable(new BrMessageProviderStatus(PROVIDER, info)), "broadcast, null recipient");
        assertTrue(dispatcher.isApplicable(new BrMessageProviderStatus(PROVIDER, "", info)), "broadcast, empty recipient");
        // Refused are a recipient that is another consumer, a broadcast of its own whose first
        // argument is CONSUMER, and any object without the broadcasting annotation.
        assertFalse(dispatcher.isApplicable(new BrMessageProviderStatus(PROVIDER, OTHER_CONSUMER, info)), "other recipient");
        assertFalse(dispatcher.isApplicable(new BrMessageProviderStatus(CONSUMER, info)), "own broadcast");
        assertFalse(dispatcher.isApplicable("a plain object"), "no broadcasting annotation");
    }

    @Test
    void dispatcherTakesOnlyMessagesMeantForTheAddonsRole() {
        // A request for provider statuses reaches only providers, and a provider status reaches
        // only consumers. A disconnect is accepted by either role when it is addressed to that
        // role.
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        BrMessageRequestForProviderStatuses forProviders = new BrMessageRequestForProviderStatuses(OTHER_CONSUMER);
        BrMessageProviderStatus forConsumers = new BrMessageProviderStatus(OTHER_PROVIDER, new AddonInfo(OTHER_PROVIDER, "other", true));

        assertFalse(dispatcher(consumer).isApplicable(forProviders));
        assertTrue(dispatcher(provider).isApplicable(forProviders));
        assertTrue(dispatcher(consumer).isApplicable(forConsumers));
        assertFalse(dispatcher(provider).isApplicable(forConsumers));
        assertTrue(dispatcher(consumer).isApplicable(new BrMessageDisconnect(OTHER_PROVIDER, CONSUMER)), "meant for both");
        assertTrue(dispatcher(provider).isApplicable(new BrMessageDisconnect(OTHER_CONSUMER, PROVIDER)), "meant for both");
    }

    @Test
    void connectGivesUpAfterTheTimeoutAndTellsTheListener() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        // The timeout is lowered to 1000 ms so the 4000 ms await sees the connection to GHOST
        // expire.
        BroadcastFactory.getSettings().setConnectionTimeout(1000);
        try {
            consumer.connectToProvider(GHOST, statuses::add);
            await("listener told false", 4000, () -> statuses.contains(false));
        } finally {
            // The settings come from the static BroadcastFactory.getSettings(), so the timeout is
            // put back in finally even when the await fails; otherwise later tests would run with
            // 1000 ms.
            BroadcastFactory.getSettings().setConnectionTimeout(5000);
        }
        // Exactly one status, false, is recorded: the listener is never told true and is not told
        // twice.
        assertEquals(List.of(false), statuses);
        await("alert printed by the host", () -> hostReceivedAlert("could not find one among the available providers"));
    }

    @Test
    void providerWithAnIncompatibleModuleVersionIsRefused() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        // GHOST is announced with a module whose MPSingleBarEvent entry the consumer cannot match.
        announceFakeProvider(consumer, GHOST, true, true, incompatibleModule());
        List<Boolean> statuses = new CopyOnWriteArrayList<>();

        consumer.connectToProvider(GHOST, statuses::add);

        // A refusal leaves no subscription provider and raises a host alert. Unlike a timeout, it
        // never calls the status listener, so statuses stays empty.
        assertTrue(consumer.getSubscriptionProviders().isEmpty());
        await("alert printed by the host", () -> hostReceivedAlert("versions are incompatible"));
        assertTrue(statuses.isEmpty());
    }

    @Test
    void generatorListUpdatesAreAppliedAndAnnounced() {
        List<String> updates = new CopyOnWriteArrayList<>();
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        // The generator is registered before the consumer connects, so "old added" shows that the
        // existing list is announced on connection.
        provider.registerGenerator("old", Set.of(MPSingleBarEventV1.class), null, null);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class, new ProviderStatusListener() {
            @Override
            public void providerUpdateGenerator(String providerName, String addonConsumer, GeneratorInfo info, boolean isNew) {
                updates.add(info.getGeneratorName() + (isNew ? " added" : " removed"));
            }
        });
        connect(consumer, PROVIDER);
        await("initial generator announced", () -> updates.contains("old added"));

        // The consumer's generator names go from {old} to {old, new} here, and to {new} after
        // removeGenerator. Each step must also reach the listener, with isNew true for an addition
        // and false for a removal.
        provider.registerGenerator("new", Set.of(MPSingleBarEventV1.class), null, null);
        await("added generator applied and announced",
                () -> generatorNames(consumer, PROVIDER).equals(Set.of("old", "new")) && updates.contains("new added"));

        provider.removeGenerator("old");
        await("removed generator applied and announced",
                () -> generatorNames(consumer, PROVIDER).equals(Set.of("new")) && updates.contains("old removed"));
    }

    @Test
    void providerAnsweringWithANewInstanceIdLosesItsSessionAndIsAnnouncedAgain() {
        AtomicInteger announced = new AtomicInteger();
        provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class, new ProviderStatusListener() {
            @Override
            public void providerBecameAvailable(String providerName, String addonConsumer) {
                announced.incrementAndGet();
            }
        });
        List<Boolean> statuses = connect(consumer, PROVIDER);
        await("first announcement", () -> announced.get() == 1);

        // The provider is created again under the same class and name, so that its next status
        // answer carries a new instance id. The host then sends a status request for CONSUMER to
        // trigger that answer.
        provider(PulseProvider.class, true);
        host.sendUserMessage(new BrMessageRequestForProviderStatuses(CONSUMER));

        // The check is announced >= 2 rather than == 2 because only a renewed announcement is
        // required. The consumer's last connection status must be false.
        await("session dropped and provider announced again",
                () -> consumer.getSubscriptionProviders().isEmpty() && announced.get() >= 2);
        assertEquals(false, last(statuses));
    }

    @Test
    void throwingLiveListenerEndsOnlyItsOwnSubscription() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        AtomicInteger calls = new AtomicInteger();
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        // The listener counts its calls and then throws on every event.
        consumer.subscribeToLiveData(PROVIDER, GEN, event -> {
            calls.incrementAndGet();
            throw new IllegalStateException("listener failure (expected by the test)");
        }, statuses::add);
        await("subscribed", () -> statuses.contains(true));
        // settle() runs after the subscription is confirmed and before the first event is sent.
        settle();

        // The listener's exception must not reach the provider's send call; instead the consumer's
        // subscription status ends with false.
        assertDoesNotThrow(() -> provider.sendLiveEventToAllConsumers(GEN, bar(1)));
        assertEquals(false, last(statuses));

        // A second event sent after the subscription ended is not delivered, so the count stays at
        // 1.
        provider.sendLiveEventToAllConsumers(GEN, bar(2));
        assertEquals(1, calls.get());
    }

    /**
     * Returns the message dispatcher held by the broker's controllers for this broadcaster.
     */
    private static MessageDispatchApi dispatcher(Broadcaster broadcaster) {
        return broker(broadcaster).controllers.getMessageDispatcher();
    }

    /** The consumer's own module, but with a single-bar event of a version it cannot reach. */
    private static Map<String, VersionInfo> incompatibleModule() {
        // Copies the module map that the class scan finds for the marketpulse broadcasting package
        // into a HashMap, so one entry can be replaced without changing the scan's map.
        Map<String, VersionInfo> module = new HashMap<>(VersionChekingFactory
                .getClassSearcher(true, "com.belmeza.addons.marketpulse.broadcasting").getInfoClasses());
        // Only the MPSingleBarEvent key is replaced, so the mismatch is limited to that one event
        // and every other entry is the consumer's own.
        module.put("MPSingleBarEvent", new VersionInfo(MPSingleBarEventV1.class,
                "com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV9", "MPSingleBarEvent", 9, false));
        return module;
    }
}
