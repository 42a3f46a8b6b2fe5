package com.belmeza.addons.broadcasting.implementations.messages.dataprotocol;

import com.belmeza.addons.broadcasting.implementations.messages.BrMessage;

import java.util.function.Consumer;

public class BrMessageHistoricalDataConnection extends BrMessage {


  private static final long serialVersionUID = 3622388039005606672L;
  public final String connectorID;
  public final String consumerAddonName;
  public final String providerAddonName;
  public final Consumer<Object> connection;

  /**
   * connectorID comes before targetRecipient here, unlike BrMessageLiveDataConnection. Swapping
   * them still compiles, because both are String.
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

}
