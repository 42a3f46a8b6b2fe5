/*
 * Tests BroadcasterProvider from the consumer's side: going offline, listing consumers,
 * registering and removing generators, filter and settings updates, live delivery, and the
 * connection and subscription listeners. Providers and consumers come from the support class, and
 * each assertion that depends on messages first waits with await or settle.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionToConsumersStatusListener;
import com.belmeza.addons.broadcasting.api.view.listeners.SubscriptionToConsumersStatusListener;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.OtherConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPDoubleBarEventV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPFilterV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ProviderFacadeTest extends BroadcastTestSupport {

    @Test
    void licensedProviderAnnouncesItselfAndGoesOfflineOnFinish() {
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        List<Boolean> statuses = connect(consumer, PROVIDER);

        // Finishing the provider must clear both of the consumer's lists and end with a false
        // status.
        finish(provider);

        await("consumer sees the provider offline and disconnected",
                () -> consumer.getAvailableProviders().isEmpty() && consumer.getSubscriptionProviders().isEmpty());
        assertEquals(false, last(statuses));
    }

    @Test
    void getConsumersListsEveryConnectedConsumer() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        connect(consumer(PulseConsumer.class), PROVIDER);
        connect(consumer(OtherConsumer.class), PROVIDER);

        // Connected consumers are listed by class name, in no fixed order.
        assertEquals(Set.of(CONSUMER, OTHER_CONSUMER), new HashSet<>(provider.getConsumers()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void generatorsRegisteredInAllThreeFormsReachConsumersWithAliases() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);

        provider.registerGenerator("set", Set.of(MPSingleBarEventV1.class), null, null);
        // The form with aliases; generators registered without them report an empty alias set.
        provider.registerGenerator("aliased", Set.of(MPSingleBarEventV1.class), null, null, Set.of("ES", "NQ"));
        provider.registerGenerator("array", new Class[] {MPDoubleBarEventV1.class}, null, null);

        await("consumer has all three generators",
                () -> generatorNames(consumer, PROVIDER).equals(Set.of("set", "aliased", "array")));
        assertEquals(Set.of("ES", "NQ"), generator(consumer, "aliased").getAliases());
        assertEquals(Set.of(), generator(consumer, "set").getAliases());
        assertArrayEquals(new Class<?>[] {MPDoubleBarEventV1.class}, generator(consumer, "array").getEvents());
    }

    @Test
    void removedGeneratorLeavesTheConsumersList() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator("kept", Set.of(MPSingleBarEventV1.class), null, null);
        provider.registerGenerator("removed", Set.of(MPSingleBarEventV1.class), null, null);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);

        // Removal happens after connecting, so it must reach the consumer as an update.
        provider.removeGenerator("removed");

        await("consumer list without the removed generator", () -> generatorNames(consumer, PROVIDER).equals(Set.of("kept")));
    }

    @Test
    void filterAndSettingsUpdatesReachEachConsumersListenersOnce() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        List<BroadcasterConsumer> consumers = List.of(consumer(PulseConsumer.class), consumer(OtherConsumer.class));
        consumers.forEach(consumer -> connect(consumer, PROVIDER));
        MPFilterV1 initialFilter = new MPFilterV1(0.25);
        // Registered after both consumers are connected, so each consumer waits for the
        // announcement before it sets listeners.
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), initialFilter, "initial");
        List<List<Object>> heard = new ArrayList<>();
        for (BroadcasterConsumer consumer : consumers) {
            await("generator announced", () -> generatorNames(consumer, PROVIDER).contains(GEN));
            List<Object> filters = new CopyOnWriteArrayList<>();
            List<Object> settings = new CopyOnWriteArrayList<>();
            consumer.setListenersForGenerator(PROVIDER, GEN, filters::add, settings::add);
            heard.add(filters);
            heard.add(settings);
        }
        MPFilterV1 filter = new MPFilterV1(0.75);

        provider.updateFilter(GEN, filter);
        provider.updateSettings(GEN, "changed");
        // settle is used instead of await because exact counts matter: an update delivered twice
        // would add an extra element.
        settle();

        // Each consumer's entries are a filter list and then a settings list: the initial value,
        // then one update.
        assertEquals(List.of(List.of(initialFilter, filter), List.of("initial", "changed"),
                List.of(initialFilter, filter), List.of("initial", "changed")), heard);
    }

    @Test
    void liveListenersAreKeyedByConsumerAndEachGetsEveryEvent() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null);
        BroadcasterConsumer first = consumer(PulseConsumer.class);
        BroadcasterConsumer second = consumer(OtherConsumer.class);
        connect(first, PROVIDER);
        connect(second, PROVIDER);
        List<Object> firstEvents = subscribe(first, GEN, new CopyOnWriteArrayList<>());
        List<Object> secondEvents = subscribe(second, GEN, new CopyOnWriteArrayList<>());

        // Live listeners are keyed by consumer name; an unknown generator gives an empty map.
        assertEquals(Set.of(CONSUMER, OTHER_CONSUMER), provider.getListenersLiveDates(GEN).keySet());
        assertTrue(provider.getListenersLiveDates("unknown").isEmpty());

        Event event = bar(5);
        provider.sendLiveEventToAllConsumers(GEN, event);
        assertEquals(List.of(event), firstEvents);
        assertEquals(List.of(event), secondEvents);
    }

    @Test
    void connectionListenerHearsConsumersConnectAndDisconnect() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        List<String> heard = new CopyOnWriteArrayList<>();
        provider.addConnectionListener(new ConnectionToConsumersStatusListener() {
            @Override
            public void onConsumerConnected(String consumerName) {
                heard.add("connected " + consumerName);
            }

            @Override
            public void onConsumerDisconnected(String consumerName) {
                heard.add("disconnected " + consumerName);
            }
        });
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        // Uses contains rather than equals, so extra entries before the connection entry do not
        // fail the test.
        await("connection heard", () -> heard.contains("connected " + CONSUMER));

        consumer.disconnectFromProvider(PROVIDER);

        // Only the last entry is compared.
        await("disconnection heard", () -> ("disconnected " + CONSUMER).equals(last(heard)));
    }

    @Test
    void subscriptionListenerHearsConsumersSubscribeAndUnsubscribe() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        provider.registerGenerator(GEN, Set.of(MPSingleBarEventV1.class), null, null);
        List<String> heard = new CopyOnWriteArrayList<>();
        provider.addSubscriptionListener(new SubscriptionToConsumersStatusListener() {
            @Override
            public void onConsumerSubscribed(String consumerName, String generatorName) {
                heard.add("subscribed " + consumerName + " " + generatorName);
            }

            @Override
            public void onConsumerUnsubscribed(String consumerName, String generatorName) {
                heard.add("unsubscribed " + consumerName + " " + generatorName);
            }
        });
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        connect(consumer, PROVIDER);
        subscribe(consumer, GEN, new CopyOnWriteArrayList<>());
        // Exactly one entry is expected, so a repeated subscription callback would fail the test.
        await("subscription heard", () -> heard.equals(List.of("subscribed " + CONSUMER + " " + GEN)));

        consumer.unsubscribeFromLiveData(PROVIDER, GEN);

        await("unsubscription heard", () -> heard.equals(
                List.of("subscribed " + CONSUMER + " " + GEN, "unsubscribed " + CONSUMER + " " + GEN)));
    }
}
