package com.belmeza.addons.broadcasting.implementations.view;

import com.belmeza.addons.broadcasting.api.view.BroadcastSettings;
import com.belmeza.addons.broadcasting.api.view.BroadcasterConsumer;
import com.belmeza.addons.broadcasting.api.view.BroadcasterProvider;
import com.belmeza.addons.broadcasting.api.view.listeners.ProviderStatusListener;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.base.facade.ConsumerFacade;
import com.belmeza.addons.broadcasting.implementations.base.facade.ProviderFacade;
import com.belmeza.addons.broadcasting.implementations.base.broadcasters.SettingsImpl;

import velox.api.layer1.Layer1ApiProvider;

/**
 * Class that provides implementations of the Broadcaster API
 */
public final class BroadcastFactory {

	/**
	 * Broadcaster settings that are always the same.
	 */
	private static final ConnectionSettings settings = SettingsImpl.create();

	/**
	 * Private constructor to prevent instantiation.
	 */
	private BroadcastFactory() {
	}

	/**
	 * Returns a new instance of {@code BroadcasterConsumer} with the provided API
	 * provider, full name, and service class.
	 * 
	 * @param provider    The API provider
	 * @param addonName     The addon name of the client addon. If nothing stands out
	 *                    as the right choice, consider using full name of your addon
	 *                    class.
	 * @param addonClass  The service class
	 * @return A new instance of {@code BroadcasterConsumer}
	 */
	public static BroadcasterConsumer getBroadcasterConsumer(Layer1ApiProvider provider, String addonName, Class<?> addonClass) {
		// This is the same as the overload below with no status listener. All consumers and
		// providers share the single settings object created at class load.
		return new ConsumerFacade(provider, addonName, addonClass, settings);
	}

	/**
	 * Returns a new instance of {@code BroadcasterConsumer} with the provided API
	 * provider, full name, service class, and provider status listener.
	 * 
	 * @param provider      The API provider
	 * @param addonName       The addon name of the client addon. If nothing stands out as the
	 *                      right choice, consider using full name of your addon
	 *                      class.
	 * @param addonClass    The service class
	 * @param statusListener The provider status listener
	 * @return A new instance of {@code BroadcasterConsumer}
	 */
	public static BroadcasterConsumer getBroadcasterConsumer(Layer1ApiProvider provider, String addonName, Class<?> addonClass,
			ProviderStatusListener statusListener) {
		ConsumerFacade consumer = new ConsumerFacade(provider, addonName, addonClass, settings);
		// A null listener is allowed and simply skips registration.
		if (statusListener != null) {
			consumer.setProviderStatusListener(statusListener);
		}
		return consumer;
	}

	/**
	 * Returns a new instance of {@code BroadcasterProvider} with the provided API
	 * provider, full name, and service class.
	 * 
	 * @param provider   The API provider
	 * @param addonName    The addon name of the client addon. If nothing stands out as
	 *                   the right choice, consider using full name of your addon
	 *                   class.
	 * @param addonClass The service class
	 * @return A new instance of {@code BroadcasterProvider}
	 */
	public static BroadcasterProvider getBroadcasterProvider(Layer1ApiProvider provider, String addonName, Class<?> addonClass) {
		// Providers take no status listener, only the shared settings.
		return new ProviderFacade(provider, addonName, addonClass, settings);
	}

	/**
	 * Returns the broadcaster settings.
	 * 
	 * @return The broadcaster settings
	 */
	public static BroadcastSettings getSettings() {
		// This is the same object passed to every consumer and provider, exposed through its
		// BroadcastSettings view.
		return settings;
	}
}
