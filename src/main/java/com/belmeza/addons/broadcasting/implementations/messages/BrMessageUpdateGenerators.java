/*
 * Carries a provider's list of GeneratorInfo to a target recipient, with the provider name
 * doubling as the sender.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;

import java.util.List;
import java.util.Objects;

public class BrMessageUpdateGenerators extends BrMessage {

    /**
     * This message informs consumer addon that provider has been
     * updated its generators set.
     */

    private static final long serialVersionUID = 888344250229364116L;
    public final String addonProvider;
    public final List<GeneratorInfo> generators;

    public BrMessageUpdateGenerators() {
        super("", "");
        this.addonProvider = null;
        this.generators = null;
    }

    public BrMessageUpdateGenerators(String targetRecipient,
                                     String addonProvider,
                                     List<GeneratorInfo> generators) {
        // The provider name is also handed to the superclass as the sender. The list is kept by
        // reference, so later changes to it show in the message.
        super(targetRecipient, addonProvider);
        this.addonProvider = addonProvider;
        this.generators = generators;
    }

    @Override
    public String toString() {
        // Objects.toString replaces a null list with the text Value is null, so a message from the
        // no-argument constructor prints generators=Value is null. The recipient is printed under
        // the label addonConsumer.
        return "BrMessageUpdateGenerators{" +
                "addonProvider='" + addonProvider + '\'' +
                ", generators=" + Objects.toString(generators, "Value is null") +
                ", addonConsumer='" + targetRecipient + '\'' +
                '}';
    }
}
