package com.bramerel.suit.collage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collage screen's remembered settings: the last template per photo count, the last canvas
 * ratio and the mask spacing, corner and rotation values.
 */
public class CollageUtil {
    public static final int INNER_DEFAULT_VALUE = 10;
    public static final int OUTER_DEFAULT_VALUE = 20;
    public static final int RADIUS_DEFAULT_VALUE = 0;
    public static final int ROTATION_DEFAULT_VALUE = 15;

    private static final String PREFS = "collage_util";
    private static CollageUtil instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private CollageUtil(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One store per application (a new application, as in a fresh process, gets a new one).
     */
    public static synchronized CollageUtil getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CollageUtil(context);
        }
        return instance;
    }

    /**
     * The template index last chosen for this photo count; 0 when none was.
     */
    public int getLastPosition(int photoCount) {
        return prefs.getInt("template_index_" + photoCount, 0);
    }

    public void setLastTemplateIndex(int index, int photoCount) {
        prefs.edit().putInt("template_index_" + photoCount, index).apply();
    }

    public int getLastCanvasRatioIndex() {
        return prefs.getInt("canvas_ratio_index", 0);
    }

    public void setLastCanvasRatioIndex(int index) {
        prefs.edit().putInt("canvas_ratio_index", index).apply();
    }

    public int getMaskInner() {
        return prefs.getInt("mask_inner", INNER_DEFAULT_VALUE);
    }

    public void setMaskInner(int value) {
        prefs.edit().putInt("mask_inner", value).apply();
    }

    public int getMaskOuter() {
        return prefs.getInt("mask_outer", OUTER_DEFAULT_VALUE);
    }

    public void setMaskOuter(int value) {
        prefs.edit().putInt("mask_outer", value).apply();
    }

    public int getMaskRadius() {
        return prefs.getInt("mask_radius", RADIUS_DEFAULT_VALUE);
    }

    public void setMaskRadius(int value) {
        prefs.edit().putInt("mask_radius", value).apply();
    }

    public int getMaskRotation() {
        return prefs.getInt("mask_rotation", ROTATION_DEFAULT_VALUE);
    }

    public void setMaskRotation(int value) {
        prefs.edit().putInt("mask_rotation", value).apply();
    }
}
