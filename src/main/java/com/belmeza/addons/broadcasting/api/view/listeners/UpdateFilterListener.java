/*
 * GeneratorInfo calls this with the filter when the listener is set and on setFilter.
 */
package com.belmeza.addons.broadcasting.api.view.listeners;

public interface UpdateFilterListener extends BrListener {

    void reactToFilterUpdates(Object filter);
}
