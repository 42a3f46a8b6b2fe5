/*
 * Ignores the report and the searcher and returns a layer whose maps are all null, so isNecessary
 * is false and convert hands every object back unchanged.
 */
package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;

/**
 * Used with version checking off: the layer converts nothing.
 */
public class ConverterControllerMock implements ConverterController {

    @Override
    public VersionConversionLayer createConversionLayer(VersionCompatibilityReport report, ClassesSearcher classesSearcher) {
        return new VersionConversionLayer(null, null, null);
    }
}
