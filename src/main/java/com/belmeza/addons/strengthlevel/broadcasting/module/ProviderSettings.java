package com.belmeza.addons.strengthlevel.broadcasting.module;

import com.belmeza.addons.broadcasting.api.annotations.BrApiModuleComponent;

import java.io.Serializable;

/**
 * isAlertEnabled(); // Whether alerts are enabled
 * isPopupEnabled(); // Whether popup alerts are enabled
 * isSoundEnabled(); // Whether sound alerts are enabled
 *
 * getMinAlertSize(); // Minimum iceberg size to trigger alerts
 *
 * getMaxPostTradeIncreaseDelay(); // Max delay between trade and size increase
 * getMinPostTradeIncreaseSize(); // Min size increase to qualify as iceberg
 */
@BrApiModuleComponent(version = 1, backwardCompatibility = false)
public interface ProviderSettings extends Serializable {
    /**
     * A master switch, separate from the alert flags listed above.
     */
    boolean isEnabled();
    boolean isAlertEnabled();
    boolean isPopupEnabled();
    boolean isSoundEnabled();

    int getMaxPostTradeIncreaseDelay();
    double getMinPostTradeIncreaseSize();
    /**
     * A whole-number size, while getMinPostTradeIncreaseSize is a double.
     */
    int getMinAlertSize();
    /**
     * Returned as stored; ProviderSettingsProxy keeps any value, null included.
     */
    String getVoiceMessageTemplate();
}
