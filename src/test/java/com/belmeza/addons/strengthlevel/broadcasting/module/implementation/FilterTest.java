/*
 * Tests Filter for iceberg events, set to UNDERFLOW with bounds 100 and 5. An event passes only
 * with the same mode, a delay of at most 100 and a size of at least 5, both bounds inclusive. A
 * size of 0 is dropped even when the minimum is -1, and null gives null.
 */
package com.belmeza.addons.strengthlevel.broadcasting.module.implementation;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belmeza.addons.strengthlevel.broadcasting.module.implementation.ProviderSettingsProxy.IcebergDetectionMode;

import org.junit.jupiter.api.Test;

class FilterTest {

    private final Filter<BrIcebergEvent> filter = new Filter<>(IcebergDetectionMode.UNDERFLOW, 100, 5);

    private static BrIcebergEvent event(double size, int delay, IcebergDetectionMode mode) {
        // Only size, delay and mode vary between cases; the other constructor arguments are fixed.
        return new BrIcebergEvent(1, 10, size, true, delay, mode);
    }

    @Test
    void keepsEventsWithinInclusiveBoundsOfItsMode() {
        BrIcebergEvent atBounds = event(5, 100, IcebergDetectionMode.UNDERFLOW);
        assertSame(atBounds, filter.toFilter(atBounds));
    }

    @Test
    void dropsEventsOfOtherModeTooLateTooSmallOrEmpty() {
        assertNull(filter.toFilter(event(5, 100, IcebergDetectionMode.POST_TRADE_INCREASE)));
        assertNull(filter.toFilter(event(5, 101, IcebergDetectionMode.UNDERFLOW)));
        assertNull(filter.toFilter(event(4.9, 100, IcebergDetectionMode.UNDERFLOW)));
        // With the minimum at -1, size 0 would clear the size bound, so the drop shows that a zero
        // size is rejected on its own.
        assertNull(new Filter<BrIcebergEvent>(IcebergDetectionMode.UNDERFLOW, 100, -1)
                .toFilter(event(0, 1, IcebergDetectionMode.UNDERFLOW)));
        // The cast selects the single-event overload of toFilter.
        assertNull(filter.toFilter((BrIcebergEvent) null));
    }
}
