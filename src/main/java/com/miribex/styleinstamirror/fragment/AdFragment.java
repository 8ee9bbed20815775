/*
 * Puts a banner ad into the view_ad layout and destroys it when the fragment's view is torn down.
 * getInstance returns one shared fragment created at class load, while onCreateView builds a new
 * AdView each time.
 */
package com.miribex.styleinstamirror.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.styleinstamirror.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdFragment extends Fragment {
	private static AdFragment _instance = new AdFragment();
	AdView adView;
	public static AdFragment getInstance() {
		return _instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Fragment-->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("Fragment-->onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.view_ad, container,
                false);
		
		adView = new AdView(getActivity(), AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
		// The inflated layout root must be a ViewGroup, or this cast throws before the banner can
		// be added.
		ViewGroup vg = (ViewGroup) v;
		vg.addView(adView);
		AdRequest request = new AdRequest();
		request.setGender(AdRequest.Gender.FEMALE);
		adView.loadAd(request);
		
		return v;
	}

	@Override
	public void onDestroyView() {
		// The null check makes a repeated call, or one after a failed view build, do nothing;
		// clearing the field lets the next onCreateView start fresh.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroyView();
	}
}
