/*
 * Given to subscribeToLiveData; receives the live subscription's status as a boolean.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface LiveConnectionStatusListener extends BrListener {

    void reactToStatusChanges(boolean status);
}
