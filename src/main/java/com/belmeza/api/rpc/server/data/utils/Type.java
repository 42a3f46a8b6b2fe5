package com.belmeza.api.rpc.server.data.utils;

/**
 * Kinds of messages a client sends to the RPC server. Each one keys a converter in
 * IncomeConverterManager.
 */
public enum Type {
    ADD_POINT_TO_INDICATOR,
    ADD_SETTING_FIELD,
    CANCEL_ORDER,
    CLIENT_INIT,
    CLIENT_OFF,
    INITIALIZATION_FINISHED,
    MOVE_ORDER,
    MOVE_ORDER_TO_MARKET,
    REGISTER_INDICATOR,
    REQ_DATA,
    RESIZE_ORDER,
    SEND_ORDER,
    REGISTER_BROADCASTING_PROVIDER
}
