package com.belmeza.addons.broadcasting.api.view.listeners;

/**
 * Common type of all listeners of the broadcasting API.
 */
public interface BrListener {
}
