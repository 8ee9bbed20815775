// Plain stand-in for the in-house remote-config helper: nothing is fetched; the app keeps its
// defaults.
package remoteconfig;

import android.content.Context;

public class RemoteConfigHelper {
    private static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    public static RemoteConfigHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void load() {
    }
}
