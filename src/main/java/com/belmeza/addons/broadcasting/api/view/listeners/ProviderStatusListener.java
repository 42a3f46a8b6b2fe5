/*
 * Callback set for provider availability and generator changes; each method has an empty default
 * body, so an implementer overrides only what it needs, and a connection response reports every
 * received generator with isNew true.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;

public interface ProviderStatusListener extends BrListener {

    default void providerBecameAvailable(final String providerName, final String addonConsumer) {
    }

    default void providerBecameUnavailable(final String providerName, final String addonConsumer) {
    }

    default void providerUpdateGenerator(final String providerName, final String addonConsumer,
                                         final GeneratorInfo generatorInfo, final boolean isNew) {
    }

}
