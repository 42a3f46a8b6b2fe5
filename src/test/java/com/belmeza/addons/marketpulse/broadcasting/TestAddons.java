package com.belmeza.addons.marketpulse.broadcasting;

/**
 * Add-on classes for the broadcasting tests. They live in the market-pulse package, so the class
 * scans of providers and consumers find the market-pulse event module.
 */
public final class TestAddons {

    private TestAddons() {
    }

    public static final class PulseProvider {
    }

    public static final class OtherProvider {
    }

    public static final class PulseConsumer {
    }

    public static final class OtherConsumer {
    }
}
