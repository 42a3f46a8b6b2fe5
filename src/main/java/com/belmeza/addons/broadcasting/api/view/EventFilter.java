package com.belmeza.addons.broadcasting.api.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Must stay Serializable. A filter may return a changed event or return null to drop the event.
 */
public interface EventFilter<E extends Event> extends Serializable {

    /**
     * Filter a single event.
     *
     * @param event -- event to filter
     * @return - the filtered event, or null to drop it
     */
    E toFilter(E event);

    /**
     * Filter a group of final events.
     * Events filtered to null are dropped.
     *
     * @param events -- events to filter
     * @return - a list of the filtered events
     */
    default List<E> toFilter(List<E> events) {
        // Builds a fresh list and leaves the input unchanged. Order is kept, and an empty input
        // gives an empty list.
        List<E> filtered = new ArrayList<>();

        for (E event : events) {
            E result = toFilter(event);
            if (result != null) {
                filtered.add(result);
            }
        }

        return filtered;
    }

}
