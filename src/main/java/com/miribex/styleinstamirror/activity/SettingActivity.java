/*
 * Shows a full-screen settings page whose three checkboxes act as one exclusive choice of image
 * quality, stored under the "ImgQuality" key of the "Setting" preferences as "high", "middle" or
 * "lower". initView restores the saved choice by checking a box; that box's change listener then
 * unchecks the other two, highlights its label and calls SaveSetting, which writes the choice
 * back. The click listeners keep a box from being unchecked directly, so one box stays checked.
 * The page also shows the app's version name, and the back arrow closes it.
 */
package com.miribex.styleinstamirror.activity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import c8.PreferenceHelper;
import util.ScreenUtil;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.styleinstamirror.R;

public class SettingActivity extends FragmentActivityTemplate{

	static final String TAG="SettingActivity";
	
	ImageView imgBack;
	CheckBox checkbox1280;
	CheckBox checkbox960;
	CheckBox checkbox612;
	TextView txt1280;
	TextView txt960;
	TextView txt612;
	/**
	 * Last chosen quality; SaveSetting keeps this value when no box is checked.
	 */
	String ImageQuality="high";
	
	TextView tx_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setFullScreen(this);
		
		setContentView(R.layout.activity_setting);
		initView();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void initView() {
		tx_version = (TextView)findViewById(R.id.tx_version);
		String ver = getVersion();
		// getVersion returns null if the package lookup fails, which leaves the label with its
		// layout text.
		if(ver != null){
			tx_version.setText("V"+ver);
		}
		
		imgBack=(ImageView)findViewById(R.id.imgOnBack);
		imgBack.setOnClickListener(new BtnBackOnClickListener());
		checkbox1280=(CheckBox)findViewById(R.id.cb_1280);
		checkbox1280.setOnCheckedChangeListener(new cb1280CheckedChangeOnClickListener());
		// a click never unchecks the box; the choice changes only by picking another one
		checkbox1280.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkbox1280.isChecked()) {
					checkbox1280.setChecked(true);
				}
			}
		});
		checkbox960=(CheckBox)findViewById(R.id.cb_960);
		checkbox960.setOnCheckedChangeListener(new cb960CheckedChangeOnClickListener());
		checkbox960.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkbox960.isChecked()) {
					checkbox960.setChecked(true);
				}
			}
		});
		checkbox612=(CheckBox)findViewById(R.id.cb_612);
		checkbox612.setOnCheckedChangeListener(new cb612CheckedChangeOnClickListener());
		checkbox612.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkbox612.isChecked()) {
					checkbox612.setChecked(true);
				}
			}
		});
		// The labels must be found before the saved choice is restored below, because setChecked
		// fires the change listeners, which recolor all three labels.
		txt1280=(TextView)findViewById(R.id.txt_1280);
		txt960=(TextView)findViewById(R.id.txt_960);
		txt612=(TextView)findViewById(R.id.txt_612);
		
		// A missing or unrecognised value checks the 1280 box and, through its listener, saves
		// "high"; a known value is saved again unchanged.
		String strvalue=PreferenceHelper.getValue(getApplicationContext(), "Setting", "ImgQuality"); 
		if(strvalue!=null){
			if(strvalue.equals("middle")){
				checkbox960.setChecked(true);
			}
			else if(strvalue.equals("high")){
				checkbox1280.setChecked(true);
			}
			else if(strvalue.equals("lower")){
				checkbox612.setChecked(true);
			}
			else {
				checkbox1280.setChecked(true);
			}
		}
		else {
			checkbox1280.setChecked(true);
		}
		
	}
	
	/**
	 * Takes the first checked box in the order 1280, 960, 612, stores its quality word, then reads
	 * the stored value back to log it.
	 */
	private void SaveSetting(){
		if(checkbox1280.isChecked()){
			ImageQuality="high";
		}
		else if(checkbox960.isChecked()){
			ImageQuality="middle";
		}
		else if(checkbox612.isChecked()){
			ImageQuality="lower";
		}
		
		PreferenceHelper.setValue(getApplicationContext(), "Setting", "ImgQuality", String.valueOf(ImageQuality));
		String strvalue=PreferenceHelper.getValue(getApplicationContext(), "Setting", "ImgQuality"); 
		Log.v(TAG,strvalue);
	}
	
	class BtnBackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();	
	    }
	}
	
	class cb612CheckedChangeOnClickListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Acts only when this box became checked; unchecking the other two fires their
			// listeners, which return at once because those boxes are now unchecked.
			if(checkbox612.isChecked()){
				checkbox960.setChecked(false);
				checkbox1280.setChecked(false);
				// The selected label turns blue (74, 159, 209) and the other two turn grey (138,
				// 136, 134).
				txt612.setTextColor(Color.rgb(74, 159, 209));
				txt1280.setTextColor(Color.rgb(138, 136, 134));
				txt960.setTextColor(Color.rgb(138, 136, 134));
				SaveSetting();
			}
		}
		
	}
	class cb960CheckedChangeOnClickListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(checkbox960.isChecked()){
				checkbox612.setChecked(false);
				checkbox1280.setChecked(false);
				txt960.setTextColor(Color.rgb(74, 159, 209));
				txt1280.setTextColor(Color.rgb(138, 136, 134));
				txt612.setTextColor(Color.rgb(138, 136, 134));
				SaveSetting();
			}
		}
		
	}
	class cb1280CheckedChangeOnClickListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking this box is also the path initView takes when nothing or an unknown value
			// is stored.
			if(checkbox1280.isChecked()){
				checkbox960.setChecked(false);
				checkbox612.setChecked(false);
				txt1280.setTextColor(Color.rgb(74, 159, 209));
				txt960.setTextColor(Color.rgb(138, 136, 134));
				txt612.setTextColor(Color.rgb(138, 136, 134));
				SaveSetting();
			}
		}
		
	}

	/**
	 * Returns the installed package's version name, or null when the package manager cannot find
	 * this package.
	 */
	private String getVersion() {
		String version = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
