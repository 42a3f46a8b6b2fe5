/*
 * Message in which a consumer add-on asks for provider statuses, naming itself.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageRequestForProviderStatuses extends BrMessage {

  private static final long serialVersionUID = 975487493645313381L;
  public final String addonConsumer;

  public BrMessageRequestForProviderStatuses(String addonConsumer) {
    // Passes no recipient and leaves the sender empty.
    super(null);
    this.addonConsumer = addonConsumer;
  }
}
