/*
 * Sets up the app process at start by starting crash reporting, keeping the application context in
 * a static field, sorting the device into a memory tier, and handing every listed font to
 * InstaTextView. Static getters and setters let other code share a swap bitmap, its recycle flag
 * and the context without holding the Application. The current puzzle is kept per instance
 * instead. The static context stays null until onCreate runs.
 */
package com.miribex.styleinstamirror.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import org.obvivex.instatextview.res.FontRes;
import org.obvivex.instatextview.res.manager.FontManager;
import org.obvivex.instatextview.textview.InstaTextView;
import com.miribex.lib.puzzle.Puzzle;
import com.crashlytics.android.Crashlytics;
import com.crittercism.app.Crittercism;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;
import java.util.List;

public class StyleInstaMirrorApplication extends Application{
	
		
	 /**
	  * Defaults to true and is only read or written through the static accessors below.
	  */
	 private static boolean isSwapRecycle = true;
	    
	    private static Bitmap swapBitmap;
	    
	    static Context context;
	    
	    public static boolean isLowMemoryDevice=false;
	    public static boolean islargeMemoryDevice=false;
	    public static boolean isMiddleMemoryDevice=false;
	    int memoryVolume;
	    
	    private Puzzle mCurPuzzle;
	    
	@Override
	    public void onCreate() {
	        super.onCreate();
	        
	        Fabric.with(this, new Crashlytics());
	        
	        context = getApplicationContext();
	        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
	    
	    ActivityManager am = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
	    memoryVolume = am.getMemoryClass();
		// getMemoryClass is the per-app heap limit in megabytes: 32 or less is low, 33 to 63 is
		// middle, and 64 or more is large, so a limit of 48 marks a middle device.
		if(am.getMemoryClass() <= 32) isLowMemoryDevice = true;
		if(am.getMemoryClass() >32 && am.getMemoryClass() < 64) isMiddleMemoryDevice = true;
		if(am.getMemoryClass() >=64) islargeMemoryDevice = true;
	    
	    
	    
	    List<Typeface> tfList = new LinkedList<Typeface>();
	    FontManager fManager = new FontManager(getApplicationContext());
	    // Loads one typeface per font resource in the manager's index order, so positions in the
	    // list match the manager's indices.
	    for(int i=0, count = fManager.getCount();i< count; ++i){
	    FontRes oRes = fManager.getRes(i);
	    Typeface tf= null;
	    	tf = oRes.getTypeface(getApplicationContext());
	    tfList.add(tf);
	    }
	    
	    InstaTextView.setTfList(tfList);
	    
	    }
	 	public static boolean isSwapRecycle() {
	        return isSwapRecycle;
	    }

	    public static void setIsSwapRecycle(boolean aIsSwapRecycle) {
	        isSwapRecycle = aIsSwapRecycle;
	    }

	    public static Bitmap getSwapBitmap() {
	        return swapBitmap;
	    }

	    public static void setSwapBitmap(Bitmap aBmp) {
	        swapBitmap = aBmp;
	    }
	    public static Context getContext(){
	    	return context;
	    }
	    
	    
	    
	    public Puzzle getCurrentPuzzle() {
	        
	        return mCurPuzzle;
	    }
	    
	    public void setCurrentPuzzle(Puzzle puzzle) {
	        
	        mCurPuzzle = puzzle;
	    }

}
