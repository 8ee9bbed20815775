/*
 * On process start, keeps the application context for getContext, initializes Crittercism and
 * sorts the device into one of three memory tiers held in public static flags.
 */
package com.miribex.styleinstamirror.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.crittercism.app.Crittercism;

public class StylePhotoMirrorApplication extends Application {
	public static boolean isLowMemoryDevice = false;
	public static boolean isMiddleMemoryDevice = false;
	public static boolean islargeMemoryDevice = false;

	int memoryVolume;
	static Context context;

	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Crittercism.initialize(getApplicationContext(),
				"YOUR_CRITTERCISM_APP_ID");
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// classify the device by its per-app memory class (MB)
		memoryVolume = am.getMemoryClass();
		// Exactly one flag turns true: 32 MB or less is low, 33 to 63 middle, 64 or more large, so
		// a memory class of 48 sets only the middle flag.
		isLowMemoryDevice = am.getMemoryClass() <= 32 ? true : false;
		if ((am.getMemoryClass() > 32) && (am.getMemoryClass() < 64)) {
			isMiddleMemoryDevice = true;
		}
		islargeMemoryDevice = am.getMemoryClass() >= 64 ? true : false;

	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}
}
