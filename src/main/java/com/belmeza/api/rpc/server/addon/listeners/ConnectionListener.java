package com.belmeza.api.rpc.server.addon.listeners;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;

/**
 * Class that provides current connection status for the addon, that acts as a client.
 */
public class ConnectionListener implements ConnectionStatusListener {

	/** Field that stores current status. */
	private boolean connectionStatus = false;
	
	/**
	 * The argument is the new status itself, and it replaces the stored value.
	 */
	@Override
	public void reactToStatusChanges(boolean statusChanged) {
		connectionStatus = statusChanged;
	}

	/**
	 * Returns the current connection status.
	 */
	public boolean isConnected() {
		// This stays false until the first callback arrives.
		return connectionStatus;
	}

}
