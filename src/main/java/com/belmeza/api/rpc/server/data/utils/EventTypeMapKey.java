package com.belmeza.api.rpc.server.data.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import dagger.MapKey;

/**
 * Dagger map key that puts a converter into the Type-keyed converter map.
 */
@MapKey
@Retention(RetentionPolicy.RUNTIME)
public @interface EventTypeMapKey {

    /** The type the converter handles. */
    Type value();
}
