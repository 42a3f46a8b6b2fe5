package com.belmeza.addons.marketpulse.broadcasting;

import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.view.BroadcastFactory;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPFilterV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.util.Set;

import velox.api.layer1.Layer1ApiProvider;

/**
 * Does the host's part with the stand-in host: loads a market-pulse provider add-on and a consumer
 * add-on into one JVM and prints what the consumer sees. The stand-in host gives the provider no
 * licence, so the provider is announced but not licensed and the connection is refused.
 */
public final class BroadcastingExample {

    /** The provider add-on's class; its package holds the market-pulse event module. */
    static final class PulseProvider {
    }

    /** The consumer add-on's class. */
    static final class PulseConsumer {
    }

    private BroadcastingExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        Layer1ApiProvider host = new Layer1ApiProvider();
        String providerName = PulseProvider.class.getName();

        BroadcasterConsumer consumer = BroadcastFactory.getBroadcasterConsumer(host, "Pulse consumer", PulseConsumer.class,
                new ProviderStatusListener() {
                    @Override
                    public void providerBecameAvailable(String provider, String providerId) {
                        System.out.println("Consumer sees: provider " + provider + " became available");
                    }

                    @Override
                    public void providerBecameUnavailable(String provider, String providerId) {
                        System.out.println("Consumer sees: provider " + provider + " is announced but not available");
                    }
                });
        consumer.start();

        BroadcasterProvider provider = BroadcastFactory.getBroadcasterProvider(host, "Market pulse", PulseProvider.class);
        provider.registerGenerator("pulse", Set.of(MPSingleBarEventV1.class), new MPFilterV1(0.25), null);
        // The host hands the provider no licence expiry, so the check fails.
        System.out.println("Provider licensed to broadcast: " + provider.checkUserLicenses(null));
        provider.start();
        Thread.sleep(500);

        System.out.println("Consumer sees available providers: " + consumer.getAvailableProviders());
        System.out.println("Consumer sees the provider licensed: " + consumer.providerIsLicensedToBroadcast(providerName).orElse(null));
        consumer.connectToProvider(providerName,
                connected -> System.out.println("Consumer sees: connected to the provider " + connected));
        Thread.sleep(500);
        System.out.println("Consumer sees connected providers: " + consumer.getSubscriptionProviders());

        provider.finish();
        consumer.finish();
    }
}
