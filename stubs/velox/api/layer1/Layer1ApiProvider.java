/*
 * Stand-in for the host program's API provider. It keeps the listeners added through
 * ListenableHelper and hands every user message to each of them, so add-ons in one JVM talk to
 * each other. Alerts and statistics messages are also printed.
 */
package velox.api.layer1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import velox.api.layer1.common.Log;
import velox.api.layer1.messages.Layer1ApiAddonStatisticsEventMessage;
import velox.api.layer1.messages.Layer1ApiSoundAlertMessage;

public class Layer1ApiProvider {

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void sendUserMessage(Object data) {
        if (data instanceof Layer1ApiSoundAlertMessage || data instanceof Layer1ApiAddonStatisticsEventMessage) {
            Log.info("Host received: " + data);
        }
        for (Object listener : listeners) {
            if (listener instanceof Layer1ApiAdminAdapter) {
                try {
                    ((Layer1ApiAdminAdapter) listener).onUserMessage(data);
                } catch (RuntimeException e) {
                    // One failing add-on does not keep the message from the others.
                    e.printStackTrace();
                }
            }
        }
    }
}
