package com.belmeza.addons.broadcasting.implementations.messages;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;

import java.util.Map;

/**
 * Carries the consumer addon name, VersionInfo entries under string keys, and a compatibility
 * report. Deserialization needs a matching serialVersionUID on both sides.
 */
public class BrMessageConnectionRequest extends BrMessage {

  private static final long serialVersionUID = 7584489593006449030L;

  public final String addonConsumer;
  public final Map<String, VersionInfo> moduleListClasses;

  public final VersionCompatibilityReport report;

  public BrMessageConnectionRequest(String targetRecipient, String addonConsumer,
      Map<String, VersionInfo> moduleListClasses,
      VersionCompatibilityReport report) {
    super(targetRecipient);
    this.addonConsumer = addonConsumer;
    this.moduleListClasses = moduleListClasses;
    this.report = report;
  }
}
