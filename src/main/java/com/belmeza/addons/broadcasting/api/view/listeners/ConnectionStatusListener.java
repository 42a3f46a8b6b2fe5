/*
 * Consumer callback given to connectToProvider; it receives the connection status as a boolean.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface ConnectionStatusListener extends BrListener {

    void reactToStatusChanges(boolean status);
}
