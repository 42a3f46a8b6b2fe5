/*
 * Registered through addConnectionListener; receives the consumer's name on connect and
 * disconnect.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface ConnectionToConsumersStatusListener extends BrListener {

    void onConsumerConnected(String consumerName);

    void onConsumerDisconnected(String consumerName);
}
