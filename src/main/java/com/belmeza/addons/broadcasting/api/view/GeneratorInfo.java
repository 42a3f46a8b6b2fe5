package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.nustaq.serialization.annotations.Version;

/**
 * One generator as seen by consumers. equals and hashCode use only the name, so infos with the
 * same name but different filters are equal. A null name makes both methods throw.
 */
public class GeneratorInfo implements Serializable {

    /**
     * Fixed serial id; changing it breaks Java deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -2456773944033484445L;

    private final String generatorName;
    private final Class<? extends Event>[] event;

    private Object filter;
    /**
     * Listeners are transient and are not serialized, so after deserialization they stay null
     * until set again.
     */
    private transient UpdateFilterListener filterListener;

    private Object settings;
    private transient UpdateSettingsListener settingsListener;
    /**
     * Field versioned for FST serialization. Data written without it leaves aliases null.
     */
    @Version(1)
    private Set<String> aliases;

    /**
     * Leaves every field null, including aliases, so getAliases can return null.
     */
    public GeneratorInfo() {
        generatorName = null;
        event = null;
        filter = null;
        settings = null;
        aliases = null;
    }

    public GeneratorInfo(final String generatorName, final Class<? extends Event>[] event,
                         final Object filter, final Object settings) {
        this.generatorName = generatorName;
        this.event = event;
        this.filter = filter;
        this.settings = settings;
        // Unlike the no-arg constructor, this gives an empty alias set rather than null.
        this.aliases = new HashSet<>();
    }

    public GeneratorInfo(final String generatorName, final Class<? extends Event>[] event,
                         final Object filter, final Object settings, final Set<String> aliases) {
        this.generatorName = generatorName;
        this.event = event;
        this.filter = filter;
        this.settings = settings;
        this.aliases = aliases;
    }

    public String getGeneratorName() {
        return generatorName;
    }

    public Class<? extends Event>[] getEvents() {
        return event;
    }

    public Object getFilter() {
        return filter;
    }

    /**
     * The value is stored before the listener runs, so the listener also sees it through
     * getFilter.
     * The listener is called after the field is set, so reading the getter from inside the
     * listener gives the new value.
     */
    public void setFilter(final Object filter) {
        this.filter = filter;

        if (filterListener != null) {
            filterListener.reactToFilterUpdates(filter);
        }
    }

    public Object getSettings() {
        return settings;
    }

    public void setSettings(final Object settings) {
        this.settings = settings;

        if (settingsListener != null) {
            settingsListener.reactToSettingsUpdate(settings);
        }
    }

    /**
     * Registering pushes the current filter at once, even a null one, so the listener starts with
     * the initial state.
     * Setting a listener replays the current filter to it at once, so it does not wait for the
     * next update. Passing null only detaches the old listener.
     */
    public void setFilterListener(final UpdateFilterListener filterListener) {
        this.filterListener = filterListener;

        if (filterListener != null) {
            filterListener.reactToFilterUpdates(filter);
        }
    }

	/**
	 * Same replay rule as the filter listener: the current settings are pushed at once.
	 */
    public void setSettingsListener(final UpdateSettingsListener settingsListener) {
        this.settingsListener = settingsListener;

        if (settingsListener != null) {
            settingsListener.reactToSettingsUpdate(settings);
        }
    }

    public Set<String> getAliases() {
        return this.aliases;
    }

    @Override
    public String toString() {
        // Events and aliases are not included in the output.
        return "GeneratorInfo{" +
                "generatorName='" + generatorName + '\'' +
                ", filter=" + filter +
                ", settings=" + settings +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GeneratorInfo that = (GeneratorInfo) o;
        return getGeneratorName().equals(that.getGeneratorName());
    }

    @Override
    public int hashCode() {
        return getGeneratorName().hashCode();
    }

}
