package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.util.Map;

/**
 * Compares the module versions of a consumer and a provider.
 */
public interface VersionChecker {

    VersionCompatibilityReport check(Map<String, VersionInfo> consumerClasses, Map<String, VersionInfo> providerClasses);
}
