/*
 * Holds the state of one link to a provider: its generator controllers by key, the version
 * conversion layer, the historical-data controller and a status listener. updateStatus drives
 * these in order. The listener hears the new status first, a true status then asks the historical
 * controller to connect, and a false status closes every controller.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import com.belmeza.addons.broadcasting.api.view.listeners.ConnectionStatusListener;
import com.belmeza.addons.broadcasting.implementations.controllers.connections.GeneratorController;
import com.belmeza.addons.broadcasting.implementations.controllers.historicaldata.HistoricalDataConnectionController;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderSession {
    /**
     * A ConcurrentHashMap, so callers given this live map through getControllers can remove
     * entries while iterating it without a ConcurrentModificationException.
     */
    private final Map<String, GeneratorController> controllers = new ConcurrentHashMap<>();
    private VersionConversionLayer versionLayer;
    private HistoricalDataConnectionController historicalController;
    private ConnectionStatusListener statusListener;

    public ProviderSession(ConnectionStatusListener statusListener,
                           HistoricalDataConnectionController historicalController,
                           VersionConversionLayer layer) {
        this.statusListener = statusListener;
        this.historicalController = historicalController;
        this.versionLayer = layer;
    }

    public void updateStatus(boolean status) {
        if (statusListener != null) {
            statusListener.reactToStatusChanges(status);
        }
        // Either collaborator may be null, since the setters accept null; each is skipped when
        // absent.
        if (historicalController != null && status) {
            historicalController.connectToProvider();
        }
        if (!status) {
            // Closing here leaves the controllers in the map; only removeController and outside
            // callers take them out.
            controllers.forEach((controllerKey, controller) -> {
                controller.close();
            });
        }
    }

    public VersionConversionLayer getVersionLayer() {
        return versionLayer;
    }

    public void setVersionLayer(VersionConversionLayer versionLayer) {
        this.versionLayer = versionLayer;
    }

    public Map<String, GeneratorController> getControllers() {
        return controllers;
    }

    public void removeController(String id) {
        // An unknown id does nothing; a known one is closed before it is removed.
        var controller = controllers.get(id);
        if (controller != null) {
            controller.close();
            controllers.remove(id);
        }
    }

    public void addController(String teamDataSource, GeneratorController controller) {
        controllers.put(teamDataSource, controller);
    }

    public Optional<HistoricalDataConnectionController> getHistoricalController() {
        return Optional.ofNullable(historicalController);
    }

    public void setHistoricalController(HistoricalDataConnectionController historicalController) {
        this.historicalController = historicalController;
    }

    public void setStatusListener(ConnectionStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
