/*
 * Carries a provider addon's reply to a target recipient: the provider name and its list of
 * GeneratorInfo.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;

import java.util.List;

public class BrMessageConnectionResponse extends BrMessage {

    private static final long serialVersionUID = 3727486988567388350L;
    public final String addonProvider;
    public final List<GeneratorInfo> generators;

    public BrMessageConnectionResponse() {
        super("", "");
        this.addonProvider = null;
        this.generators = null;
    }

    public BrMessageConnectionResponse(String targetRecipient,
                                       final String addonProvider,
                                       final List<GeneratorInfo> generators) {
        // addonProvider is also passed to the superclass as the sender. The list is kept by
        // reference.
        super(targetRecipient, addonProvider);
        this.addonProvider = addonProvider;
        this.generators = generators;
    }

    @Override
    public String toString() {
        // The quote opened after targetAddon closes only at the end, so provider p, recipient c
        // and list [g] print as BrMessageConnectionResponse{addonProvider='p', targetAddon='c,
        // generators=[g]'}.
        return "BrMessageConnectionResponse{" +
                "addonProvider='" + addonProvider + '\'' +
                ", targetAddon='" + targetRecipient +
                ", generators=" + generators +
                "'}";
    }
}
