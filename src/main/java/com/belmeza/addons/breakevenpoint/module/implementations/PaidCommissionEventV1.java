/*
 * Immutable, versioned record of a commission paid for one order, with the time it was created.
 * Values are stored as given, and the order id is not checked for null. The time is exposed only
 * on this concrete type, not through the interface.
 */
package com.belmeza.addons.breakevenpoint.module.implementations;

import com.belmeza.addons.breakevenpoint.module.PaidCommissionEvent;
import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class PaidCommissionEventV1 implements PaidCommissionEvent {

    private static final long serialVersionUID = -8505197853791876244L;
    private final long time;
    private final String orderId;
    private final double commission;

    public PaidCommissionEventV1(long time, String orderId, double commission) {
        this.time = time;
        this.orderId = orderId;
        this.commission = commission;
    }


    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public double getCommission() {
        return commission;
    }

    public long getTime() {
        return time;
    }
}
