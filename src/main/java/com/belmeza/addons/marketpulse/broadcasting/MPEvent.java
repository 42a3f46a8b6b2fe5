/*
 * Base market event type, serializable and ordered by getTime, so sorting puts earlier events
 * first.
 */
package com.belmeza.addons.marketpulse.broadcasting;

import com.belmeza.addons.broadcasting.api.view.Event;

import java.io.Serializable;

public interface MPEvent extends Event, Comparable<MPEvent>, Serializable {
    default int compareTo(MPEvent other) {
        return Long.compare(this.getTime(), other.getTime());
    }
}
