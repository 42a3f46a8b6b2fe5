/*
 * Stand-in for the converter of the RPC server. The RPC server's parsing of client messages is not
 * part of this repository.
 */
package com.belmeza.api.rpc.server.data.income.converters;

import com.belmeza.api.rpc.server.data.utils.AbstractEvent;
import com.belmeza.api.rpc.server.data.utils.EventConverter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClientInitConverter implements EventConverter<String, AbstractEvent> {

    @Inject
    public ClientInitConverter() {
    }
}
