package c8;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class PreferenceHelper {

    /** The stored value, or null when the key was never set. */
    public static String getValue(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
