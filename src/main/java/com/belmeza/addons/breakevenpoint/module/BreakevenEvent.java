/*
 * Event contract that exposes a breakeven price and a short-side flag.
 */
package com.belmeza.addons.breakevenpoint.module;

import com.belmeza.addons.broadcasting.api.view.Event;

public interface BreakevenEvent extends Event {

    double getBreakevenPrice();

    boolean isShort();
}
