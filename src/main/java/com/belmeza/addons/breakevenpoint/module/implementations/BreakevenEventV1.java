/*
 * Immutable, versioned breakeven event that stores its creation time, price and short flag exactly
 * as given to the constructor. Equality, hashing and the string form use only the time and the
 * price.
 */
package com.belmeza.addons.breakevenpoint.module.implementations;

import com.belmeza.addons.breakevenpoint.module.BreakevenEvent;
import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class BreakevenEventV1 implements BreakevenEvent {
    private static final long serialVersionUID = -3737763895858531942L;
    private final long time;
    private final double breakevenPrice;
    private final boolean isShort;

    public BreakevenEventV1(long time, double breakevenPrice, boolean isShort) {
        this.time = time;
        this.breakevenPrice = breakevenPrice;
        this.isShort = isShort;
    }

    /**
     * This accessor is not part of the interface, so callers need this concrete type to read it.
     */
    public long getTime() {
        return time;
    }

    @Override
    public double getBreakevenPrice() {
        return breakevenPrice;
    }

    @Override
    public boolean isShort() {
        return isShort;
    }

    @Override
    public String toString() {
        // The short flag is left out, so a long and a short event with equal time and price print
        // the same.
        return "BreakevenEventV1{" +
                "time=" + time +
                ", breakevenPrice=" + breakevenPrice +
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

        BreakevenEventV1 that = (BreakevenEventV1) o;

        if (getTime() != that.getTime()) {
            return false;
        }
        // Double.compare counts NaN as equal to NaN but tells 0.0 from -0.0, unlike the ==
        // operator.
        return Double.compare(getBreakevenPrice(), that.getBreakevenPrice()) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the long time into the low 32 bits, the same value
        // Long.hashCode would give.
        int result = (int) (getTime() ^ (getTime() >>> 32));
        long temp = Double.doubleToLongBits(getBreakevenPrice());
        // Folds the price's bit pattern the same way, so prices that Double.compare treats as
        // equal give equal hashes.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
