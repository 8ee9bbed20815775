/*
 * onCreate reads the saved image Uri, then initView wires the back and home buttons and the
 * ShareOp bar and fills the recommend list from ShareRecommendManager. After that, loadNativeChart
 * requests a Facebook native ad. Once it loads, addNativeAd inflates it and inserts it into the
 * adapter at AD_INDEX. ShareOp reports clicks by id, which are routed to save, Instagram or
 * generic share, and the adapter reports install clicks through operatorEvent. clearEveryThing
 * frees the adapter's bitmaps and shareBitmap on back, home and destroy, and nulls the adapter so
 * that later ad callbacks skip list updates.
 */
package com.miribex.styleinstamirror.share;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import util.ScreenUtil;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.miribex.styleinstamirror.activity.AppSettings;

import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.styleinstamirror.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Map;
import bitmap.BitmapLoader;

/**
 * Last screen after editing: saves again or shares the image the editor saved (its Uri comes as
 * the String extra "uri"), lists recommended apps and may place one native ad in that list.
 */
public class ShareActivity extends FragmentActivityTemplate implements ShareOp.OnShareOpListener, ShareRecommendAdapter.OnInstallClickListener {

	/**
	 * =============var===============
	 */

	/**
	 * ==Head share View
	 */
	ShareOp vTopBarOp;
	View vTopBack_Share;
	View vHome;

	TableRow tr_follow;
	TableRow tr_rate;

	/**
	 * the saved image, and its bitmap once Save has loaded it
	 */
	Uri shareUri;
	Bitmap shareBitmap;
	/**
	 * Both handlers bind to the thread that constructs the activity, the main thread, so save
	 * callbacks can post UI work through them from any thread.
	 */
	private Handler handler = new Handler();
	private final Handler handler1 = new Handler();

	View install_lidow;
	View install_instabox;
	View install_photomirror;
	View install_blendpic;
	TextView txt_lidow;
	TextView txt_instabox;
	TextView txt_photomirror;
	TextView txt_blendpic;
	ListView recommendListView;
	ShareRecommendAdapter recommendAdapter;
	ImageView imgAutoSave;

	/**
	 * ==Facebook Native
	 */
	private NativeAd nativeAdFacebook;
	private View facebookNativeView;
	private LayoutInflater inflater;
	static final String TAG = "ShareActivity";

	/**
	 * The list position where the ad view is inserted, here the first row.
	 */
	private int AD_INDEX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		String uri = getIntent().getStringExtra("uri");
		if (uri != null) {
			shareUri = Uri.parse(uri);
		}

		initView();
		
		// Runs after initView so recommendAdapter exists when the ad loads.
		loadNativeChart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes directly without calling super. Every key returns false, so none
		// is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	public void initView() {
		vTopBack_Share = findViewById(R.id.vTopBack_share);
		vTopBack_Share.setOnClickListener(new BtnBackOnClickListener());
		vHome = findViewById(R.id.ly_home);
		vHome.setOnClickListener(new BtnHomeOnClickListener());
		vTopBarOp = (ShareOp) findViewById(R.id.share_op);
		vTopBarOp.setOnShareOpListener(this);
		//
		recommendListView = ((ListView) findViewById(R.id.recommendListView));
		ShareRecommendManager mg = new ShareRecommendManager(getApplicationContext());

		List<Map<String, Object>> data = mg.getData();

		recommendAdapter = new ShareRecommendAdapter(this, data);
		recommendAdapter.setInstallClickListener(this);
		recommendListView.setAdapter(recommendAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearEveryThing();
	}

	/**
	 * This can run twice, from a button and then from onDestroy. The null and isRecycled checks
	 * make the second call do nothing. Once recommendAdapter is null, addNativeAd no longer
	 * touches the list.
	 */
	private void clearEveryThing() {
		if (recommendAdapter != null) {
			recommendAdapter.recycleAllBitmap();
		}
		recommendAdapter = null;
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
		shareBitmap = null;

	}

	/**
	 * Starts an explicit component in a new task with the VIEW action. The class name must be a
	 * full activity name inside that package.
	 */
	public void openOtherApp(String packageName, String startActivityName) {
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName comp = new ComponentName(packageName, startActivityName);
		mIntent.setComponent(comp);
		mIntent.setAction("android.intent.action.VIEW");
		startActivity(mIntent);
	}

	public void downloadOtherApp(String packageName) {
		try {
			String uri = "market://details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		} catch (Exception e) {
		}
	}

	/**
	 * ==Interface ShareOp.OnShareOpListener==
	 */
	@Override
	public void onShareOpItemClick(int viewId) {
		// Ids 1, 2 and 3 map to save, Instagram and generic share, and any other id is ignored.
		// Save passes null, so it always uses the Uri path.
		switch (viewId) {
		case 1:
			onShareSaveClick(null);
			break;
		case 2:
			onShareInstagramClick();
			break;
		case 3:
			onShareShareClick();
			break;
		default:
			break;
		}
	}

	private void onShareShareClick() {
		// The progress dialog wraps a synchronous call. shareUri is passed as is, even when the
		// "uri" extra was missing.
		showProcessDialog();
		ShareOtherApp.toOtherApp(this, null, "MirrorPic","#MirrorPic", shareUri);
		dismissProcessDialog();
	}

	private void onShareInstagramClick() {
		ShareOtherApp.toInstagram(this, shareUri);

	}

	/**
	 * A non-null, unrecycled bitmap other than the current one replaces shareBitmap; otherwise the
	 * saved image is loaded at the output size and saved again. The only caller here passes null.
	 */
	private void onShareSaveClick(final Bitmap share) {
		showProcessDialog();
		if (share != null && !share.isRecycled() && share != shareBitmap) {
			shareBitmap = share;
		} else if (shareBitmap == null && shareUri != null) {
			shareBitmap = BitmapLoader.load(this, shareUri, AppSettings.getOutputSize(this));
		}

		// Writes a JPEG to the app's pictures folder. The listener may be called off the main
		// thread, hence the handler posts below.
		BitmapSaver.save(this, shareBitmap, SaveDIR.PICTURESAPPDIR, null, Bitmap.CompressFormat.JPEG, new OnSaveListener() {

			@Override
			public void onSaved(String filePath, Uri fileUri) {
				// Dismissing happens in one posted task, and the analytics event and toast come in
				// a second task queued after it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProcessDialog();
						handler1.post(new Runnable() {
							@Override
							public void run() {
								FlurryAgent.logEvent("InstaMirrorSavePhotoSucc");
								Toast.makeText(ShareActivity.this, getResources().getString(R.string.photoSaveSucc), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}

			@Override
			public void onSaveFailed(Exception e) {
				dismissProcessDialog();
				handler1.post(new Runnable() {
					@Override
					public void run() {
						FlurryAgent.logEvent("InstaMirrorSavePhotoFail");
						Toast.makeText(ShareActivity.this, getResources().getString(R.string.photoSaveFail), Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}

	/** class */
	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			clearEveryThing();
			finish();
		}

	}

	class BtnHomeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearEveryThing();
			// The launcher activity is HomeActivity.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (intent == null) {
				finish();
				return;
			}
			// CLEAR_TOP brings back the existing launcher instance and closes the activities above
			// it, including this one, after clearEveryThing has already freed the bitmaps.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
public void operatorEvent(int operType, String packageName, String className) {
    // 0: open the installed app, 1: go to its store page
    if (operType == 0) {
        openOtherApp(packageName, className);
    } else if (operType == 1) {
        downloadOtherApp(packageName);
    }   
}

	private void loadNativeChart() {
		// The ad is requested only on API level 11 and above. Load errors and clicks are ignored,
		// and exceptions from loadAd are swallowed, so the list simply stays without an ad.
		if (Build.VERSION.SDK_INT > 10) {
			nativeAdFacebook = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
			nativeAdFacebook.setAdListener(new AdListener() {

				@Override
				public void onAdClicked(Ad arg0) {

				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The loaded ad is the same object stored in nativeAdFacebook, and addNativeAd
					// relies on that field being non-null.
					addNativeAd((NativeAd) ad);
				}

				@Override
				public void onError(Ad arg0, AdError arg1) {
				}
			});

			try {
				nativeAdFacebook.loadAd();
			} catch (Exception e) {
			
			}
		}
	}

	public synchronized void addNativeAd(NativeAd ad) {
		// A null field means no ad was requested or the activity has gone on, so the callback is
		// dropped.
		if (nativeAdFacebook == null) {
		} else {

			if (nativeAdFacebook != null) {
				// Any earlier view binding is released before the ad is registered again in
				// inflateAd. The list is refreshed so that a stale ad row is not kept.
				nativeAdFacebook.unregisterView();
				nativeAdFacebook = null;
				if (recommendAdapter != null) {
					recommendAdapter.notifyDataSetChanged();
				}
			}
			nativeAdFacebook = ad;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			facebookNativeView = inflater.inflate(R.layout.ad_unit_share, null);
			inflateAd(ad, facebookNativeView);
			if (recommendAdapter != null) {
				// The inflated ad view takes row AD_INDEX, and the refresh redraws the list with
				// it.
				recommendAdapter.setNativeAdView(AD_INDEX, facebookNativeView);
				recommendAdapter.notifyDataSetChanged();
			}

		}
	}

	public void inflateAd(NativeAd nativeAd, View adView) {
		// Create native UI using the ad metadata.
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.nativeAdImage);
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
		RatingBar nativeAdStarRating = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);

		// Setting the Text
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		// Download and setting the cover image.
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		int bannerWidth = adCoverImage.getWidth();
		int bannerHeight = adCoverImage.getHeight();

		// The cover keeps its aspect ratio at the screen width minus 50dp. For example, a 1080px
		// screen at density 3 gives 1080-150=930px. A 1200x628 image then gets a height of
		// 930/1200*628, about 486.7, truncated to 486.
		int screenWidthContainer = ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this, 50);
		LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(screenWidthContainer, (int) (((double) screenWidthContainer / bannerWidth) * bannerHeight));
		nativeAdImage.setLayoutParams(bannerLayoutParams);
		NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);

		// Setting the rating bar
		NativeAd.Rating rating = nativeAd.getAdStarRating();
		// The stars follow the ad's rating scale and value. Without a rating the bar is removed
		// from the layout.
		if (rating != null) {
			nativeAdStarRating.setVisibility(View.VISIBLE);
			nativeAdStarRating.setNumStars((int) rating.getScale());
			nativeAdStarRating.setRating((float) rating.getValue());
		} else {
			nativeAdStarRating.setVisibility(View.GONE);
		}

		// Wire up the View with the native ad, the whole nativeAdContainer will
		// be clickable
		nativeAd.registerViewForInteraction(adView);
	}

}
