package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.implementations.base.AddonInfo;

public class BrMessageProviderStatus extends BrMessage {

  private static final long serialVersionUID = 8975643937988674819L;

  public final String addonProvider;
  public final AddonInfo addonInfo;

  public BrMessageProviderStatus(String addonProvider, AddonInfo addonInfo) {
    // Always sent with a null target recipient. Only the provider name and AddonInfo are carried.
    super(null);
    this.addonProvider = addonProvider;
    this.addonInfo = addonInfo;
  }
}
