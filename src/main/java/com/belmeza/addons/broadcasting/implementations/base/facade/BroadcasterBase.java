package com.belmeza.addons.broadcasting.implementations.base.facade;

import com.belmeza.addons.broadcasting.api.view.BroadcastSettings;
import com.belmeza.addons.broadcasting.api.view.Broadcaster;
import com.belmeza.addons.broadcasting.implementations.base.Broker;
import com.belmeza.addons.broadcasting.implementations.base.MessageSender;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;
import com.belmeza.addons.broadcasting.implementations.controllers.AvailabilityApi;
import com.belmeza.addons.broadcasting.implementations.controllers.ControllerRegistry;
import com.belmeza.addons.broadcasting.implementations.controllers.ExecutorHolder;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.provider.ProviderConnection;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import velox.api.layer1.Layer1ApiProvider;

public class BroadcasterBase implements Broadcaster {


	private final AvailabilityApi messageRouter;
	protected final Broker broker;

	/**
	 * settings must be a ConnectionSettings, or the casts throw ClassCastException. One
	 * ExecutorHolder is shared by the sender and the controllers, and one ProviderConnection by all parts.
	 */
	public BroadcasterBase(Layer1ApiProvider apiProvider, String name, Class<?> addonClass, BroadcastSettings settings){
		//TODO should I create all definitions here
		ProviderConnection settingsManager = new ProviderConnection(addonClass, name, (ConnectionSettings) settings);
		ExecutorHolder executor = settingsManager.getExecutor();
		MessageSender mainCore = new MessageSender(addonClass.getName(), settingsManager, name, apiProvider);
		ControllerRegistry controllers = new ControllerRegistry((ConnectionSettings) settings,
				settingsManager, mainCore, executor);
		// Subclass constructors read broker right after super returns, so it has to be assigned
		// here.
		broker = controllers.getContext();

		// Built after the registry because it needs the registry's message dispatcher.
		MessagesCatcher catcher  = new MessagesCatcher(apiProvider, controllers.getMessageDispatcher(), settingsManager);
		messageRouter = controllers.getAvailabilityController(catcher);
	}

	/**
	 * Should be invoked in order to make the module start to work.
	 */
	@Override
	public void start(){
		messageRouter.start();
	}

	/**
	 * Method to be invoked when the addon finishes it's work (or is disabled).
	 */
	@Override
	public void finish(){
		// The availability controller is stopped first, then the controllers, then the services.
		messageRouter.stop();
		broker.controllers.shutdownAll();
		broker.executorHolder.shutdownExecutors();
	}


	/**
	 * Method to be called in by addons to identify whether the user has proper licenses to work with the Br API.
	 * @param licenseexpiryUtc line telling when the user's license is expired.
	 * @return {@code true} if the user can use the module.
	 */
	@Override
	public boolean checkUserLicenses(String licenseexpiryUtc){

		// The result is stored in the core as well as returned, so the core's license state
		// follows the latest check.
		boolean valid = isLicenseValid(licenseexpiryUtc);
		broker.broadcaster.setInitialized(valid);
		return valid;
	}

	private boolean isLicenseValid(String licenseexpiryUtc) {
		if (licenseexpiryUtc != null) {
			// Expects "yyyy-MM-dd HH:mm:ss". Any other format makes parse throw
			// DateTimeParseException.
			LocalDateTime licenseExpirationDate = LocalDateTime.parse(licenseexpiryUtc,
					DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			// An expiry equal to the current local time still counts as valid.
			return licenseExpirationDate.compareTo(LocalDateTime.now()) >= 0;
		}
		// A null expiry string always means no valid license.
		return false;
	}

}
