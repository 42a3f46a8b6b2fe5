package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;

import java.io.Serializable;
import java.util.function.Consumer;

public class BrMessageLiveDataConnection extends BrMessage implements Serializable {


  private static final long serialVersionUID = 2184267412852349711L;
  public final String connectorID;
  public final String consumerAddonName;
  public final String providerAddonName;
  /**
   * The generator and event are identified by name strings, not by classes.
   */
  public final String targetGenerator;
  public final String targetEvent;
  public final Consumer<Object> connection;
  public final Consumer<Object> technicalConnection;

  /**
   * targetRecipient comes first and connectorID second, the opposite of
   * BrMessageHistoricalDataConnection. All six leading parameters are String, so a mix-up still
   * compiles.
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

}
