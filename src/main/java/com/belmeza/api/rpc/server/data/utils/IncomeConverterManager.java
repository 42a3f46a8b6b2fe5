package com.belmeza.api.rpc.server.data.utils;

import java.util.Map;

import javax.inject.Inject;

/**
 * Holds one converter for each message type.
 */
public class IncomeConverterManager {

    private final Map<Type, EventConverter<String, ? extends AbstractEvent>> converters;

    @Inject
    public IncomeConverterManager(Map<Type, EventConverter<String, ? extends AbstractEvent>> converters) {
        this.converters = converters;
    }

    /**
     * Returns the converter for the given type, or null if there is none.
     */
    public EventConverter<String, ? extends AbstractEvent> getConverter(Type type) {
        return converters.get(type);
    }
}
