/*
 * An immutable event holding one price for one line type at one time. The constructor stores the
 * three values and each getter returns one of them unchanged.
 */
package com.belmeza.addons.intrinsic.broadcasting.module.implementation;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.intrinsic.broadcasting.module.EventInterface;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class LineEvent implements EventInterface {
    private final long time;
    private final double price;
    private final LineType lineType;
    /**
     * Parameter order (type, time, price) differs from the interface's getter order, and nothing
     * rejects a null lineType.
     */
    public LineEvent(LineType lineType, long time, double price){
        this.lineType = lineType;
        this.time = time;
        this.price = price;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public LineType getLineType() {
        return lineType;
    }
}
