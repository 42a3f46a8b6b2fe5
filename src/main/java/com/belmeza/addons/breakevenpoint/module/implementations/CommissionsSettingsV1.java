/*
 * Immutable, versioned commission settings whose fields are all set through one full constructor.
 * The other three constructors call it with preset values: a disabled default, a flat commission
 * with zero maker and taker rates, and a maker/taker pair under the percent-from-trade scheme in
 * quote currency. The getters only return the stored fields. Equality and hashing cover all six
 * fields, so two settings are equal only when every field matches.
 */
package com.belmeza.addons.breakevenpoint.module.implementations;

import com.belmeza.addons.breakevenpoint.module.CommissionsSettings;
import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class CommissionsSettingsV1 implements CommissionsSettings {

    private static final long serialVersionUID = 3439858850536902761L;
    private final boolean commissionEnabled;
    private final CommissionType commissionType;
    private final CommissionValueType commissionValueType;
    private final double commission;
    private final double commissionMarketMaker;
    private final double commissionMarketTaker;

    /**
     * Note the argument order: the maker rate comes before the taker rate, which is the reverse of
     * the getter order in the interface.
     */
    public CommissionsSettingsV1(boolean commissionEnabled, CommissionType commissionType, CommissionValueType commissionValueType, double commission, double commissionMarketMaker, double commissionMarketTaker) {
        this.commissionEnabled = commissionEnabled;
        this.commissionType = commissionType;
        this.commissionValueType = commissionValueType;
        this.commission = commission;
        this.commissionMarketMaker = commissionMarketMaker;
        this.commissionMarketTaker = commissionMarketTaker;
    }


    /**
     * Default: commission disabled, round turn in ticks, and every amount zero.
     */
    public CommissionsSettingsV1() {
        this(false, CommissionType.PER_CONTRACT_ROUND_TURN, CommissionValueType.TICKS, 0, 0, 0);
    }

    /**
     * Turns commission on with one flat amount. The maker and taker rates are set to zero because
     * this scheme does not use them.
     */
    public CommissionsSettingsV1(CommissionType commissionType, CommissionValueType commissionValueType, double commission) {
        this(true, commissionType, commissionValueType, commission, 0, 0);
    }

    /**
     * Turns commission on with separate maker and taker rates and a flat amount of zero. For
     * example, (0.02, 0.05) stores maker 0.02 and taker 0.05 under PERCENT_FROM_TRADE in
     * QUOTE_CURRENCY.
     */
    public CommissionsSettingsV1(double commissionMarketMaker, double commissionMarketTaker) {
        this(true, CommissionType.PERCENT_FROM_TRADE, CommissionValueType.QUOTE_CURRENCY, 0, commissionMarketMaker, commissionMarketTaker);
    }

    @Override
    public boolean isCommissionEnabled() {
        return commissionEnabled;
    }

    @Override
    public CommissionType getCommissionType() {
        return commissionType;
    }

    @Override
    public CommissionValueType getCommissionValueType() {
        return commissionValueType;
    }

    @Override
    public double getCommission() {
        return commission;
    }

    @Override
    public double getMarketTakerCommission() {
        return commissionMarketTaker;
    }

    @Override
    public double getMarketMakerCommission() {
        return commissionMarketMaker;
    }

    @Override
    public String toString() {
        return "CommissionsSettingsV1{" +
                "commissionEnabled=" + commissionEnabled +
                ", commissionType=" + commissionType +
                ", commissionValueType=" + commissionValueType +
                ", commission=" + commission +
                ", commissionMarketMaker=" + commissionMarketMaker +
                ", commissionMarketTaker=" + commissionMarketTaker +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CommissionsSettingsV1 that = (CommissionsSettingsV1) o;

        if (isCommissionEnabled() != that.isCommissionEnabled()) {
            return false;
        }
        if (Double.compare(getCommission(), that.getCommission()) != 0) {
            return false;
        }
        // Reads the maker and taker fields directly rather than through the getters; the values
        // are the same either way.
        if (Double.compare(commissionMarketMaker, that.commissionMarketMaker) != 0) {
            return false;
        }
        if (Double.compare(commissionMarketTaker, that.commissionMarketTaker) != 0) {
            return false;
        }
        // Enum constants are singletons, so comparing them by reference is enough.
        if (getCommissionType() != that.getCommissionType()) {
            return false;
        }
        return getCommissionValueType() == that.getCommissionValueType();
    }

    @Override
    public int hashCode() {
        int result = (isCommissionEnabled() ? 1 : 0);
        // Calls hashCode on the enum fields, so a null type or value type passed to the full
        // constructor makes this throw NullPointerException.
        result = 31 * result + getCommissionType().hashCode();
        result = 31 * result + getCommissionValueType().hashCode();
        // Each double is reduced to 32 bits by folding its long bit pattern, so values that
        // Double.compare treats as equal in equals also hash the same.
        long temp = Double.doubleToLongBits(getCommission());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(commissionMarketMaker);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(commissionMarketTaker);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
