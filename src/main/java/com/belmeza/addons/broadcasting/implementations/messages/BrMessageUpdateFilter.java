package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.EventFilter;

public class BrMessageUpdateFilter extends BrMessage {

    private static final long serialVersionUID = -1532145739995521289L;
    public final String providerName;
    public final String generatorName;
    public final EventFilter eventFilter;

    public BrMessageUpdateFilter() {
        super("", "");
        this.providerName = null;
        this.generatorName = null;
        this.eventFilter = null;
    }


    /**
     * Names the provider and generator that eventFilter applies to. The filter must be serializable
     * for the message to serialize.
     * The provider name doubles as the sender. Nothing is checked, so null names or a null filter
     * are stored and printed as null.
     */
    public BrMessageUpdateFilter(String targetRecipient,
                                 String providerName,
                                 String generatorName,
                                 EventFilter eventFilter) {
        super(targetRecipient, providerName);
        this.providerName = providerName;
        this.generatorName = generatorName;
        this.eventFilter = eventFilter;
    }

    @Override
    public String toString() {
        return "BrMessageUpdateFilter{" +
                "providerName='" + providerName + '\'' +
                ", generatorName='" + generatorName + '\'' +
                ", eventFilter=" + eventFilter +
                ", addonReceiver='" + targetRecipient + '\'' +
                '}';
    }
}
