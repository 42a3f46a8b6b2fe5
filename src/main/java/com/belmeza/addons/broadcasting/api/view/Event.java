package com.belmeza.addons.broadcasting.api.view;

/**
 * All custom events classes that are intended for transfer must implement this interface.
 */
public interface Event {

    /**
     * Every transferable event must report its time.
     */
    long getTime();
    
}
