/*
 * Connection settings built only through the static create() factory, since the constructor is
 * private. Alert switching goes straight to the static switches on BrLogger and AddonLogger, so it
 * affects every logger user in the process, not just this instance. The connection timeout and the
 * version-check flag are kept per instance.
 */
package com.belmeza.addons.broadcasting.implementations.base.broadcasters;

import com.belmeza.addons.broadcasting.implementations.provider.ConnectionSettings;
import com.belmeza.addons.broadcasting.implementations.base.AddonLogger;
import com.belmeza.addons.broadcasting.implementations.base.BrLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsImpl implements ConnectionSettings{

    public static ConnectionSettings create() {
        return new com.belmeza.addons.broadcasting.implementations.base.broadcasters.SettingsImpl();
    }

    /**
     * Defaults to true. AtomicBoolean keeps reads and writes visible across threads without
     * locking.
     */
    private final AtomicBoolean versionCheck = new AtomicBoolean(true);
    /**
     * Timeout in milliseconds, 5000 unless setConnectionTimeout replaces it. The setter accepts
     * any int without checking the range.
     */
    private int connectionTimeout = 5000;

    private SettingsImpl() {
    }

    @Override
    public void setSendingAlerts(boolean alerts) {
        // One flag drives both loggers, so alerts and debug output cannot be switched separately
        // here.
        BrLogger.setEnabled(alerts);
        AddonLogger.setDebugEnabled(alerts);
    }

    @Override
    public void setConnectionTimeout(int millisec) {
        this.connectionTimeout = millisec;
    }

    @Override
    public void setVersionCheck(boolean check) {
        this.versionCheck.set(check);
    }

    @Override
    public int getVersion() {
        return connectionTimeout;
    }

    @Override
    public boolean isCompatible() {
        // Reports the version-check flag set through setVersionCheck.
        return this.versionCheck.get();
    }
}
