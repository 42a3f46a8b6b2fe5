package com.belmeza.addons.broadcasting.implementations.controllers.historicaldata;

/**
 * The four forms of BrDataStructureInterface.get, in the order it declares them.
 */
public enum RequestType {
    FIRST,
    SECOND,
    THIRD,
    FOURTH
}
