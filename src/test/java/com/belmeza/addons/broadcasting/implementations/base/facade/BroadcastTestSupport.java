/*
 * Sets up and tears down each facade test. Before each test it builds a new Layer1ApiProvider host
 * and tees System.out into an in-memory buffer. After each test it finishes every broadcaster it
 * made, newest first, and then puts the console back. Tests create providers and consumers through
 * provider and consumer, which register them with track so that cleanup reaches them; finish takes
 * one out of that list early so it is not finished twice. Delivery is asynchronous, so tests
 * either poll with await or call settle, which waits on the sender executor of each tracked
 * broadcaster. broker and announceFakeProvider reach into a broadcaster's internals.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.fail;

import com.belmeza.addons.broadcasting.api.view.Broadcaster;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.CrashWrappingUtilities;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.view.BroadcastFactory;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.OtherConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.OtherProvider;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import velox.api.layer1.Layer1ApiAdminAdapter;
import velox.api.layer1.Layer1ApiProvider;

/**
 * A fresh stand-in host per test, the broadcasters made on it (all finished after the test), a
 * copy of what the host prints, and polling helpers for the asynchronous message delivery.
 */
abstract class BroadcastTestSupport {

    /**
     * Providers and consumers are known by the fully qualified name of their add-on class, so
     * these are the names that tests compare with getAvailableProviders, getConsumers and the
     * listener callbacks.
     */
    static final String PROVIDER = PulseProvider.class.getName();
    static final String OTHER_PROVIDER = OtherProvider.class.getName();
    static final String CONSUMER = PulseConsumer.class.getName();
    static final String OTHER_CONSUMER = OtherConsumer.class.getName();
    /** A provider name no add-on answers to, in the market-pulse package. */
    static final String GHOST = "com.belmeza.addons.marketpulse.broadcasting.Ghost";
    /**
     * Generator name used by tests that register only one generator.
     */
    static final String GEN = "pulse";

    /**
     * A new host for each test, so listeners and registrations from one test never reach the next;
     * every factory call and recordBus use it.
     */
    Layer1ApiProvider host;
    /**
     * Kept in creation order: finishAll walks it backwards, and settle walks it forwards.
     */
    private final List<Broadcaster> broadcasters = new ArrayList<>();
    /**
     * Receives every byte written to System.out during the test. ByteArrayOutputStream
     * synchronizes its own writes on itself, so readers take its monitor to get a whole snapshot.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream originalOut;

    @BeforeEach
    void createHost() {
        host = new Layer1ApiProvider();
        originalOut = System.out;
        // A local copy that the anonymous stream captures, because originalOut is a field that
        // changes between tests.
        PrintStream original = originalOut;
        // Each byte goes both to the real console and into printed, so test output stays visible
        // and can also be searched; println flushes because autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                original.write(b);
                printed.write(b);
            }

            // Overridden so that an array is passed on in one call instead of byte by byte through
            // the default write(int) loop.
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                printed.write(b, off, len);
            }
        }, true));
    }

    @AfterEach
    void finishAll() {
        // Broadcasters are finished from newest to oldest, so a consumer created after its
        // provider is finished first. A finish that throws is printed and the loop goes on, so the
        // remaining broadcasters are still finished.
        for (int i = broadcasters.size() - 1; i >= 0; i--) {
            try {
                broadcasters.get(i).finish();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        broadcasters.clear();
        try {
            CrashWrappingUtilities.throwExceptionIfNeed();
        } catch (RuntimeException ignored) {
            // an exception kept from a listener of this test must not surface in the next one
        }
        // Restored only after finishing, so anything printed while finishing still passes through
        // the tee.
        System.setOut(originalOut);
    }

    <T extends Broadcaster> T track(T broadcaster) {
        // Returns its argument so that a factory call can be wrapped in place.
        broadcasters.add(broadcaster);
        return broadcaster;
    }

    void finish(Broadcaster broadcaster) {
        // Removed before finishing, so finishAll will not finish it a second time.
        broadcasters.remove(broadcaster);
        broadcaster.finish();
    }

    /** A started provider; its licence flag is set directly, the licence check stays untouched. */
    BroadcasterProvider provider(Class<?> addonClass, boolean licensed) {
        // The simple class name is the second factory argument. The licence flag is set on the
        // broker's broadcaster before start, so the provider is already in that state when it
        // starts.
        BroadcasterProvider provider = track(BroadcastFactory.getBroadcasterProvider(host, addonClass.getSimpleName(), addonClass));
        broker(provider).broadcaster.setInitialized(licensed);
        provider.start();
        return provider;
    }

    BroadcasterConsumer consumer(Class<?> addonClass) {
        BroadcasterConsumer consumer = track(BroadcastFactory.getBroadcasterConsumer(host, addonClass.getSimpleName(), addonClass));
        consumer.start();
        return consumer;
    }

    BroadcasterConsumer consumer(Class<?> addonClass, ProviderStatusListener listener) {
        BroadcasterConsumer consumer = track(
                BroadcastFactory.getBroadcasterConsumer(host, addonClass.getSimpleName(), addonClass, listener));
        consumer.start();
        return consumer;
    }

    /** Connects once the provider is listed and returns the statuses its listener heard. */
    static List<Boolean> connect(BroadcasterConsumer consumer, String providerName) {
        // Waits for the provider to be listed first. The status list is a CopyOnWriteArrayList
        // because callbacks fill it while await polls it.
        await(providerName + " available", () -> consumer.getAvailableProviders().contains(providerName));
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        consumer.connectToProvider(providerName, statuses::add);
        await("connected to " + providerName, () -> statuses.contains(true));
        return statuses;
    }

    /** Subscribes and waits for the confirmation; the collected events are returned. */
    List<Object> subscribe(BroadcasterConsumer consumer, String generator, List<Boolean> statuses) {
        List<Object> events = new CopyOnWriteArrayList<>();
        // Always subscribes at PROVIDER. The caller's status list is reused, so if it already
        // holds true (for example, the list returned by connect), the await passes at once; settle
        // then lets the subscription arrive before events are sent.
        consumer.subscribeToLiveData(PROVIDER, generator, events::add, statuses::add);
        await("subscribed to " + generator, () -> statuses.contains(true));
        settle();
        return events;
    }

    static Broker broker(Broadcaster broadcaster) {
        // Throws ClassCastException for any Broadcaster that is not a BroadcasterBase.
        return ((BroadcasterBase) broadcaster).broker;
    }

    static void await(String what, BooleanSupplier condition) {
        // Uses a default timeout of 3000 ms.
        await(what, 3000, condition);
    }

    static void await(String what, long timeoutMs, BooleanSupplier condition) {
        // The condition is tested before the deadline, so one that is already true returns without
        // sleeping. With 1000 ms and 10 ms sleeps there are about 100 polls before fail throws and
        // ends the loop.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Not within " + timeoutMs + " ms: " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again before the test fails with an AssertionError.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until every message already handed to the sender executors of this test's
     * broadcasters has been delivered, twice over so that replies are delivered too.
     */
    void settle() {
        // A second round catches replies that were queued by message handling in the first round.
        for (int round = 0; round < 2; round++) {
            for (Broadcaster broadcaster : broadcasters) {
                try {
                    // Submits an empty task and waits up to 2 seconds for each broadcaster; a
                    // timeout, interruption or failure becomes an AssertionError.
                    broker(broadcaster).executorHolder.getSenderExecutor().submit(() -> { }).get(2, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** True when the host printed a line holding every fragment. */
    boolean hostReceived(String... fragments) {
        // All fragments must appear on one line that begins with the host's prefix. With no
        // fragments, any such line matches.
        return printedLines().anyMatch(line -> line.startsWith("Host received: ")
                && List.of(fragments).stream().allMatch(line::contains));
    }

    /** True when the host printed an alert whose text, unwrapped, holds the words. */
    boolean hostReceivedAlert(String words) {
        // Spaces are removed from the words, and all whitespace and <br> are removed from the
        // text, so a wrapped alert still matches. For example, "license does not allow
        // broadcasting" is searched as "licensedoesnotallowbroadcasting".
        String wanted = words.replace(" ", "");
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        // The text is split on the prefix instead of on line breaks, so a single alert may span
        // several printed lines.
        return Arrays.stream(text.split("Host received: ")).anyMatch(part -> part.startsWith("Alert{")
                && part.replace("<br>", "").replaceAll("\\s", "").contains(wanted));
    }

    private java.util.stream.Stream<String> printedLines() {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        // String.lines splits on \n, \r and \r\n.
        return text.lines();
    }

    /** Records every message the host hands to its listeners. */
    List<Object> recordBus() {
        // Collects whatever the host passes to onUserMessage, in arrival order.
        List<Object> messages = new CopyOnWriteArrayList<>();
        host.addListener(new Layer1ApiAdminAdapter() {
            @Override
            public void onUserMessage(Object data) {
                messages.add(data);
            }
        });
        return messages;
    }

    static Set<String> generatorNames(BroadcasterConsumer consumer, String providerName) {
        // Collected into a set, so order and repeated names are dropped.
        return consumer.getGeneratorsInfo(providerName).stream().map(GeneratorInfo::getGeneratorName).collect(Collectors.toSet());
    }

    static GeneratorInfo generator(BroadcasterConsumer consumer, String name) {
        // Always searches the generators of PROVIDER; throws NoSuchElementException when no
        // generator has that name.
        return consumer.getGeneratorsInfo(PROVIDER).stream().filter(g -> g.getGeneratorName().equals(name)).findFirst().orElseThrow();
    }

    /** Makes the consumer know a provider no add-on stands behind, as if it had announced itself. */
    static void announceFakeProvider(BroadcasterConsumer consumer, String providerName, boolean online, boolean licensed,
                                     Map<String, VersionInfo> module) {
        // Built directly and put into the consumer's registry map under providerName, replacing
        // any entry already there.
        AddonInfo info = new AddonInfo(providerName, "Ghost", licensed);
        info.setOnline(online);
        info.setClassesInBrModule(module);
        broker(consumer).broadcaster.getConnectionRegistry().getAddonInfos().put(providerName, info);
    }

    static <T> T last(List<T> list) {
        // Returns null for an empty list.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static MPSingleBarEventV1 bar(long time) {
        // Only the time varies; tests build their expected bars with this same helper.
        return new MPSingleBarEventV1(time, 10, 0.5);
    }
}
