/*
 * Serializable widget settings: id, name, model id, string parameters, aliases, the event class
 * handled, pips and multiplier values, and a time.
 */
package com.belmeza.addons.marketpulse.broadcasting;

import com.belmeza.addons.broadcasting.api.view.Event;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public interface MPWidgetSettings extends Serializable {
    public String getId();

    public String getName();

    public String getModelId();

    public Map<String, String> getParams();

    public Set<String> getAliases();

    public Class<? extends Event> getEventClass();

    public double getPips();

    public double getMultiplier();

    public long getTime();
}
