/*
 * Setter contract for alert sending, connection timeout in seconds and version checking.
 */
package com.belmeza.addons.broadcasting.api.view;

public interface BroadcastSettings {

    void setSendingAlerts(boolean sendAlerts);

    void setConnectionTimeout(int seconds);

    void setVersionCheck(boolean versionCheck);
}
