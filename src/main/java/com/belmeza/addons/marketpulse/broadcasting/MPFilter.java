/*
 * Marks the event filters used for market events and adds no methods to EventFilter.
 */
package com.belmeza.addons.marketpulse.broadcasting;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.broadcasting.api.view.EventFilter;

public interface MPFilter extends EventFilter<Event> {
}
