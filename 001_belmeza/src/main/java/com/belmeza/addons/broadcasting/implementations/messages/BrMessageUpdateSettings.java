package com.belmeza.addons.broadcasting.implementations.messages;

public class BrMessageUpdateSettings extends BrMessage {

  private static final long serialVersionUID = 6468416083803857356L;

  public final String providerName;
  public final String generatorName;
  /**
   * Typed as Object, so the message serializes only if the runtime settings value is serializable.
   */
  public final Object settings;

  public BrMessageUpdateSettings(String targetRecipient, String providerName, String generatorName,
      Object settings) {
    super(targetRecipient);
    this.providerName = providerName;
    this.generatorName = generatorName;
    this.settings = settings;
  }
}
