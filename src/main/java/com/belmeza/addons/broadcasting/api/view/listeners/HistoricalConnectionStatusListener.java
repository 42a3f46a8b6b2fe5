package com.belmeza.addons.broadcasting.api.view.listeners;

/**
 * Listener to capture the current connection status of event consumer with event provider.
 * Provides method for reacting to connection statuses. 
 *
 */
public interface HistoricalConnectionStatusListener extends BrListener{
	
	/**
	 * This method is called when a historical data subscription is connected or disconnected from the event consumer. 
	 * You can implement any logic in this method.
	 * 
	 * @param status  the current connection status
	 */
	void reactToStatusChanges(boolean status);
}
