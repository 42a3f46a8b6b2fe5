/*
 * Stand-in for the host program's add-on statistics message.
 */
package velox.api.layer1.messages;

public class Layer1ApiAddonStatisticsEventMessage {

    public final Class<?> source;
    public final Object event;
    public final String info;

    private Layer1ApiAddonStatisticsEventMessage(Class<?> source, Object event, String info) {
        this.source = source;
        this.event = event;
        this.info = info;
    }

    public static Layer1ApiAddonStatisticsEventMessage createSettingsEventMessage(Class<?> source, Object event, String info) {
        return new Layer1ApiAddonStatisticsEventMessage(source, event, info);
    }

    @Override
    public String toString() {
        return "Statistics{" + event + "}";
    }
}
