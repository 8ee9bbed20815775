/*
 * Persists the selected frame's identifier in a private SharedPreferences file. Callers fetch the
 * preferences with getPref and pass them to the setter and getter.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;

public class FramePrefs {

    private static final String KEY_SELECTED_UNIQID = "selected_uniqid";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("frame_select",
                Context.MODE_PRIVATE);
    }

    public static void setSelectedFrame(SharedPreferences pref, String selectedUniqid) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_SELECTED_UNIQID, selectedUniqid);
        // commit writes synchronously before returning.
        edit.commit();
    }

    public static String getSelectedFrame(SharedPreferences pref) {
        try {
            // Null when no value is stored. A non-string value under the key makes getString
            // throw, and that is also mapped to null.
            return pref.getString(KEY_SELECTED_UNIQID, null);
        } catch (Exception e) {
            return null;
        }
    }

}
