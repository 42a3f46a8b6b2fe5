/*
 * Event contract that ties a paid commission amount to an order identifier.
 */
package com.belmeza.addons.breakevenpoint.module;

import com.belmeza.addons.broadcasting.api.view.Event;

public interface PaidCommissionEvent extends Event {
    String getOrderId();

    double getCommission();
}
