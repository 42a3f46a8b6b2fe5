package com.belmeza.addons.broadcasting.api.view;

/**
 * Turns an object of the provider's data structure into a transferable event.
 */
public interface EventAdapter {

    Event convert(Object object);
}
