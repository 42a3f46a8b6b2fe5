/*
 * Carries the result of VersionChecker.check: a match flag, a compatibility flag and one
 * ConversionScheme for each class whose versions differ. ConverterControllerImpl reads each
 * scheme's classes and name pairs to build a VersionConversionLayer, and isConvertOnProviderSide
 * tells whether any scheme has to run on the provider. The object serializes only if the lists and
 * maps stored in it are serializable too.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The outcome of comparing two modules, with a conversion scheme for each class whose versions
 * differ compatibly.
 */
public class VersionCompatibilityReport implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * As set by VersionCheckerImpl, true only when every class name has the same version on both
     * sides.
     */
    private final boolean versionMatch;
    /**
     * As set by VersionCheckerImpl, true only when some version differs and every difference
     * produced a scheme; false on a full match.
     */
    private final boolean versionCompatible;
    private final List<ConversionScheme> convertSchemaList;

    public VersionCompatibilityReport(boolean versionMatch, boolean versionCompatible, List<ConversionScheme> convertSchemaList) {
        this.versionMatch = versionMatch;
        this.versionCompatible = versionCompatible;
        this.convertSchemaList = convertSchemaList;
    }

    public boolean isVersionMatch() {
        return versionMatch;
    }

    public boolean isVersionCompatible() {
        return versionCompatible;
    }

    public List<ConversionScheme> getConvertSchemaList() {
        return convertSchemaList;
    }

    public boolean isConvertOnProviderSide() {
        // True if at least one scheme converts on the provider; an empty list gives false, and a
        // null list would throw.
        return convertSchemaList.stream().anyMatch(ConversionScheme::isOnProviderSide);
    }

    /**
     * How one class is converted: the versions passed, the class name of the provider's version
     * mapped to the consumer's, the classes by name, and which side converts.
     */
    public static class ConversionScheme implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * The class name of the newer side's version, where the walk down the chain began.
         */
        private final String classNameWithLatestVersion;
        /**
         * Version numbers from the newest down to the older side's version, e.g. [3, 2, 1].
         */
        private final List<Integer> versionSchema;
        /**
         * Holds one entry that maps the provider-side class name to the consumer-side class name.
         */
        private final Map<String, String> namesSchema;
        /**
         * Maps the class name of every version visited to its class, including the older end of
         * the walk.
         */
        private final Map<String, Class<?>> classes;
        /**
         * True when the provider holds the newer version and so has to convert.
         */
        private final boolean onProviderSide;

        public ConversionScheme(String classNameWithLatestVersion, List<Integer> versionSchema, Map<String, String> namesSchema,
                                Map<String, Class<?>> classes, boolean onProviderSide) {
            this.classNameWithLatestVersion = classNameWithLatestVersion;
            this.versionSchema = versionSchema;
            this.namesSchema = namesSchema;
            this.classes = classes;
            this.onProviderSide = onProviderSide;
        }

        public String getClassNameWithLatestVersion() {
            return classNameWithLatestVersion;
        }

        public List<Integer> getVersionSchema() {
            return versionSchema;
        }

        public Map<String, String> getNamesSchema() {
            return namesSchema;
        }

        public Map<String, Class<?>> getClasses() {
            return classes;
        }

        public boolean isOnProviderSide() {
            return onProviderSide;
        }
    }
}
