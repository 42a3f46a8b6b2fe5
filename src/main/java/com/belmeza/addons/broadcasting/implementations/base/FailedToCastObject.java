package com.belmeza.addons.broadcasting.implementations.base;

/**
 * A received object is not of the class the receiver expects, for example because it was loaded
 * by another add-on's class loader.
 */
public class FailedToCastObject extends Exception {

    private static final long serialVersionUID = 1L;

    public FailedToCastObject(Object object, Class<?> type) {
        super("Cannot cast " + object.getClass().getName() + " to " + type.getName());
    }
}
