/*
 * A share panel that saves a bitmap to the gallery, sends it to Instagram, or sends it to other
 * apps. It uses the bitmap passed to setShareBitmap and the Activity passed to setActivity, and
 * each action does nothing until both are set. When oneImage is false, the bitmap is first cut
 * with BitmapCut.getNineGridImage and each piece is shared in order. Save progress and dismissal
 * through the mask are reported to an OnShareBarEventListener.
 */
package com.miribex.styleinstamirror.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

import com.miribex.lib.bitmap.BitmapCut;
import bitmap.BitmapUtils;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.styleinstamirror.R;

import java.util.List;

public class ViewSelectorShare extends RelativeLayout{


	FrameLayout view_instagram;
	FrameLayout view_more;
	FrameLayout view_save_roll;
	
	 private FrameLayout bg_mask;
	 private FrameLayout layout_share_container;
	 private ImageView imgBack;
	OnShareBarEventListener listener;
	Activity 		activity;
	/**
	 * True shares shareBitmap whole; false shares each piece returned by
	 * BitmapCut.getNineGridImage, one share call per piece.
	 */
	Boolean 		oneImage = true;
	Bitmap 		shareBitmap;
	
	
	public ViewSelectorShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
        inflater.inflate(R.layout.view_mirror_share,this,true);

        bg_mask = (FrameLayout) findViewById(R.id.bg_mask);
        // Tapping the mask outside the panel hides it and reports onShareBarDisappear; the back
        // image hides the panel without this report.
        bg_mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 setVisibility(INVISIBLE);
					if (listener != null) {
						listener.onShareBarDisappear();
					}
			}
		});
        
        layout_share_container = (FrameLayout) findViewById(R.id.layout_share_container);
		// Swallow clicks so they don't reach the background mask
		layout_share_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
        
        view_save_roll = (FrameLayout) findViewById(R.id.view_save_roll);
        view_save_roll.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// A click before both setShareBitmap and setActivity have supplied values does
    			// nothing and reports no event.
    			if(shareBitmap != null && activity != null)
    			{
    				if (listener != null) {
						listener.onSaveBegin();
					}
    				
    		        // Saves as JPEG into the pictures directory under "InstaMirror". onSaveBegin
    		        // is sent before this call, and the callbacks map success to onSaveFinish and
    		        // failure to onSaveFaile.
    		        BitmapSaver.save(activity, shareBitmap, SaveDIR.PICTURES, "InstaMirror", Bitmap.CompressFormat.JPEG, new OnSaveListener() {
						
						public void onSaved(String path, Uri uri) {
							if (listener != null) {
								listener.onSaveFinish();
							}
						}
						public void onSaveFailed(Exception e) {
							if (listener != null) {
								listener.onSaveFaile();
							}
						}
					});
    				
    			}
    			
    			
    		}
    	});
        
        view_instagram = (FrameLayout) findViewById(R.id.view_instagram);
        view_instagram.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(shareBitmap != null && activity != null)
    			{
    				
    		        // If Instagram is not installed, only a toast is shown and nothing is shared.
    		        boolean isInstall = ShareOtherApp.isInstagramInstall(getContext());
    		        if(isInstall == true)
    		        {
    		        	if (oneImage) {
    		        		ShareOtherApp.toInstagram(activity, shareBitmap,0);
    		        	} else {
    		        		List<Bitmap> list = BitmapCut.getNineGridImage(shareBitmap);
    		        		// Each piece is passed with its index, from 0 to size minus 1, while a
    		        		// single image is passed with index 0.
    		        		for(int i=0;i<list.size();i++) {
    				        	ShareOtherApp.toInstagram(activity, list.get(i),i);
    		        		}
    		        	}
    		     	   // The success toast follows as soon as the share calls return; it does not
    		     	   // depend on any result from ShareOtherApp.
    		     	   Toast.makeText(activity, "share success", Toast.LENGTH_LONG).show();
    		        }else{
    		     	   Toast.makeText(activity, "Need Install Instagram!", Toast.LENGTH_LONG).show();
    		        }
    			}
    			
    		}
    	});
        
        view_more = (FrameLayout) findViewById(R.id.view_more);
        view_more.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(shareBitmap != null && activity != null)
    			{
    				if (oneImage) {
    					// Other apps receive "InstaMirror" and "#InstaMirror" as the two text
    					// arguments, and null as the first one.
    					ShareOtherApp.toOtherApp(activity, null, "InstaMirror", "#InstaMirror",shareBitmap);
    				} else {
    					List<Bitmap> list = BitmapCut.getNineGridImage(shareBitmap);
    					for(int i=0;i<list.size();i++) {
    						ShareOtherApp.toOtherApp(activity, null, "InstaMirror", "#InstaMirror", list.get(i));
    					}
    				}
    		         Toast.makeText(activity, "share success", Toast.LENGTH_LONG).show();
    			}
    			
    		}
    	});
        
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new OnClickListener() {
        	        @Override
        	        public void onClick(View v) {
        	            // Hides the panel without calling onShareBarDisappear.
        	            setVisibility(INVISIBLE);

        	        }
        	    });
	}
	
	public void setShareBarEventListener(OnShareBarEventListener listener) {
		this.listener = listener;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	/**
	 * Passing null recycles the current bitmap through BitmapUtils.recycle before clearing the
	 * field. A non-null bitmap replaces the old one, and the old one is not recycled here.
	 */
	public void setShareBitmap(Bitmap bmp)
	{
		if(bmp ==null)
    		BitmapUtils.recycle(shareBitmap,true);
    	
		shareBitmap = bmp;
	}
	
	
	/**
	 * Save lifecycle callbacks, plus notice that the panel was dismissed by tapping the background
	 * mask.
	 */
	public interface OnShareBarEventListener {
		public void onSaveBegin();
		public void onSaveFinish();
		public void onSaveFaile();
		public void onShareBarDisappear();
	}
}
