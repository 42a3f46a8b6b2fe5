/*
 * Tests version handling of broadcasting modules: a class scan of the market-pulse module groups
 * versioned classes under one name, a checker compares the class maps of two sides, and a
 * conversion layer built from the checker's report copies fields between versions. Every test
 * starts from the real scan in scanned and, through withSingleBar, swaps the single-bar entry to
 * build a second side with another version. The factory methods take a boolean; with true the
 * scan, check and conversion are active, and the last test shows that false makes all three do
 * nothing.
 */
package com.belmeza.addons.broadcasting.implementations.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionCompatibilityReport;
import com.belmeza.addons.broadcasting.implementations.module.versioning.VersionConversionLayer;
import com.belmeza.addons.intrinsic.broadcasting.module.implementation.LineType;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV1;
import com.belmeza.addons.marketpulse.broadcasting.implementations.MPSingleBarEventV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class VersioningTest {

    private static final String MODULE = "com.belmeza.addons.marketpulse.broadcasting";

    /**
     * JUnit creates a new instance for each test method by default, so the scan runs once per
     * test; keys are the shared names without a version suffix, such as "MPSingleBarEvent".
     */
    private final Map<String, VersionInfo> scanned = VersionChekingFactory.getClassSearcher(true, MODULE).getInfoClasses();

    /**
     * Copies the scan so the shared map stays unchanged and replaces only the single-bar entry;
     * passing the V1 info gives a map whose single bar is version 1 while the other two entries
     * stay as scanned.
     */
    private Map<String, VersionInfo> withSingleBar(VersionInfo singleBar) {
        Map<String, VersionInfo> classes = new HashMap<>(scanned);
        classes.put("MPSingleBarEvent", singleBar);
        return classes;
    }

    @Test
    void scanGroupsVersionsUnderOneNameWithTheHighestFirst() {
        // The scan found V1 and V2 of the single bar; the entry holds the highest, 2, and reaches
        // V1 through getPreviousVersion, whose own previous is null, which ends the chain.
        assertEquals(Map.of("MPSingleBarEvent", 2, "MPDoubleBarEvent", 1, "MPWidgetSettings", 1),
                Map.of("MPSingleBarEvent", scanned.get("MPSingleBarEvent").getVersion(),
                        "MPDoubleBarEvent", scanned.get("MPDoubleBarEvent").getVersion(),
                        "MPWidgetSettings", scanned.get("MPWidgetSettings").getVersion()));
        assertEquals(3, scanned.size());
        VersionInfo previous = scanned.get("MPSingleBarEvent").getPreviousVersion();
        assertSame(MPSingleBarEventV1.class, previous.getTargetClass());
        assertNull(previous.getPreviousVersion());
        assertNull(scanned.get("MPDoubleBarEvent").getPreviousVersion());
    }

    @Test
    void equalVersionsMatchWithoutConversion() {
        // Identical maps on both sides give a match and an empty conversion list.
        VersionCompatibilityReport report = VersionChekingFactory.getVersionChecker(true).check(scanned, scanned);
        assertTrue(report.isVersionMatch());
        assertTrue(report.getConvertSchemaList().isEmpty());
    }

    @Test
    void backwardCompatibleChainIsConvertedOnTheNewerSide() {
        Map<String, VersionInfo> older = withSingleBar(scanned.get("MPSingleBarEvent").getPreviousVersion());

        // With the newer map as the first argument and V2 marked backward compatible, the report
        // is compatible but not a match; its schema maps the V1 class name to the V2 name, and
        // conversion is not on the provider side.
        VersionCompatibilityReport consumerNewer = VersionChekingFactory.getVersionChecker(true).check(scanned, older);
        assertFalse(consumerNewer.isVersionMatch());
        assertTrue(consumerNewer.isVersionCompatible());
        assertFalse(consumerNewer.isConvertOnProviderSide());
        assertEquals(Map.of(MPSingleBarEventV1.class.getName(), MPSingleBarEventV2.class.getName()),
                consumerNewer.getConvertSchemaList().get(0).getNamesSchema());

        // Swapping the arguments keeps compatibility but moves conversion to the provider side.
        VersionCompatibilityReport providerNewer = VersionChekingFactory.getVersionChecker(true).check(older, scanned);
        assertTrue(providerNewer.isVersionCompatible());
        assertTrue(providerNewer.isConvertOnProviderSide());
    }

    @Test
    void conversionLayerCopiesFieldsIntoTheOtherVersion() {
        Map<String, VersionInfo> older = withSingleBar(scanned.get("MPSingleBarEvent").getPreviousVersion());
        VersionCompatibilityReport report = VersionChekingFactory.getVersionChecker(true).check(scanned, older);
        // The layer is built from the report and a scanner of the same module, so it can resolve
        // the classes named in the conversion schema.
        VersionConversionLayer layer = VersionChekingFactory.getConverterController(true)
                .createConversionLayer(report, VersionChekingFactory.getClassSearcher(true, MODULE));

        // A V1 event with time 5, value 7 and estimate 0.5 comes out as a V2 event carrying the
        // same three values, as the assertion below reads them through the getters.
        Object converted = layer.convert(new MPSingleBarEventV1(5, 7, 0.5));

        MPSingleBarEventV2 event = assertInstanceOf(MPSingleBarEventV2.class, converted);
        assertEquals(List.of(5L, 7L, 0.5), List.of(event.getTime(), event.getValue(), event.getEstimate()));
        // The reverse lookup gives the V1 name for the V2 name.
        assertEquals(MPSingleBarEventV1.class.getName(), layer.getClassNameOfAppropriateVersion(MPSingleBarEventV2.class.getName()));
    }

    /** A module class with an enum and a set field. */
    public static class MarkedLines {
        public LineType lineType;
        public Set<String> names;
    }

    @Test
    void conversionCopiesEnumAndSetFields() {
        MarkedLines original = new MarkedLines();
        original.lineType = LineType.LOWER;
        original.names = Set.of("bid", "ask");
        String name = MarkedLines.class.getName();
        // The layer is built directly here: the first map sends the class name to itself, the
        // second is empty and the third supplies the class object for that name; conversion still
        // has to carry over an enum value and a Set.
        VersionConversionLayer layer = new VersionConversionLayer(Map.of(name, name), Map.of(), Map.of(name, MarkedLines.class));

        MarkedLines converted = layer.convert(original);

        assertEquals(LineType.LOWER, converted.lineType);
        assertEquals(Set.of("bid", "ask"), converted.names);
    }

    @Test
    void differenceWithoutBackwardCompatibilityOrMissingClassIsIncompatible() {
        VersionInfo v1 = scanned.get("MPSingleBarEvent").getPreviousVersion();
        // A V2 info built with a final false and chained to V1; a version difference on such an
        // entry makes the report incompatible as well as a mismatch.
        VersionInfo breaking = new VersionInfo(MPSingleBarEventV2.class, MPSingleBarEventV2.class.getName(), "MPSingleBarEvent", 2, false);
        breaking.setPreviousVersion(v1);

        VersionCompatibilityReport report = VersionChekingFactory.getVersionChecker(true).check(withSingleBar(breaking), withSingleBar(v1));
        assertFalse(report.isVersionMatch());
        assertFalse(report.isVersionCompatible());

        // A class present on one side and missing on the other, here MPWidgetSettings, also makes
        // the report incompatible.
        Map<String, VersionInfo> missing = new HashMap<>(scanned);
        missing.remove("MPWidgetSettings");
        assertFalse(VersionChekingFactory.getVersionChecker(true).check(scanned, missing).isVersionCompatible());
    }

    @Test
    void withVersionCheckOffNothingIsScannedEverythingMatchesAndNothingConverts() {
        // With checking off, the scan is empty, the checker reports a match even for differing
        // maps, and the layer is not necessary and returns the very instance it is given.
        ClassesSearcher searcher = VersionChekingFactory.getClassSearcher(false, MODULE);
        assertTrue(searcher.getInfoClasses().isEmpty());
        Map<String, VersionInfo> older = withSingleBar(scanned.get("MPSingleBarEvent").getPreviousVersion());
        VersionCompatibilityReport report = VersionChekingFactory.getVersionChecker(false).check(scanned, older);
        assertTrue(report.isVersionMatch());
        VersionConversionLayer layer = VersionChekingFactory.getConverterController(false).createConversionLayer(report, searcher);
        assertFalse(layer.isNecessary());
        MPSingleBarEventV1 event = new MPSingleBarEventV1(1, 2, 3);
        assertSame(event, layer.convert(event));
    }
}
