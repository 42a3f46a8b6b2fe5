/*
 * Immutable holder of provider settings. The constructor copies nine values once and the
 * ProviderSettings getters return them. The class also nests the enum naming the two detection
 * modes that events and filters compare against.
 */
package com.belmeza.addons.strengthlevel.broadcasting.module.implementation;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;
import com.belmeza.addons.strengthlevel.broadcasting.module.ProviderSettings;

@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public class ProviderSettingsProxy implements ProviderSettings {

    private final int maxPostTradeIncreaseDelay;
    private final double minPostTradeIncreaseSize;
    private final IcebergDetectionMode mode;
    private final boolean isEnabled;
    private final boolean isAlertEnabled;
    private final boolean isPopupEnabled;
    private final boolean isSoundEnabled;
    private final String voiceMessageTemplate;
    private final int minAlertSize;

    /**
     * Parameter order differs from field order: minAlertSize follows the voice template and mode
     * comes last. Callers passing arguments by position must follow this signature, not the field
     * list.
     */
    public ProviderSettingsProxy(
        int maxPostTradeIncreaseDelay,
        double minPostTradeIncreaseSize,
        boolean isEnabled,
        boolean isAlertEnabled,
        boolean isPopupEnabled,
        boolean isSoundEnabled,
        String voiceMessageTemplate,
        int minAlertSize,
        IcebergDetectionMode mode
    ) {
        this.maxPostTradeIncreaseDelay = maxPostTradeIncreaseDelay;
        this.minPostTradeIncreaseSize = minPostTradeIncreaseSize;
        this.isEnabled = isEnabled;
        this.isAlertEnabled = isAlertEnabled;
        this.isPopupEnabled = isPopupEnabled;
        this.isSoundEnabled = isSoundEnabled;
        // The template is stored as given, including null, and getVoiceMessageTemplate returns
        // that same reference.
        this.voiceMessageTemplate = voiceMessageTemplate;
        this.minAlertSize = minAlertSize;
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isAlertEnabled() {
        return isAlertEnabled;
    }

    @Override
    public boolean isPopupEnabled() {
        return isPopupEnabled;
    }

    @Override
    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    @Override
    public int getMaxPostTradeIncreaseDelay() {
        return maxPostTradeIncreaseDelay;
    }

    @Override
    public double getMinPostTradeIncreaseSize() {
        return minPostTradeIncreaseSize;
    }

    @Override
    public int getMinAlertSize() {
        return minAlertSize;
    }

    @Override
    public String getVoiceMessageTemplate() {
        return voiceMessageTemplate;
    }

    /**
     * Filter compares an event's mode to its own with ==. An event built with one constant
     * therefore never passes a filter set to the other, so both sides must be created with the
     * same constant.
     */
    public enum IcebergDetectionMode {
        UNDERFLOW,
        POST_TRADE_INCREASE
    }
}
