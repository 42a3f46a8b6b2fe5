package com.belmeza.addons.broadcasting.implementations.controllers.statistics;

/**
 * A statistics event related to the activity of a broadcasting addon.
 */
public interface StatisticsEvent {
}
