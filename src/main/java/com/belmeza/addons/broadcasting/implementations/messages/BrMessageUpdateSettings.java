package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageUpdateSettings extends BrMessage {

    private static final long serialVersionUID = 6468416083803857356L;
    public final String providerName;
    public final String generatorName;
    /**
     * Settings may be of any type. The printed form comes from the object's own toString.
     * Typed as Object, so the message serializes only if the runtime settings value is serializable.
     */
    public final Object settings;

    public BrMessageUpdateSettings() {
        super("", "");
        this.providerName = null;
        this.generatorName = null;
        this.settings = null;
    }


    public BrMessageUpdateSettings(String targetRecipient,
                                   String providerName,
                                   String generatorName,
                                   Object settings) {
        // The provider name doubles as the sender.
        super(targetRecipient, providerName);
        this.providerName = providerName;
        this.generatorName = generatorName;
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "BrMessageUpdateSettings{" +
                "providerName='" + providerName + '\'' +
                ", generatorName='" + generatorName + '\'' +
                ", settings=" + settings +
                ", addonReceiver='" + targetRecipient + '\'' +
                '}';
    }
}
