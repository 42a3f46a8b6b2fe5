/*
 * Carries the setup of a live data link for one generator and event: a connector id, the consumer
 * and provider addon names, the target generator and event, and two Consumer<Object> callbacks,
 * one for data and one named technical. Unlike the historical message, it declares Serializable
 * itself. The nine-argument constructor names a sender, while the eight-argument one uses the
 * single-argument superclass constructor.
 */
package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;

import java.io.Serializable;
import java.util.function.Consumer;

public class BrMessageLiveDataConnection extends BrMessage implements Serializable {

    private static final long serialVersionUID = 2184267412852349711L;
    public final String connectorID;
    public final String consumerAddonName;
    public final String providerAddonName;
    public final String targetGenerator;
    public final String targetEvent;
    /**
     * Both callbacks are kept by reference and are ordinary fields, so serializing the message
     * writes them too. Each supplied object must itself be serializable, or writing fails with
     * NotSerializableException.
     */
    public final Consumer<Object> connection;
    public final Consumer<Object> technicalConnection;

    /**
     * All seven payload fields start null, and empty strings go to the superclass for recipient
     * and sender.
     */
    public BrMessageLiveDataConnection() {
        super("", "");
        this.connectorID = null;
        this.consumerAddonName = null;
        this.providerAddonName = null;
        this.targetGenerator = null;
        this.targetEvent = null;
        this.connection = null;
        this.technicalConnection = null;
    }

    public BrMessageLiveDataConnection(String connectorID, String targetRecipient, String addonSender, String consumerAddonName, String providerAddonName, String targetGenerator, String targetEvent, Consumer<Object> connection, Consumer<Object> technicalConnection) {
        // The order is connectorID, recipient, sender, then payload. Seven String parameters come
        // before the callbacks, so the compiler cannot catch two of them being swapped.
        super(targetRecipient, addonSender);
        this.connectorID = connectorID;
        this.consumerAddonName = consumerAddonName;
        this.providerAddonName = providerAddonName;
        this.targetGenerator = targetGenerator;
        this.targetEvent = targetEvent;
        this.connection = connection;
        this.technicalConnection = technicalConnection;
    }

    /**
     * targetRecipient comes first and connectorID second, the opposite of
     * BrMessageHistoricalDataConnection. All six leading parameters are String, so a mix-up still
     * compiles.
     * The sender is left unnamed.
     */
    public BrMessageLiveDataConnection(String targetRecipient, String connectorID,
            String consumerAddonName, String providerAddonName,
            String targetGenerator, String targetEvent, Consumer<Object> connection,
            Consumer<Object> technicalConnection) {
        super(targetRecipient);
        this.connectorID = connectorID;
        this.consumerAddonName = consumerAddonName;
        this.providerAddonName = providerAddonName;
        this.targetGenerator = targetGenerator;
        this.targetEvent = targetEvent;
        this.connection = connection;
        this.technicalConnection = technicalConnection;
    }

    @Override
    public String toString() {
        // connectorID, targetEvent and both callbacks are left out, so messages differing only in
        // those print alike.
        return "BrMessageLiveDataConnection{" +
                "consumerAddonName='" + consumerAddonName + '\'' +
                ", providerAddonName='" + providerAddonName + '\'' +
                ", targetGenerator='" + targetGenerator + '\'' +
                ", addonReceiver='" + targetRecipient + '\'' +
                ", addonSender='" + addonSender + '\'' +
                '}';
    }
}
