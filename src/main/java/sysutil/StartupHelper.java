package sysutil;

import android.app.Activity;
import android.content.Context;

import c8.AppSetup;
import c8.PreferenceHelper;

/**
 * Home's check on its first start: when the configuration that the Application's setup stores
 * is still missing (that setup failed), the setup runs again.
 */
public class StartupHelper {

    public static void checkStartup(Activity activity) {
        Context context = activity.getApplicationContext();
        if (PreferenceHelper.getValue(context, "app_initialize_config", "version_code_number") == null) {
            AppSetup.prepare(context);
            AppSetup.initialize(context);
        }
    }
}
