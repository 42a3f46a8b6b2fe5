/*
 * Tests BroadcasterConsumer against real providers on the shared host: listing, licence reports,
 * connecting, subscribing, historical data, generator info and status listeners. Each test builds
 * its broadcasters through the support class, then waits for asynchronous messages with await or
 * settle before asserting. BarHistory supplies historical answers that are derived only from the
 * request parameters, so expected results can be written as bar times.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface;
import com.belmeza.addons.broadcasting.api.view.BrDataStructureInterface.TreeResponseInterval;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.OtherProvider;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPDoubleBarEventV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPFilterV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ConsumerFacadeTest extends BroadcastTestSupport {

    @Test
    void startedConsumerLearnsOfProvidersAndIgnoresMessagesAfterFinish() {
        provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        await("provider answers the status request", () -> consumer.getAvailableProviders().contains(PROVIDER));

        // After the consumer is finished, a provider started later must not become known to it.
        // settle lets any announcement be delivered before the empty result is checked.
        finish(consumer);
        provider(OtherProvider.class, true);
        settle();
        assertEquals(Optional.empty(), consumer.providerIsLicensedToBroadcast(OTHER_PROVIDER));
    }

    @Test
    void availableProvidersAreOnlyTheOnlineLicensedOnes() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        // This one is unlicensed, so it is known but not listed.
        provider(OtherProvider.class, false);
        provider(PulseProvider.class, true);
        await("both providers known", () -> consumer.providerIsLicensedToBroadcast(OTHER_PROVIDER).isPresent()
                && consumer.providerIsLicensedToBroadcast(PROVIDER).isPresent());
        // One fake provider is online but unlicensed, and the other is licensed but offline.
        // Neither is listed, so both conditions are needed.
        announceFakeProvider(consumer, GHOST + "Online", true, false, Map.of());
        announceFakeProvider(consumer, GHOST + "Licensed", false, true, Map.of());

        assertEquals(List.of(PROVIDER), consumer.getAvailableProviders());
    }

    /**
     * Each round is a new connection to a known provider, so a response that is dropped now and
     * then (the session must be stored before the request goes out) is caught here.
     */
    @Test
    void connectsAtOnceToAKnownProviderEveryTime() {
        provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        await("provider listed", () -> consumer.getAvailableProviders().contains(PROVIDER));

        // Twenty rounds of connecting and disconnecting. The session must appear right after
        // connectToProvider returns, with no waiting, and the true status must arrive within 1000
        // ms.
        for (int round = 1; round <= 20; round++) {
            List<Boolean> statuses = new CopyOnWriteArrayList<>();
            consumer.connectToProvider(PROVIDER, statuses::add);

            assertEquals(List.of(PROVIDER), consumer.getSubscriptionProviders());
            await("status listener told true in round " + round + " of 20", 1000, () -> statuses.contains(true));
            consumer.disconnectFromProvider(PROVIDER);
        }
    }

    @Test
    void connectWaitsForAProviderStartedLater() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        // Connecting before any provider exists opens no session, and the listener must never be
        // told false while it waits.
        consumer.connectToProvider(PROVIDER, statuses::add);
        assertTrue(consumer.getSubscriptionProviders().isEmpty());

        provider(PulseProvider.class, true);

        // The timeout is longer than the default 3000 ms.
        await("session opened after the provider appeared", 3500,
                () -> consumer.getSubscriptionProviders().contains(PROVIDER));
        assertFalse(statuses.contains(false));
    }

    @Test
    void unlicensedProviderIsRefusedWithAnAlertAtTheHost() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        provider(PulseProvider.class, false);
        await("provider known", () -> consumer.providerIsLicensedToBroadcast(PROVIDER).isPresent());

        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        consumer.connectToProvider(PROVIDER, statuses::add);

        await("alert printed by the host", () -> hostReceivedAlert("license does not allow broadcasting"));
        // settle runs after the alert, so any late reply has been handled before the test checks
        // that no session exists and no true status was sent.
        settle();
        assertTrue(consumer.getSubscriptionProviders().isEmpty());
        assertFalse(statuses.contains(true));
    }

    @Test
    void disconnectTellsTheListenerAndTheProvider() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        List<Boolean> statuses = connect(consumer, PROVIDER);

        consumer.disconnectFromProvider(PROVIDER);

        // Checked right after the call with no waiting, so the false status must arrive before
        // disconnectFromProvider returns; the provider side is asynchronous and is awaited.
        assertEquals(false, last(statuses));
        assertTrue(consumer.getSubscriptionProviders().isEmpty());
        await("provider dropped the consumer", () -> provider.getConsumers().isEmpty());
    }

    @Test
    void historicalDataComesFromTheProvidersDataStructureInAllFourForms() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null);
        // The converter passes events through unchanged and turns any other object, read as a Long
        // time, into a bar. BarHistory answers with raw times under the key "bar", so the
        // assertions below expect bars keyed by the event class name.
        provider.registerDataStructureInterface(new BarHistory(), o -> o instanceof Event e ? e : bar((Long) o));
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        BrDataStructureInterface data = consumer.getDataStructureInterface(PROVIDER);
        Class<?>[] bars = {MPSingleBarEventV1.class};
        String key = MPSingleBarEventV1.class.getName();

        // Starting at 100 with step 10 and count 3, the times are 100, 110 and 120.
        List<TreeResponseInterval> intervals = data.get(PulseConsumer.class, GEN, 100, 10, 3, "ES", bars);
        assertEquals(List.of(bar(100), bar(110), bar(120)), intervals.stream().map(i -> i.events.get(key)).toList());
        // The range 5 to 8 excludes its end, so the times are 5, 6 and 7.
        assertEquals(List.of(bar(5), bar(6), bar(7)), data.get(PulseConsumer.class, GEN, 5, 8, "ES"));
        assertEquals(bar(42), data.get(PulseConsumer.class, GEN, 42, "ES", bars).events.get(key));
        assertEquals(List.of(bar(77)), data.get(PulseConsumer.class, GEN, 77, "ES"));
    }

    @Test
    void liveEventsReachSubscriptionsWithAndWithoutEventClass() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator("bars", Set.of(MPSingleBarEventV1.class), null, null);
        provider.registerGenerator("doubles", Set.of(MPDoubleBarEventV1.class), null, null);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        List<Object> events = new CopyOnWriteArrayList<>();
        List<Boolean> statuses = new CopyOnWriteArrayList<>();

        consumer.subscribeToLiveData(PROVIDER, "bars", events::add, statuses::add);
        consumer.subscribeToLiveData(PROVIDER, "doubles", MPDoubleBarEventV1.class, events::add, statuses::add);
        // Both subscriptions are confirmed before any events are sent: one without an event class
        // and one with MPDoubleBarEventV1.
        await("both subscriptions confirmed", () -> statuses.equals(List.of(true, true)));

        Event single = bar(1);
        Event dual = new MPDoubleBarEventV1(2, 60, 0, 0, 0, 100);
        provider.sendLiveEventToAllConsumers("bars", single);
        provider.sendLiveEventToAllConsumers("doubles", dual);
        // Checked right after sending, with no waiting, and in send order.
        assertEquals(List.of(single, dual), events);
    }

    @Test
    void unsubscribeEndsDeliveryAndTellsTheStatusListener() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        List<Object> events = subscribe(consumer, GEN, statuses);

        consumer.unsubscribeFromLiveData(PROVIDER, GEN);
        // An event sent after unsubscribing must not reach the listener.
        provider.sendLiveEventToAllConsumers(GEN, bar(1));

        assertEquals(false, last(statuses));
        assertTrue(events.isEmpty());
    }

    @Test
    void generatorsInfoDescribesTheConnectedProvidersGenerators() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        // The filter and settings given here must come back in the consumer's GeneratorInfo.
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), new MPFilterV1(0.25), "settings");
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);

        List<GeneratorInfo> infos = consumer.getGeneratorsInfo(PROVIDER);

        assertEquals(1, infos.size());
        assertEquals(GEN, infos.get(0).getGeneratorName());
        assertArrayEquals(new Class<?>[] {MPSingleBarEventV1.class}, infos.get(0).getEvents());
        assertInstanceOf(MPFilterV1.class, infos.get(0).getFilter());
        assertEquals("settings", infos.get(0).getSettings());
        // A provider that is not connected gives an empty list.
        assertTrue(consumer.getGeneratorsInfo(OTHER_PROVIDER).isEmpty());
    }

    @Test
    void filterAndSettingsListenersFollowTheProvidersUpdates() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        MPFilterV1 initialFilter = new MPFilterV1(0.25);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), initialFilter, "initial");
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        List<Object> filters = new CopyOnWriteArrayList<>();
        List<Object> settings = new CopyOnWriteArrayList<>();

        consumer.setListenersForGenerator(PROVIDER, GEN, filters::add, settings::add);
        // Asserted with no waiting: setting the listeners hands them the current filter and
        // settings at once.
        assertEquals(List.of(initialFilter), filters);
        assertEquals(List.of("initial"), settings);

        MPFilterV1 newFilter = new MPFilterV1(0.5);
        provider.updateFilter(GEN, newFilter);
        provider.updateSettings(GEN, "changed");
        // Each listener then gets exactly one update, after the initial value.
        await("listeners told of the updates", () -> filters.equals(List.of(initialFilter, newFilter))
                && settings.equals(List.of("initial", "changed")));
    }

    @Test
    void licenceOfProvidersIsReportedAndUnknownOnesGiveEmpty() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        provider(PulseProvider.class, true);
        provider(OtherProvider.class, false);
        await("both providers known", () -> consumer.providerIsLicensedToBroadcast(PROVIDER).isPresent()
                && consumer.providerIsLicensedToBroadcast(OTHER_PROVIDER).isPresent());

        assertEquals(Optional.of(true), consumer.providerIsLicensedToBroadcast(PROVIDER));
        assertEquals(Optional.of(false), consumer.providerIsLicensedToBroadcast(OTHER_PROVIDER));
        // A provider that was never announced gives an empty Optional, unlike an unlicensed one,
        // which gives false.
        assertEquals(Optional.empty(), consumer.providerIsLicensedToBroadcast(GHOST));
    }

    @Test
    void providerStatusListenerHearsAProviderComeAndGo() {
        List<String> heard = new CopyOnWriteArrayList<>();
        // This listener is passed at construction, before the provider starts.
        consumer(PulseConsumer.class, new ProviderStatusListener() {
            @Override
            public void providerBecameAvailable(String providerName, String addonConsumer) {
                heard.add("available " + providerName);
            }

            @Override
            public void providerBecameUnavailable(String providerName, String addonConsumer) {
                heard.add("unavailable " + providerName);
            }
        });
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        await("available announced", () -> heard.equals(List.of("available " + PROVIDER)));

        finish(provider);

        await("unavailable announced", () -> heard.equals(List.of("available " + PROVIDER, "unavailable " + PROVIDER)));
    }

    /** Historical data built from the request's own parameters, as raw times or as events. */
    private static final class BarHistory implements BrDataStructureInterface {

        /**
         * Gives n intervals at t0, t0 + step, and so on.
         */
        @Override
        public List<TreeResponseInterval> get(Class<?> clazz, String generatorName, long t0, long step, int n,
                                              String alias, Class<?>[] classesOfEvents) {
            List<TreeResponseInterval> result = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                result.add(interval(t0 + i * step, classesOfEvents));
            }
            return result;
        }

        /**
         * Gives raw Long times from t0 up to t1, excluding t1; if t1 is not greater than t0, the
         * list is empty.
         */
        @Override
        public List<Object> get(Class<?> clazz, String generatorName, long t0, long t1, String alias) {
            List<Object> result = new ArrayList<>();
            for (long t = t0; t < t1; t++) {
                result.add(t);
            }
            return result;
        }

        /**
         * Gives one interval at t1.
         */
        @Override
        public TreeResponseInterval get(Class<?> clazz, String generatorName, long t1, String alias,
                                        Class<?>[] classesOfEvents) {
            return interval(t1, classesOfEvents);
        }

        /**
         * The only form that gives real events instead of raw times.
         */
        @Override
        public List<? extends Event> get(Class<?> clazz, String generatorName, long t1, String alias) {
            return List.of(bar(t1));
        }

        /** Holds the raw time only when the bar events were asked for. */
        private static TreeResponseInterval interval(long time, Class<?>[] classesOfEvents) {
            TreeResponseInterval interval = new TreeResponseInterval();
            // The key is "bar" with the raw time, so any conversion to class-name keys and bar
            // events happens after this returns.
            interval.events = Arrays.asList(classesOfEvents).contains(MPSingleBarEventV1.class)
                    ? Map.of("bar", time) : Map.of();
            return interval;
        }
    }
}
