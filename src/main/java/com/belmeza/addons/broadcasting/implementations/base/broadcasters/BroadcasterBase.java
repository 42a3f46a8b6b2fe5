/*
 * Creates the shared controller factory, wires a MessagesCatcher and an availability controller
 * from it, and drives broadcasting through start and finish. The license check sets the
 * connection's initialized flag. ProviderAvailabilityController reads that flag when it starts in
 * provider mode, so a provider should call checkUserLicenses before start().
 */
package com.belmeza.addons.broadcasting.implementations.base.broadcasters;

import com.belmeza.addons.broadcasting.api.view.Broadcaster;
import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.base.MessagesCatcher;
import com.belmeza.addons.broadcasting.implementations.controllers.AvailabilityApi;
import com.belmeza.addons.broadcasting.implementations.controllers.ControllerFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import velox.api.layer1.Layer1ApiProvider;

public class BroadcasterBase implements Broadcaster {
    protected final ControllerFactory controllerFactory;
    private final AvailabilityApi availabilityController;

    /**
     * Order matters: the factory must exist before the catcher, because the catcher takes the
     * factory's handler controller and connection. The availability controller in turn needs the
     * finished catcher.
     */
    public BroadcasterBase(Layer1ApiProvider provider, String version, Class<?> aClass, ConnectionSettings settings) {
        this.controllerFactory = new ControllerFactory(provider, version, aClass, settings);
        MessagesCatcher messagesCatcher = new MessagesCatcher(
                provider,
                controllerFactory.createMessageHandlerController(),
                controllerFactory.getConnection());

        this.availabilityController = controllerFactory.createAvailabilityController(messagesCatcher);
    }

    @Override
    public void start() {
        availabilityController.start();
    }

    @Override
    public void finish() {
        availabilityController.stop();
    }

    @Override
    public boolean checkUserLicenses(String licenseData) {
        boolean valid = isLicenseValid(licenseData);
        // Recording the result on the shared connection lets later start logic tell a licensed
        // provider from an unlicensed one, not just the caller.
        controllerFactory.getConnection().setInitialized(valid);
        return valid;
    }

    /**
     * A null string gives false. The string is parsed with the pattern yyyy-MM-dd HH:mm:ss, so
     * text in any other layout throws DateTimeParseException to the caller. A parsed moment equal
     * to or after the current local time counts as valid.
     */
    private boolean isLicenseValid(String dateString) {
        if (dateString != null) {
            LocalDateTime licenseDate = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (licenseDate.compareTo(LocalDateTime.now()) >= 0) {
                return true;
            }
        }
        return false;
    }
}
