package com.belmeza.addons.broadcasting.implementations.controllers.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.broadcasters.SettingsImpl;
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

class LiveConnectionControllerTest {

    @Test
    void closeBeforeTheConfirmationClosesTheSubscriptionWhenItIsConfirmed() {
        ProviderConnection context = new ProviderConnection(PulseConsumer.class, "consumer", SettingsImpl.create());
        List<Object> sent = new ArrayList<>();
        MessageSender sender = new MessageSender("id", context, "consumer", new Layer1ApiProvider()) {
            @Override
            public void send(Object message) {
                sent.add(message);
            }
        };
        List<Boolean> statuses = new ArrayList<>();
        LiveConnectionController controller = new LiveConnectionController(context, sender, PulseProvider.class.getName(),
                "pulse", MPSingleBarEventV1.class, new VersionConversionLayer(null, null, null), event -> { }, statuses::add);
        List<Object> closes = new ArrayList<>();
        controller.setCloseHandler(closes::add);
        controller.subscribe("pulse");

        controller.close();
        ((BrMessageLiveDataConnection) sent.get(0)).technicalConnection.accept(new SubscribedTechnicalMessage());

        assertEquals(1, closes.size());
        assertInstanceOf(CloseConnection.class, closes.get(0));
        assertEquals(List.of(true, false), statuses);
    }
}
