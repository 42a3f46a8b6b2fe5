package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageDisconnect extends BrMessage {

  private static final long serialVersionUID = 636112277379893911L;
  public final String addonSender;

  /**
   * Takes sender first and recipient second, the reverse of most messages.
   */
  public BrMessageDisconnect(String addonSender, String targetRecipient) {
    super(targetRecipient);
    this.addonSender = addonSender;
  }
}
