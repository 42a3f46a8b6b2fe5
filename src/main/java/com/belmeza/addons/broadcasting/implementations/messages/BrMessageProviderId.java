/*
 * Pairs a provider name with a provider id, and the name also serves as the sender. With no
 * toString override, printing uses the inherited form.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageProviderId extends BrMessage {

    private static final long serialVersionUID = 5909589697263159090L;
    public final String providerName;
    public final String providerId;

    public BrMessageProviderId() {
        super("", "");
        this.providerName = null;
        this.providerId = null;
    }

    public BrMessageProviderId(final String providerName, final String providerId) {
        // Without a recipient argument, the recipient is the empty string; the three-argument form
        // below sets it.
        super("", providerName);
        this.providerName = providerName;
        this.providerId = providerId;
    }

    public BrMessageProviderId(String targetRecipient, final String providerName, final String providerId) {
        super(targetRecipient, providerName);
        this.providerName = providerName;
        this.providerId = providerId;
    }

}
