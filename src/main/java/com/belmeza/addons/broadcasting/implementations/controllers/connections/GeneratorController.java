package com.belmeza.addons.broadcasting.implementations.controllers.connections;

import com.belmeza.addons.broadcasting.api.view.listeners.LiveEventListener;

/**
 * One live subscription to a generator, on either side of a session.
 */
public interface GeneratorController {

    void close();

    LiveEventListener getEventListener();
}
