package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.api.view.GeneratorInfo;

import java.util.List;

/**
 * Carries a provider's generator list, in the same shape as BrMessageConnectionResponse.
 */
public class BrMessageUpdateGenerators extends BrMessage {

  private static final long serialVersionUID = 888344250229364116L;

  public final String addonProvider;
  public final List<GeneratorInfo> generators;

  public BrMessageUpdateGenerators(String targetRecipient, String addonProvider,
      List<GeneratorInfo> generators) {
    super(targetRecipient);
    this.addonProvider = addonProvider;
    this.generators = generators;
  }
}
