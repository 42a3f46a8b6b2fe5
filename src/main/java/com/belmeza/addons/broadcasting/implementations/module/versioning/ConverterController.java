package com.belmeza.addons.broadcasting.implementations.module.versioning;

import com.belmeza.addons.broadcasting.implementations.module.ClassesSearcher;

/**
 * Builds the layer that converts objects between the versions a report names.
 */
public interface ConverterController {

    VersionConversionLayer createConversionLayer(VersionCompatibilityReport report, ClassesSearcher classesSearcher);
}
