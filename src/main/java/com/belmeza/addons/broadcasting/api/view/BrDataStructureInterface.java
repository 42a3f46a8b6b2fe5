package com.belmeza.addons.broadcasting.api.view;

import java.util.List;
import java.util.Map;

/**
 * Access to a provider's historical data. The provider registers its implementation; a consumer
 * gets a proxy that forwards each call to it.
 */
public interface BrDataStructureInterface {

    List<TreeResponseInterval> get(Class<?> clazz, String generatorName, long t0, long step, int N, String alias,
                                   Class<?>[] classesOfEvents);

    List<Object> get(Class<?> clazz, String generatorName, long t0, long t1, String alias) throws IllegalArgumentException;

    TreeResponseInterval get(Class<?> clazz, String generatorName, long t1, String alias, Class<?>[] classesOfEvents);

    List<? extends Event> get(Class<?> clazz, String generatorName, long t1, String alias) throws IllegalArgumentException;

    /**
     * The events of one interval, keyed by the event's class name.
     */
    class TreeResponseInterval {
        public Map<String, Object> events;
    }
}
