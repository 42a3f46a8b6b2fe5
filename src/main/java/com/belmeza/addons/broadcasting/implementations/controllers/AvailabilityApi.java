/*
 * Declares starting and stopping an add-on's broadcast availability.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

public interface AvailabilityApi extends Shutdownable {

    void start();

    void stop();
}
