package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.implementations.controllers.ControllerRegistry;
import com.belmeza.addons.broadcasting.implementations.controllers.ExecutorHolder;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

/**
 * What every controller and handler of one add-on shares: its state, its sender, the registry of
 * controllers and the executors.
 */
public class Broker {

    public final ProviderConnection broadcaster;
    public final MessageSender sender;
    public final ControllerRegistry controllers;
    public final ExecutorHolder executorHolder;

    public Broker(ProviderConnection broadcaster, MessageSender sender, ControllerRegistry controllers,
                  ExecutorHolder executorHolder) {
        this.broadcaster = broadcaster;
        this.sender = sender;
        this.controllers = controllers;
        this.executorHolder = executorHolder;
    }
}
