/*
 * Tests MPFilterV1 built with 0.25. Double-bar events pass when any one side reaches a limit
 * scaled by the event, while single-bar events pass only when the magnitude of their estimate is
 * strictly above 0.25. Events of other types give null, and the list form keeps passing events in
 * their original order. A last test checks that MP events of both kinds order by time in a
 * TreeSet.
 */
package com.belmeza.addons.marketpulse.broadcasting.implementations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belmeza.addons.broadcasting.api.view.Event;
import com.belmeza.addons.intrinsic.broadcasting.module.implementation.LineEvent;
import com.belmeza.addons.intrinsic.broadcasting.module.implementation.LineType;
import com.belmeza.addons.marketpulse.broadcasting.MPEvent;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class MPFilterV1Test {

    private final MPFilterV1 filter = new MPFilterV1(0.25);

    @Test
    void doubleBarKeptWhenOneSideReachesItsScaledThreshold() {
        // The expected results fit a limit of 0.25 × 200 = 50 on the second and fourth arguments:
        // 50 passes, and -50 passes too, so the sign is ignored.
        Event atBuyLimit = new MPDoubleBarEventV1(1, 50, 0, 0, 0, 200);
        Event negativeSell = new MPDoubleBarEventV1(2, 0, 0, -50, 0, 200);
        // An estimate of exactly 0.25 passes here, so for double bars the comparison is inclusive,
        // unlike single bars.
        Event estimateAtLimit = new MPDoubleBarEventV1(3, 0, 0, 0, 0.25, 200);
        // Each value sits just under its limit (49 against 50, 0.24 against 0.25), so the event is
        // dropped.
        Event belowEverything = new MPDoubleBarEventV1(4, 49, 0.24, 49, -0.24, 200);

        assertSame(atBuyLimit, filter.toFilter(atBuyLimit));
        assertSame(negativeSell, filter.toFilter(negativeSell));
        assertSame(estimateAtLimit, filter.toFilter(estimateAtLimit));
        assertNull(filter.toFilter(belowEverything));
    }

    @Test
    void singleBarNeedsEstimateStrictlyAboveThreshold() {
        // -0.26 passes, so the magnitude is compared, while 0.25 itself is dropped, so the
        // comparison is strict.
        Event above = new MPSingleBarEventV1(1, 10, -0.26);
        Event atThreshold = new MPSingleBarEventV1(2, 10, 0.25);

        assertSame(above, filter.toFilter(above));
        assertNull(filter.toFilter(atThreshold));
    }

    @Test
    void otherEventsAreDroppedAndListFormKeepsOrder() {
        Event first = new MPSingleBarEventV1(1, 1, 1.0);
        Event dropped = new MPSingleBarEventV1(2, 1, 0.1);
        Event foreign = new LineEvent(LineType.UPPER, 3, 1.0);
        Event last = new MPDoubleBarEventV1(4, 100, 0, 0, 0, 100);

        assertNull(filter.toFilter(foreign));
        // The single bar with estimate 0.1 and the LineEvent are removed, and first and last keep
        // their relative order.
        assertEquals(List.of(first, last), filter.toFilter(List.of(first, dropped, foreign, last)));
    }

    @Test
    void eventsOfBothKindsSortByTime() {
        MPEvent late = new MPSingleBarEventV1(3, 1, 1.0);
        MPEvent early = new MPSingleBarEventV1(1, 1, 1.0);
        MPEvent middle = new MPDoubleBarEventV1(2, 1, 0, 1, 0, 1);
        // A TreeSet discards elements that compare equal, so the three events have distinct times;
        // times 3, 1 and 2 come out as 1, 2, 3 across both event classes.
        TreeSet<MPEvent> sorted = new TreeSet<>(List.of(late, early, middle));

        assertEquals(List.of(early, middle, late), List.copyOf(sorted));
    }
}
