/*
 * Declares how subscription changes between a provider and a generator are reported.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

public interface SubscriptionController extends Shutdownable {
    void sendSubscriptionEvent(String providerName, String generatorName, boolean subscribed);
}
