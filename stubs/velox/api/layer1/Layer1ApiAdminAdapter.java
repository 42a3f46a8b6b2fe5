/*
 * Stand-in for the host program's admin adapter: the callback through which an add-on receives
 * user messages.
 */
package velox.api.layer1;

public interface Layer1ApiAdminAdapter {

    default void onUserMessage(Object data) {
    }
}
