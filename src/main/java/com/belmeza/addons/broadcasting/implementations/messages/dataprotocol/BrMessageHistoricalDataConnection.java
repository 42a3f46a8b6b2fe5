/*
 * Carries the setup of a historical data link to a recipient: a connector id, the consumer and
 * provider addon names, and a Consumer<Object> callback. The two full constructors differ only in
 * whether a sender is given, and neither checks its arguments.
 */
package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;

import java.util.function.Consumer;

public class BrMessageHistoricalDataConnection extends BrMessage {

    private static final long serialVersionUID = 3622388039005606672L;
    public final String connectorID;
    public final String consumerAddonName;
    public final String providerAddonName;
    /**
     * The callback is stored by reference. Its declared type is not Serializable, so writing this
     * message with Java serialization succeeds only if the supplied object is serializable.
     */
    public final Consumer<Object> connection;

    public BrMessageHistoricalDataConnection() {
        super("", "");
        this.connectorID = null;
        this.consumerAddonName = null;
        this.providerAddonName = null;
        this.connection = null;
    }

    public BrMessageHistoricalDataConnection(String connectorID, String targetRecipient, String addonSender, String consumerAddonName, String providerAddonName, Consumer<Object> connection) {
        // The sender is passed explicitly and may differ from both consumerAddonName and
        // providerAddonName.
        super(targetRecipient, addonSender);
        this.connectorID = connectorID;
        this.consumerAddonName = consumerAddonName;
        this.providerAddonName = providerAddonName;
        this.connection = connection;
    }

    /**
     * connectorID comes before targetRecipient here, unlike BrMessageLiveDataConnection. Swapping
     * them still compiles, because both are String.
     * The sender is left unnamed.
     */
    public BrMessageHistoricalDataConnection(String connectorID,
            String targetRecipient,
            String consumerAddonName,
            String providerAddonName,
            Consumer<Object> connection) {
        super(targetRecipient);
        this.connectorID = connectorID;
        this.consumerAddonName = consumerAddonName;
        this.providerAddonName = providerAddonName;
        this.connection = connection;
    }

    @Override
    public String toString() {
        // connectorID and the callback are left out, so two messages differing only in those print
        // alike.
        return "BrMessageHistoricalDataConnection{" +
                "consumerAddonName='" + consumerAddonName + '\'' +
                ", providerAddonName='" + providerAddonName + '\'' +
                ", addonReceiver='" + targetRecipient + '\'' +
                ", addonSender='" + addonSender + '\'' +
                '}';
    }
}
