/*
 * Registered through addSubscriptionListener; receives the consumer and generator names when
 * live-data subscriptions open or close.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface SubscriptionToConsumersStatusListener extends BrListener {

    void onConsumerSubscribed(String consumerName, String generatorName);

    void onConsumerUnsubscribed(String consumerName, String generatorName);
}
