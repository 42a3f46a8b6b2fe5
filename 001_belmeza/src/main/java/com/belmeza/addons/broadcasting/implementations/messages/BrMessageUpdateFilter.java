package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.EventFilter;

public class BrMessageUpdateFilter extends BrMessage {

  private static final long serialVersionUID = -1532145739995521289L;
  public final String providerName;
  public final String generatorName;
  public final EventFilter eventFilter;

  /**
   * Names the provider and generator that eventFilter applies to. The filter must be serializable
   * for the message to serialize.
   */
  public BrMessageUpdateFilter(String targetRecipient, String providerName, String generatorName,
      EventFilter eventFilter) {
    super(targetRecipient);
    this.providerName = providerName;
    this.generatorName = generatorName;
    this.eventFilter = eventFilter;
  }
}
