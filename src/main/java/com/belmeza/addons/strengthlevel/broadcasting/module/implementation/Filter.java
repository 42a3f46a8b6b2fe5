/*
 * Event filter that passes an event through unchanged only when three things hold: its mode
 * matches the configured detection mode, it was detected within a maximum delay, and it is at
 * least a minimum size. Any other event yields null.
 */
package com.belmeza.addons.strengthlevel.broadcasting.module.implementation;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.broadcasting.api.view.EventFilter;
import com.belmeza.addons.strengthlevel.broadcasting.module.EventInterface;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class Filter<T extends EventInterface> implements EventFilter<T> {

    private static final long serialVersionUID = -6349709680083338377L;

    private final ProviderSettingsProxy.IcebergDetectionMode mode;
    private final int currentMaxDelay;
    private final double minSingleEventSize;

    public Filter(ProviderSettingsProxy.IcebergDetectionMode mode, int maxDelay, double minSingleEventSize) {
        this.mode = mode;
        this.currentMaxDelay = maxDelay;
        this.minSingleEventSize = minSingleEventSize;
    }

    @Override
    public T toFilter(T event) {
        // Null events and sizes of zero or below are rejected first, so even a minSingleEventSize
        // of 0 cannot let a zero-size event through.
        if (event != null && event.getSize() > 0) {
            // This is an enum identity comparison, so a null filter mode matches only events whose
            // mode is also null.
            boolean checkModes = event.getMode() == mode;
            // Both bounds are inclusive. With maxDelay 500, a delay of 500 passes and 501 fails,
            // and a size exactly equal to the minimum also passes.
            boolean checkDelay = event.getDetectionDelay() <= currentMaxDelay;
            boolean checkSize = event.getSize() >= minSingleEventSize;
            boolean passesFilters = checkModes && checkDelay && checkSize;

            if (passesFilters) {
                return event;
            }
        }
        return null;
    }
}
