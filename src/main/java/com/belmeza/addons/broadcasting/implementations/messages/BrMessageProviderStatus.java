/*
 * Carries a provider name and its AddonInfo, either to a named recipient or with a null recipient.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;

public class BrMessageProviderStatus extends BrMessage {

    private static final long serialVersionUID = 8975643937988674819L;
    public final String addonProvider;
    public final AddonInfo addonInfo;

    public BrMessageProviderStatus() {
        // Unlike most messages here, the recipient is null rather than empty, both here and in the
        // two-argument constructor.
        super(null,"");
        this.addonProvider = null;
        this.addonInfo = null;
    }

    public BrMessageProviderStatus(String addonProvider, AddonInfo addonInfo) {
        super(null, addonProvider);
        this.addonProvider = addonProvider;
        this.addonInfo = addonInfo;
    }

    /**
     * The provider comes first and the recipient second, the reverse of the three-argument
     * BrMessageProviderId constructor.
     */
    public BrMessageProviderStatus(String addonProvider, String targetRecipient, AddonInfo addonInfo) {
        super(targetRecipient, addonProvider);
        this.addonProvider = addonProvider;
        this.addonInfo = addonInfo;
    }

    @Override
    public String toString() {
        // addonInfo is not printed, and the provider name appears twice, as addonProvider and as
        // addonSender.
        return "BrMessageProviderStatus{" +
                "addonProvider='" + addonProvider + '\'' +
                ", targetRecipient='" + targetRecipient + '\'' +
                ", addonSender='" + addonSender +
                "'}";
    }
}
