package com.belmeza.addons.broadcasting.api.view;

import com.belmeza.addons.broadcasting.api.view.listeners.UpdateFilterListener;
import com.belmeza.addons.broadcasting.api.view.listeners.UpdateSettingsListener;

import java.io.Serializable;

public class GeneratorInfo implements Serializable {

    private static final long serialVersionUID = -2456773944033484445L;
    private final String generatorName;
    /**
     * The event classes and both listeners are transient, so a deserialized copy has them null;
     * only the name, filter and settings survive serialization.
     */
    private final transient Class<? extends Event>[] event ;
    private  Object filter;
    private transient UpdateFilterListener filterListener;
    private  Object settings;

	private transient UpdateSettingsListener settingsListener;

    public GeneratorInfo(String generatorName, Class<? extends Event>[] event, Object filter, Object settings) {
        this.generatorName = generatorName;
        this.event = event;
        this.filter = filter;
        this.settings = settings;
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
     * The listener is called after the field is set, so reading the getter from inside the
     * listener gives the new value.
     */
    public void setFilter(Object filter) {
        this.filter = filter;
        if (filterListener != null){
            filterListener.reactToFilterUpdates(filter);
        }
    }

    public Object getSettings() {
        return settings;
    }

    public void setSettings(Object settings) {
        this.settings = settings;
        if (settingsListener != null){
            settingsListener.reactToSettingsUpdate(settings);
        }
    }

    /**
     * Setting a listener replays the current filter to it at once, so it does not wait for the
     * next update. Passing null only detaches the old listener.
     */
    public void setFilterListener(UpdateFilterListener filterListener) {
        this.filterListener = filterListener;
        if (filterListener != null){
            filterListener.reactToFilterUpdates(filter);
        }
    }

	/**
	 * Same replay rule as the filter listener: the current settings are pushed at once.
	 */
	public void setSettingsListener(UpdateSettingsListener settingsListener) {
		this.settingsListener = settingsListener;
		if (settingsListener != null) {
			settingsListener.reactToSettingsUpdate(settings);
		}
	}
}
