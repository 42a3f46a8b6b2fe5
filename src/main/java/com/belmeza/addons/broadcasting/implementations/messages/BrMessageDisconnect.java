package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageDisconnect extends BrMessage {

    private static final long serialVersionUID = 636112277379893911L;
    /**
     * This field hides the inherited addonSender. The two-argument constructor gives both the same
     * value, but here this one stays null while the inherited one is empty.
     */
    public final String addonSender;

    public BrMessageDisconnect() {
        super("", "");
        this.addonSender = null;
    }

    /**
     * Sender comes before recipient here, the reverse of super.
     * Takes sender first and recipient second, the reverse of most messages.
     */
    public BrMessageDisconnect(final String addonSender, final String targetRecipient) {
        super(targetRecipient, addonSender);
        this.addonSender = addonSender;
    }

    @Override
    public String toString() {
        return "BrMessageDisconnect{" +
                "targetRecipient='" + targetRecipient + '\'' +
                ", addonSender='" + addonSender + '\'' +
                '}';
    }
}
