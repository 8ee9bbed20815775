// Plain stand-in for the in-house ad manager set up by the Application (m1.AdManager): it reads
// the local ad config asset if there is one and keeps the app code; it serves no ads.
package m1;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private String localConfig;
    private int appCode;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadLocalConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            localConfig = out.toString("UTF-8");
        } catch (IOException e) {
            // No local config bundled: there are no ads to configure.
            localConfig = null;
        }
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }
}
