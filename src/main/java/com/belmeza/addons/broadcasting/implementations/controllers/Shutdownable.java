/*
 * Lets a service be stopped by ControllerRegistry.shutdownAll; the default shutdown does nothing.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

public interface Shutdownable {

    default void shutdown() {}
}
