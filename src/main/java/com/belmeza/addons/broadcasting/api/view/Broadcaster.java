package com.belmeza.addons.broadcasting.api.view;

/**
 * What consumers and providers share: their life cycle and the licence check.
 */
public interface Broadcaster {

    void start();

    void finish();

    boolean checkUserLicenses(String licenseExpiry);
}
