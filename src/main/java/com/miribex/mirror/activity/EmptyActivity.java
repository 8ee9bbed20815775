/*
 * Shows a screen for the bitmap taken from the application's shared slot, with one button that
 * returns to HomeActivity using FLAG_ACTIVITY_CLEAR_TOP. On destroy it empties that slot and, only
 * when the application reports swap recycling, recycles the bitmap captured in onCreate.
 */
package com.miribex.mirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.HomeActivity;

public class EmptyActivity extends FragmentActivityTemplate {
	Bitmap shareBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		shareBitmap = InstaMirrorApplication.getSharedBitmap();
		Button bt1 = (Button)findViewById(R.id.button1);
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmptyActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}
	public void clear()
	{
		
		// The slot is emptied on every destroy; recycling is skipped when the bitmap is null,
		// already recycled, or isSwapRecycle is false.
		InstaMirrorApplication.setSharedBitmap(null);
		if (InstaMirrorApplication.isSwapRecycle()==true) {
			if (shareBitmap != null && (shareBitmap.isRecycled() == false)) {
				
				shareBitmap.recycle();
			}
		} 
	}
}
