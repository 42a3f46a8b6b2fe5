package com.belmeza.addons.broadcasting.implementations.base;

/**
 * Casts received objects to the receiver's own classes.
 */
public final class CastUtilities {

    private CastUtilities() {
    }

    /**
     * Throws FailedToCastObject when the object is not an instance of the given class, so the
     * caller can read its fields by name instead.
     */
    @SuppressWarnings("unchecked")
    public static <T> T castObject(Object object, Class<?> type) throws FailedToCastObject {
        if (!type.isInstance(object)) {
            throw new FailedToCastObject(object, type);
        }
        return (T) object;
    }
}
