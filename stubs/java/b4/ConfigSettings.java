// Plain stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings under its
// obfuscated name b4.ConfigSettings): a builder and the fetch timeout and minimum interval.
package b4;

public class ConfigSettings {
    private final FetchOptions fetchOptions = new FetchOptions();

    private ConfigSettings() {
    }

    public FetchOptions getFetchOptions() {
        return fetchOptions;
    }

    public static class Builder {
        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }

    public static class FetchOptions {
        private long timeoutSeconds = 60;
        private long intervalSeconds = 12 * 3600;

        public void setTimeoutSeconds(long seconds) {
            timeoutSeconds = seconds;
        }

        public void setIntervalSeconds(long seconds) {
            intervalSeconds = seconds;
        }
    }
}
