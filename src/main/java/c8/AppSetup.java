package c8;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * First-run setup of the app's stored configuration: records the installed version code under
 * "app_initialize_config", so that a later start finds its configuration in place.
 */
public final class AppSetup {
    static final String CONFIG_FILE = "app_initialize_config";
    static final String VERSION_KEY = "version_code_number";

    private static String installedVersion;

    private AppSetup() {
    }

    public static void prepare(Context context) {
        try {
            installedVersion = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            installedVersion = "0";
        }
    }

    public static void initialize(Context context) {
        if (!installedVersion.equals(PreferenceHelper.getValue(context, CONFIG_FILE, VERSION_KEY))) {
            PreferenceHelper.setValue(context, CONFIG_FILE, VERSION_KEY, installedVersion);
        }
    }
}
