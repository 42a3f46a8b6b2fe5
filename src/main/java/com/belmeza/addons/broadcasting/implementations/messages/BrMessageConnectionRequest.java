/*
 * Carries a connection request to a target recipient: the consumer addon name, a map from names to
 * VersionInfo, and a VersionCompatibilityReport.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;

import java.util.Map;

public class BrMessageConnectionRequest extends BrMessage {

    private static final long serialVersionUID = 7584489593006449030L;
    public final String addonConsumer;
    public final Map<String, VersionInfo> moduleListClasses;
    public final VersionCompatibilityReport report;

    /**
     * Leaves all three payload fields null and passes empty strings to the superclass for
     * recipient and sender.
     */
    public BrMessageConnectionRequest() {
        super("","");
        this.addonConsumer = null;
        this.moduleListClasses = null;
        this.report = null;
    }

    public BrMessageConnectionRequest(String targetRecipient, final String addonConsumer, final Map<String, VersionInfo> moduleListClasses, final VersionCompatibilityReport report) {
        // addonConsumer is also passed as the sender, so the same name goes to both this class and
        // the superclass. The map and the report are kept by reference.
        super(targetRecipient, addonConsumer);
        this.addonConsumer = addonConsumer;
        this.moduleListClasses = moduleListClasses;
        this.report = report;
    }

    @Override
    public String toString() {
        // Prints addonConsumer and the inherited addonSender side by side.
        return "BrMessageConnectionRequest{" +
                "addonConsumer='" + addonConsumer + '\'' +
                ", moduleListClasses=" + moduleListClasses +
                ", report=" + report +
                ", targetRecipient='" + targetRecipient + '\'' +
                ", addonSender='" + addonSender + '\'' +
                '}';
    }
}
