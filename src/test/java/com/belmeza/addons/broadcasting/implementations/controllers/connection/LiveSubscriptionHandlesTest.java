/*
 * Checks that closing a live-subscription handle before the provider has confirmed still ends with
 * the subscription closed once confirmation arrives. The tests share a ProviderConnection context,
 * and a MessageSender whose send only records each message, so they can read back what would have
 * gone out. Status changes and close notifications are also collected into lists. The first test
 * drives a LiveConnectionController through the technical-connection callback of the request it
 * sent. The second drives a SubscriptionConnection directly by calling activate.
 */
package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.broadcasters.SettingsImpl;
import com.belmeza.addons.broadcasting.implementations.controllers.live.SubscriptionConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.BrMessageLiveDataConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.CloseConnection;
import com.belmeza.addons.broadcasting.implementations.messages.dataprotocol.SubscribedTechnicalMessage;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseConsumer;
import com.belmeza.addons.marketpulse.broadcasting.TestAddons.PulseProvider;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import velox.api.layer1.Layer1ApiProvider;

/**
 * A consumer's live-subscription handles that close before the provider has confirmed the
 * subscription.
 */
class LiveSubscriptionHandlesTest {

    private final ProviderConnection context = new ProviderConnection(PulseConsumer.class, "consumer", SettingsImpl.create());
    private final List<Object> sent = new ArrayList<>();
    /**
     * send is overridden so nothing goes to the host provider; each outgoing message is appended
     * to sent in order, which is why the first test can take the subscription request as
     * sent.get(0).
     */
    private final MessageSender sender = new MessageSender("id", context, "consumer", new Layer1ApiProvider()) {
        @Override
        public void send(Object message) {
            sent.add(message);
        }
    };
    /**
     * statuses gets every boolean passed to the status callback, and closes gets whatever each
     * close handler receives, so the assertions can check both count and order.
     */
    private final List<Boolean> statuses = new ArrayList<>();
    private final List<Object> closes = new ArrayList<>();

    @Test
    void closeBeforeTheConfirmationClosesTheSubscriptionWhenItIsConfirmed() {
        LiveConnectionController controller = new LiveConnectionController(context, sender, PulseProvider.class.getName(),
                "pulse", MPSingleBarEventV1.class, new VersionConversionLayer(null, null, null), event -> { }, statuses::add);
        // The close handler is attached before subscribe, so a close that is applied later, on
        // confirmation, is recorded.
        controller.setCloseHandler(closes::add);
        controller.subscribe("pulse");

        // The close comes after subscribe but before any confirmation; the cast assumes the first
        // sent message is the BrMessageLiveDataConnection request, whose technicalConnection
        // consumer then receives a SubscribedTechnicalMessage as on confirmation.
        controller.close();
        ((BrMessageLiveDataConnection) sent.get(0)).technicalConnection.accept(new SubscribedTechnicalMessage());

        assertEquals(1, closes.size());
        assertInstanceOf(CloseConnection.class, closes.get(0));
        // Expected trace: true when the confirmation arrives, then false when the earlier close
        // takes effect, with exactly one CloseConnection passed to the close handler.
        assertEquals(List.of(true, false), statuses);
    }

    @Test
    void closeBeforeTheProvidersAnswerClosesTheSubscriptionWhenItIsAnswered() {
        SubscriptionConnection connection = new SubscriptionConnection(context, sender, PulseProvider.class.getName(),
                MPSingleBarEventV1.class, new VersionConversionLayer(null, null, null), event -> { }, statuses::add);
        connection.subscribe("pulse");

        // Close comes before activate, and the close handler is set only after activate, yet the
        // test expects it to receive exactly one CloseConnection, so the pending close must not be
        // lost before a handler exists.
        connection.close();
        // as the live-data handler does with the provider's answer
        connection.activate();
        connection.setCloseHandler(closes::add);

        assertEquals(1, closes.size());
        assertInstanceOf(CloseConnection.class, closes.get(0));
    }
}
