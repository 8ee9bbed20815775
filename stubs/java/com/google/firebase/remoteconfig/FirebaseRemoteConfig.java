// Plain stand-in for Firebase Remote Config: nothing is fetched; the settings and the in-app
// defaults are taken and the app runs on its own defaults.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(int xmlResId) {
    }

    public void fetchAndActivate() {
    }
}
