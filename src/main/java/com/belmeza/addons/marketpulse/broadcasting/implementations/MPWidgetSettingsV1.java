/*
 * Settings value object for a widget: the constructor stores every argument as given, and the
 * getters return scalars directly. The alias set and the parameter map are returned as fresh
 * HashSet and HashMap copies, so callers can change what they receive without affecting the stored
 * settings. The constructor does not copy them, though, so the collections passed in stay shared
 * with whoever built the object.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.marketpulse.broadcasting.MPWidgetSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class MPWidgetSettingsV1 implements MPWidgetSettings {
    private static final long serialVersionUID = -8032658819614343580L;

    private final long time;

    private final String id, name, modelId;

    private final Set<String> aliases;

    private final Class<? extends Event> eventClass;

    private final double pips;

    private final double multiplier;

    private final Map<String, String> params;

    /**
     * There are no null or range checks, so a null params or aliases makes the matching getter
     * throw NullPointerException from its copy constructor.
     */
    public MPWidgetSettingsV1(long time, String id, String name, String modelId, Set<String> aliases, Class<? extends Event> eventClass, double pips, double multiplier, Map<String, String> params) {
        this.time = time;
        this.id = id;
        this.name = name;
        this.modelId = modelId;
        this.aliases = aliases;
        this.eventClass = eventClass;
        this.pips = pips;
        this.multiplier = multiplier;
        this.params = params;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getModelId() {
        return modelId;
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    @Override
    public Set<String> getAliases() {
        return new HashSet<>(aliases);
    }

    @Override
    public Class<? extends Event> getEventClass() {
        return eventClass;
    }

    @Override
    public double getPips() {
        return pips;
    }

    @Override
    public double getMultiplier() {
        return multiplier;
    }

    @Override
    public long getTime() {
        return time;
    }

}
