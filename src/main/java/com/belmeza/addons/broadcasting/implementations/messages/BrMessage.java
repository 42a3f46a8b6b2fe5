/*
 * Base of the broadcasting messages exchanged between add-ons, holding the intended recipient and
 * an optional sender name.
 */
package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.annotations.BrApiMessage;

import java.io.Serializable;

import velox.api.layer1.messages.Layer1ApiUserInterModuleMessage;

@BrApiMessage(brApiVersion = "0.01")
public abstract class BrMessage implements Serializable, Layer1ApiUserInterModuleMessage {

  /**
   * Null in subclasses that pass no recipient, such as the provider-status request.
   */
  public final String targetRecipient;
  /**
   * The add-on that sent the message. Empty when the sender is not named.
   */
  public final String addonSender;

  public BrMessage(String targetRecipient) {
    // Delegates with an empty sender.
    this(targetRecipient, "");
  }

  public BrMessage(String targetRecipient, String addonSender) {
    this.targetRecipient = targetRecipient;
    this.addonSender = addonSender;
  }
}
