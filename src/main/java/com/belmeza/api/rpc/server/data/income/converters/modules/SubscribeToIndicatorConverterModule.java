/*
 * Contributes SubscribeToIndicatorConverter to the Type-keyed map of event converters under
 * REGISTER_BROADCASTING_PROVIDER. @Binds lets the converter's injectable no-argument constructor
 * supply the value, so no method body or module instance is needed and the class stays abstract.
 */
package com.belmeza.api.rpc.server.data.income.converters.modules;

import com.belmeza.api.rpc.server.data.income.converters.SubscribeToIndicatorConverter;
import com.belmeza.api.rpc.server.data.utils.AbstractEvent;
import com.belmeza.api.rpc.server.data.utils.EventConverter;
import com.belmeza.api.rpc.server.data.utils.EventTypeMapKey;
import com.belmeza.api.rpc.server.data.utils.Type;

import dagger.Binds;
import dagger.multibindings.IntoMap;

@dagger.Module
public abstract class SubscribeToIndicatorConverterModule {

    /** Bind method that maps event converter with its type to dagger. */
    @Binds
    @IntoMap
    @EventTypeMapKey(Type.REGISTER_BROADCASTING_PROVIDER)
    abstract EventConverter<String, ? extends AbstractEvent> converter(SubscribeToIndicatorConverter subscribeToIndicatorConverter);
}
