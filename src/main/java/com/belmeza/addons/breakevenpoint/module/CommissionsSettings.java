/*
 * Serializable, read-only view of commission settings, which combine an enabled flag, a charging
 * scheme and a unit with a flat amount or separate maker and taker rates.
 */
package com.belmeza.addons.breakevenpoint.module;

import java.io.Serializable;

public interface CommissionsSettings extends Serializable {

    boolean isCommissionEnabled();

    CommissionType getCommissionType();

    CommissionValueType getCommissionValueType();

    double getCommission();

    double getMarketTakerCommission();

    double getMarketMakerCommission();

    /**
     * The scheme says what the commission is charged against: a contract round turn, one contract
     * side, an order, or a share of the trade.
     */
    enum CommissionType {
        PER_CONTRACT_ROUND_TURN,

        PER_CONTRACT_ONE_SIDE,

        PER_ORDER,

        PERCENT_FROM_TRADE

    }

    enum CommissionValueType {
        TICKS,
        QUOTE_CURRENCY
    }
}
