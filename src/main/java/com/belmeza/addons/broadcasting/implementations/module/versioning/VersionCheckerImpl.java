/*
 * Compares two maps of module classes, keyed by name without the version, and builds a
 * VersionCompatibilityReport. Every name found in either map is checked. Equal versions are
 * skipped; any other case clears the match flag and asks createScheme for a conversion path. A
 * name present on only one side, or a version gap that cannot be bridged, makes the whole report
 * incompatible; every scheme that is found is collected.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Equal versions match. Different versions are compatible only when the higher one reaches the
 * lower one through backward-compatible versions; the side holding the higher version converts.
 */
public class VersionCheckerImpl implements VersionChecker {

    @Override
    public VersionCompatibilityReport check(Map<String, VersionInfo> consumerClasses, Map<String, VersionInfo> providerClasses) {
        boolean match = true;
        boolean compatible = true;
        List<VersionCompatibilityReport.ConversionScheme> schemes = new LinkedList<>();
        // The union of both key sets, so a class missing from one side is still examined.
        Set<String> names = new HashSet<>(consumerClasses.keySet());
        names.addAll(providerClasses.keySet());
        for (String name : names) {
            VersionInfo consumer = consumerClasses.get(name);
            VersionInfo provider = providerClasses.get(name);
            if (consumer != null && provider != null && consumer.getVersion() == provider.getVersion()) {
                continue;
            }
            match = false;
            VersionCompatibilityReport.ConversionScheme scheme = createScheme(consumer, provider);
            if (scheme == null) {
                compatible = false;
            } else {
                schemes.add(scheme);
            }
        }
        // Compatible is reported only when something differs, so a full match gives
        // versionCompatible false.
        return new VersionCompatibilityReport(match, !match && compatible, schemes);
    }

    /**
     * Returns null when a side is missing or when the newer chain cannot reach the older version
     * through backward-compatible steps. Example: provider v3 (compatible) -> v2 (compatible) ->
     * v1, consumer v1. The loop records 3, then 2, and stops at v1; 1 is appended, giving versions
     * [3, 2, 1] with conversion on the provider side.
     */
    private VersionCompatibilityReport.ConversionScheme createScheme(VersionInfo consumer, VersionInfo provider) {
        if (consumer == null || provider == null) {
            return null;
        }
        boolean onProviderSide = provider.getVersion() > consumer.getVersion();
        VersionInfo newer = onProviderSide ? provider : consumer;
        int olderVersion = onProviderSide ? consumer.getVersion() : provider.getVersion();
        List<Integer> versions = new LinkedList<>();
        Map<String, Class<?>> classes = new HashMap<>();
        VersionInfo current = newer;
        // Stops at the older version, at a version not marked backward compatible, or at the end
        // of the chain; only the first passes the check below. A chain that skips the older number
        // also fails that check.
        while (current != null && current.getVersion() > olderVersion && current.isBackwardCompatibility()) {
            versions.add(current.getVersion());
            classes.put(current.getClassName(), current.getTargetClass());
            current = current.getPreviousVersion();
        }
        if (current == null || current.getVersion() != olderVersion) {
            return null;
        }
        versions.add(olderVersion);
        classes.put(current.getClassName(), current.getTargetClass());
        // Events always travel from the provider to the consumer.
        Map<String, String> names = new HashMap<>();
        // The key is always the provider-side class name and the value the consumer-side one. When
        // the provider is newer, current is the consumer's version found in the provider's chain;
        // when the consumer is newer, current is the provider's version found in the consumer's
        // chain.
        names.put(onProviderSide ? provider.getClassName() : current.getClassName(),
                onProviderSide ? current.getClassName() : consumer.getClassName());
        return new VersionCompatibilityReport.ConversionScheme(newer.getClassName(), versions, names, classes, onProviderSide);
    }
}
