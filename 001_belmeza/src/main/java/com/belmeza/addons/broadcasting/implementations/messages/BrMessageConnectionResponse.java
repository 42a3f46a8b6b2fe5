package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;

import java.util.List;

/**
 * Lists the provider's generators. Changing serialVersionUID breaks deserialization of instances
 * serialized before the change.
 */
public class BrMessageConnectionResponse extends BrMessage {

  private static final long serialVersionUID = 3727486988567388350L;

  public final String addonProvider;
  public final List<GeneratorInfo> generators;

  public BrMessageConnectionResponse(String targetRecipient, String addonProvider,
      List<GeneratorInfo> generators) {
    super(targetRecipient);
    this.addonProvider = addonProvider;
    this.generators = generators;
  }
}
