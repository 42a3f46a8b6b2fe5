/*
 * Checks that a ConnectionListener from the RPC server package, passed as the connect status
 * callback, reports not connected before connecting, connected once the consumer reaches a
 * licensed provider, and not connected after that provider is finished.
 */
package com.belmeza.addons.broadcasting.implementations.base.facade;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.api.rpc.server.addon.listeners.ConnectionListener;

import org.junit.jupiter.api.Test;

/**
 * The RPC server's listener follows a consumer's connection to a provider.
 */
class ConnectionListenerTest extends BroadcastTestSupport {

    @Test
    void reportsConnectedAfterConnectAndDisconnectedWhenTheProviderGoesAway() {
        BroadcasterProvider provider = provider(PulseProvider.class, true);
        BroadcasterConsumer consumer = consumer(PulseConsumer.class);
        // Waits for the listing so that the connect call below finds the provider already known.
        await("provider listed", () -> consumer.getAvailableProviders().contains(PROVIDER));
        ConnectionListener listener = new ConnectionListener();
        assertFalse(listener.isConnected());

        consumer.connectToProvider(PROVIDER, listener);
        await("connected", listener::isConnected);

        // Removes the provider from cleanup and finishes it now, so the consumer loses it while
        // the test is still running.
        finish(provider);
        await("disconnected", () -> !listener.isConnected());
    }
}
