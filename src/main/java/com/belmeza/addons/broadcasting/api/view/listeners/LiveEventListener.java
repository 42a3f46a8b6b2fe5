/*
 * Receives the live events of a subscription made through subscribeToLiveData, typed only as
 * Object.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface LiveEventListener extends BrListener {

    void giveEvent(Object event);
}
