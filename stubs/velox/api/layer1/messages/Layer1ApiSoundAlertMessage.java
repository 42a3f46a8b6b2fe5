/*
 * Stand-in for the host program's alert message, built through its builder.
 */
package velox.api.layer1.messages;

public class Layer1ApiSoundAlertMessage {

    public final Class<?> source;
    public final String textInfo;
    public final String additionalInfo;
    public final boolean showPopup;

    private Layer1ApiSoundAlertMessage(Builder builder) {
        this.source = builder.source;
        this.textInfo = builder.textInfo;
        this.additionalInfo = builder.additionalInfo;
        this.showPopup = builder.showPopup;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Alert{" + additionalInfo + ": " + textInfo + ", source=" + source.getName() + "}";
    }

    public static class Builder {
        private Class<?> source;
        private String textInfo;
        private String additionalInfo;
        private boolean showPopup;

        public Builder setSource(Class<?> source) {
            this.source = source;
            return this;
        }

        public Builder setTextInfo(String textInfo) {
            this.textInfo = textInfo;
            return this;
        }

        public Builder setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
            return this;
        }

        public Builder setShowPopup(boolean showPopup) {
            this.showPopup = showPopup;
            return this;
        }

        public Layer1ApiSoundAlertMessage build() {
            return new Layer1ApiSoundAlertMessage(this);
        }
    }
}
