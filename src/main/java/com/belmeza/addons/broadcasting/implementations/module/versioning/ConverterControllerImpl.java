/*
 * Merges two sources into one VersionConversionLayer. First it takes the class name and class of
 * every node in the local searcher's version chains, then each report scheme's classes and its
 * provider-to-consumer name pairs. Each pair is also stored reversed, so the layer can map a
 * consumer name back to the provider's name.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;
import com.belmeza.addons.broadcasting.implementations.module.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the name mappings of every scheme and the classes of every version this side knows.
 */
public class ConverterControllerImpl implements ConverterController {

    @Override
    public VersionConversionLayer createConversionLayer(VersionCompatibilityReport report, ClassesSearcher classesSearcher) {
        Map<String, String> names = new HashMap<>();
        Map<String, String> requestNames = new HashMap<>();
        Map<String, Class<?>> classes = new HashMap<>();
        for (VersionInfo info : classesSearcher.getInfoClasses().values()) {
            // Follows previousVersion until null, so older class names resolve too, not only the
            // newest of each module.
            for (VersionInfo version = info; version != null; version = version.getPreviousVersion()) {
                classes.put(version.getClassName(), version.getTargetClass());
            }
        }
        for (VersionCompatibilityReport.ConversionScheme scheme : report.getConvertSchemaList()) {
            // Scheme classes are added after the local ones and replace any local entry with the
            // same name.
            classes.putAll(scheme.getClasses());
            scheme.getNamesSchema().forEach((providerName, consumerName) -> {
                names.put(providerName, consumerName);
                // When two schemes share a consumer name, the later pair wins in requestNames.
                requestNames.put(consumerName, providerName);
            });
        }
        return new VersionConversionLayer(names, requestNames, classes);
    }
}
