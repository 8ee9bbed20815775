// Plain stand-in for the analytics logger start-up (f3.EventLogger, FlurryAgent under an
// obfuscated name): the builder takes the options and build() starts nothing.
package f3;

import android.content.Context;

public class EventLogger {
    public static class Builder {
        public Builder setLogEnabled(boolean enabled) {
            return this;
        }

        public Builder setCaptureExceptions(boolean capture) {
            return this;
        }

        public Builder setSessionEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogLevel(int level) {
            return this;
        }

        public Builder setChannel(EventChannel channel) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
