/*
 * Skips the comparison and reports a match with no schemes, so isVersionCompatible and
 * isConvertOnProviderSide both return false.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.util.LinkedList;
import java.util.Map;

/**
 * Used with version checking off: every pair of modules matches.
 */
public class VersionCheckerMock implements VersionChecker {

    @Override
    public VersionCompatibilityReport check(Map<String, VersionInfo> consumerClasses, Map<String, VersionInfo> providerClasses) {
        // A new list on every call, so ConverterControllerImpl finds no schemes and no name pairs
        // in it.
        return new VersionCompatibilityReport(true, false, new LinkedList<>());
    }
}
