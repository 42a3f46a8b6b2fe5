package com.belmeza.api.rpc.server.data.utils;

/**
 * A converter from a client message of type S to an event of type T. Nothing in this repository
 * converts, so no conversion method is declared.
 */
public interface EventConverter<S, T extends AbstractEvent> {
}
