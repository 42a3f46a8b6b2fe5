/*
 * Stand-in for the host program's listener helper: registers a listener with the provider.
 */
package velox.api.layer1.common;

import velox.api.layer1.Layer1ApiProvider;

public final class ListenableHelper {

    private ListenableHelper() {
    }

    public static void addListeners(Layer1ApiProvider provider, Object listener) {
        provider.addListener(listener);
    }

    public static void removeListeners(Layer1ApiProvider provider, Object listener) {
        provider.removeListener(listener);
    }
}
