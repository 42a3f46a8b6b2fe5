package com.belmeza.api.rpc.server.data.utils;

/**
 * Base of the events that converters make from client messages.
 */
public abstract class AbstractEvent {
}
