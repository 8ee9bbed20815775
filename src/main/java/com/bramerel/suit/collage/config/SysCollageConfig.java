/*
 * Picks device-dependent collage settings: a maximum image edge length from the app's memory
 * class, and a tablet-layout flag from the screen width in dp.
 */
package com.bramerel.suit.collage.config;

import android.app.ActivityManager;
import android.content.Context;

import util.ScreenUtil;


public class SysCollageConfig {

    // Derives the maximum image edge length from the device memory class
    public static int getImageQuality(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        double v;
        if (memoryClass <= 48){
            return 800;
        }else {
            // For example, a memory class of 64 gives 64 × 0.125 / 6 × 1048576 ≈ 1398101, whose
            // square root truncates to 1182; a class of 256 gives about 2365, which is capped at
            // 1920.
            v = Math.sqrt(memoryClass * 0.125F / 6.0F * 1024.0F * 1024.0F);
            if (v > 1920){
                return (int) 1920;
            }else {
                return (int) v;
            }
        }
    }

    public static boolean isPadScreenMode(Context context){
        int screenWidthDp = ScreenUtil.getScreenWidthDp(context);
        // Screens at least 900 dp wide count as pad mode.
        if (screenWidthDp >= 900){
            return true;
        }
        return false;
    }

}
