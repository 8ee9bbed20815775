/*
 * Hosts a single-photo puzzle editor: onCreate reads the image uri and template name, initView
 * sizes a square preview, and onResume loads the bitmap, makes a blurred copy, opens the filter
 * bar and lays out the puzzle. Each puzzle piece gets either the blurred copy or the current
 * oriBitmap, depending on its blur flag. Picking a filter reloads the source from imageUri,
 * filters it on the GPU, replaces oriBitmap and rebuilds the puzzle. Sharing renders the puzzle
 * view into shareBitmap, hands it to the application, saves it as JPEG and opens the share screen.
 * onDestroy disposes the views and recycles the bitmaps.
 */
package com.miribex.effect.activity;

import com.miribex.styleinstamirror.activity.AppSettings;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.effect.filter.EffectFilterBarView;
import com.miribex.effect.view.FragmentView;
import com.miribex.effect.widget.EffectBottomBar;
import com.miribex.instafilter.GPUFilter;
import org.obvivex.instafilter.resource.FilterRes;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import bitmap.OnBitmapLoadedListener;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import com.miribex.lib.filter.listener.OnPostFilteredListener;
import org.obvivex.lib.io.FileLocation;
import util.ScreenUtil;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;
import com.miribex.lib.puzzle.PhotoPuzzlePiece;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;
import com.miribex.styleinstamirror.manager.resource.mg.EffectMaterialManager;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.sysad.lib.AdLoader;
import com.miribex.sysad.lib.AdLoaderFactory;
import com.flurry.android.FlurryAgent;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Shows one picked image inside a puzzle template, lets a filter bar restyle it, and hands the
 * rendered collage, once saved, to ShareActivity. The image comes from the "uri" extra and the template name
 * from the "puzzeItemName" extra.
 */
public class FragmentMirrorActivity extends FragmentActivityTemplate {

	/**
	 * Created by FilterClick and hosted in tool_bar; resetBarViewStats and onDestroy dispose it,
	 * remove it and set it to null, so null means no bar is shown.
	 */
	private EffectFilterBarView mEffectFilterBar;

	private View bt_back;
	private View v_share;

    private View scrollclose;
    ConstRelativeLayout constLayout;

    private View scrollview;

	private FrameLayout tool_bar;
	private FragmentView mirrorView;
	private EffectBottomBar mBottombar;

	public static final int BROWSE = 1;
	public static final int EDIT = 2;
	private int mode = BROWSE;

	/**
	 * Both are parsed from the same "uri" extra; imageUri is the one read by the load in onResume
	 * and by filterProcessing.
	 */
	Uri firstImageUri;
	Uri imageUri;


    /**
     * Set true only after a load returns a bitmap while mirrorView exists, so later resumes, such
     * as coming back from ShareActivity, keep the current, possibly filtered, image instead of
     * reloading it.
     */
    boolean isCropedImage = false;
    String filterTypeString = "";
    /**
     * True while a filter job runs; filterProcessing ignores new requests until a callback or the
     * catch block clears it.
     */
    boolean filtering = false;

    /**
     * Preview size in pixels, set by initView; also the lower bound for the load size.
     */
    int containerWidth = 0;
    int containerHeight = 0;


    float screenscale = 1.0f;
    int screenWidth;
    int screenHeight;
    InstaMirrorApplication application;
    boolean mDestroy = false;
    /**
     * Blocks a second share tap until the delayed share runnable has run.
     */
    boolean blnShareClicked = false;

    /**
     * Blurred, 400-pixel-wide copy of the image loaded in onResume, used for pieces flagged as
     * blur; filterProcessing does not rebuild it.
     */
    Bitmap blurBitmap;
	boolean croping = false;
    /**
     * Decoded in filterProcessing as a fallback when the uri load returns null.
     */
    String fileName;
    
    /**
     * Full-size image for unblurred pieces and the filter bar; when a different bitmap replaces
     * it, the old one is usually recycled first.
     */
    private Bitmap oriBitmap;

	private String mPuzzleName;

	/**
	 * Names reported as analytics events on share; setPuzzle sets useTemplateString to "Template_"
	 * plus the resource name.
	 */
	private String useFilterString = "";
	private String useTemplateString = "";
	private String useFrameString = "";
	Bitmap shareBitmap;
	/**
	 * Set only by setPuzzle(PuzzleRes), and only when the parsed template is not invalid; onResume
	 * checks it to choose between reusing it and parsing the template.
	 */
	Puzzle mPuzzle;
    /**
     * Posts the delayed zoom and puzzle setup onto the thread that built the activity.
     */
    Handler handler = new Handler();

	/** Called when the activity is first created. */


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_mirror);

		Intent intent = getIntent();

		intent.getAction();
		intent.getType();

		// The extra must be present: Uri.parse throws on a null string.
		String uri = intent.getStringExtra("uri");

		imageUri = Uri.parse(uri);
		firstImageUri = Uri.parse(uri);
        mPuzzleName = intent.getStringExtra("puzzeItemName");


		initView();

		loadAdView();
	}



	private void initView() {

		bt_back = findViewById(R.id.ly_back_container);
		bt_back.setOnClickListener(new BtnBackOnClickListener());

		v_share = findViewById(R.id.button_share);
		v_share.setOnClickListener(new BtnShareOnClickListener());

		mirrorView = (FragmentView) findViewById(R.id.size);
		// Available height is the screen height minus 200 dp, converted to pixels.
		screenHeight = ScreenUtil.dip2px(this,ScreenUtil.getScreenHeightDp(this)-200);
		screenWidth = ScreenUtil.getScreenWidth(this);
		tool_bar = (FrameLayout) findViewById(R.id.toolbar);

		constLayout=(ConstRelativeLayout)findViewById(R.id.template_mirror_layout);
		// The preview is a square whose side is the smaller of width and available height.
		// Example: width 1080 and available height 1500 give 1080x1080; width 1080 and height 900
		// give 900x900.
		if (screenHeight>(int) (screenWidth+0.5f)) {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth+0.5f);
			screenscale = 1;
			containerWidth = ly.width;
			containerHeight = ly.height;
		} else {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
			ly.width = (int) (screenHeight+0.5f);
			ly.height = screenHeight;
			screenscale = 1;
			containerWidth = ly.width;
			containerHeight = ly.height;

		}
	}

    protected void loadAdmobNormalAd() {

    }

	@Override
	protected void onResume() {
		super.onResume();
		mDestroy = false;
		// The load repeats on each resume until one succeeds.
		if(!isCropedImage){
			showProcessDialog();
			// Load size is the larger of preview width and configured output size, e.g. preview
			// 1080 and output 1600 load at up to 1600.
			int maxSize = containerWidth;
			if(AppSettings.getOutputSize(getApplicationContext()) > containerWidth)
				maxSize = AppSettings.getOutputSize(getApplicationContext());

			try {
                BitmapLoader.loadAsync(this, imageUri, maxSize, new OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bp) {


						// The previous image is recycled only when it is a different object from
						// the new one and not recycled yet.
						if(oriBitmap != bp && oriBitmap != null && !oriBitmap.isRecycled() ){
							oriBitmap.recycle();
							oriBitmap = null;
						}
						oriBitmap = bp;

						// Resetting first leaves mEffectFilterBar null, so FilterClick always
						// builds a new bar around the freshly loaded oriBitmap.
						resetBarViewStats();
						FilterClick();

						if(oriBitmap != null){
							// Scales to 400 wide, keeping the aspect ratio (1600x1200 becomes
							// 400x300), then blurs with radius 6.
							Bitmap bmp = BitmapUtils.scale(oriBitmap,(int) (400),( 400 * oriBitmap.getHeight() / oriBitmap.getWidth()));
							blurBitmap = FastBlurFilter.blur(bmp, 6, false);
							// The scaled copy is recycled only if neither the blur nor the scale
							// returned it as their result.
							if(blurBitmap != bmp && oriBitmap != bmp && bmp != null && !bmp.isRecycled()){
								bmp.recycle();
							}
						}

						if (bp != null && mirrorView != null) {
							List<Uri> mPhotoUris = new ArrayList<Uri>();
							List<Bitmap> mPhotos = new ArrayList<Bitmap>();
							// Looks up the template named by the "puzzeItemName" extra among the
							// materials stored under the files directory.
							EffectMaterialManager manager =new EffectMaterialManager(FragmentMirrorActivity.this, WBMaterialFactory.CreateMaterialFromFilesDir(FragmentMirrorActivity.this, WBMaterialFactory.DEFAULT_ROOT));
							mPuzzleRes = (PuzzleRes)manager.getRes(mPuzzleName);
							// A puzzle that was already parsed only gets its photos reassigned;
							// otherwise setPuzzle parses the template 10 ms later, which also
							// assigns the photos.
							if(mPuzzle!= null){
								for (int i = 0; i < mPuzzle.getImageLayouts().size(); i++) {
									PhotoPuzzlePiece photoPiece = (PhotoPuzzlePiece) mPuzzle.getImageLayouts().get(i);
									if(photoPiece.isBlur()){
										mPhotos.add(blurBitmap);
									}
									else{
										mPhotos.add(oriBitmap);
									}
									mPhotoUris.add(imageUri);
								}
								mirrorView.setPhotos(mPhotos, mPhotoUris,true);
								mirrorView.setPuzzle(mPuzzle);
								handler.postDelayed(new Runnable() {
									public void run() {
										mirrorView.zoomTo(1.2F);

									}
								}, 10);
							}
							else if(mPuzzle==null)
							{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										setPuzzle(mPuzzleRes);
									}
								},10);
							}
                            isCropedImage = true;



                            dismissProcessDialog();
                        }
                        else {
                            // A null bitmap logs the uri, shows a toast and leaves isCropedImage
                            // false, so the next resume tries again.
                            HashMap<String,String> maps = new HashMap<String, String>();
                            maps.put("CropIsNull",imageUri.toString());
                            FlurryAgent.logEvent("CropIsNull",maps);

                            Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            dismissProcessDialog();
                        }
                    }
                });

			} catch (Exception e) {
				// Catches only exceptions thrown while starting the load, not ones inside the
				// callback.
				HashMap<String,String> maps = new HashMap<String, String>();
				maps.put("CropError",e.toString());
				FlurryAgent.logEvent("CropError",maps);
                dismissProcessDialog();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
		adLoader.clearAdView();
		
		
		// Views are disposed and the filter bar removed before the three bitmaps are recycled.
		if(mirrorView != null)
			mirrorView.dispose();
		mirrorView = null;

		if(mEffectFilterBar != null){
			mEffectFilterBar.dispose();
			tool_bar.removeView(mEffectFilterBar);
		}
		mEffectFilterBar = null;

		if(oriBitmap != null && !oriBitmap.isRecycled() ){
			oriBitmap.recycle();
			oriBitmap = null;
		}
		if(shareBitmap != null && !shareBitmap.isRecycled() ){
			shareBitmap.recycle();
			shareBitmap = null;
		}
		if(blurBitmap != null && !blurBitmap.isRecycled() ){
			blurBitmap.recycle();
			blurBitmap = null;
		}
        mDestroy = true;
        System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	private void changeTextSize() {
	}
	

	/**
	 * Logs which frame, filter and template were used, renders the collage at the configured
	 * quality, saves it and opens ShareActivity with the saved uri.
	 */
	private void onShareEventImpl() {



        try {
			// Wrapped in a try whose catch is empty, so a logging failure never stops the share.
			if(useFrameString != null && useFrameString != ""){
				HashMap<String,String> FrameName = new HashMap<String, String>();
				FrameName.put("FrameUse",useFrameString);
				FlurryAgent.logEvent("FrameUse",FrameName);
			}
			if(useFilterString != null && useFilterString != ""){
				HashMap<String,String> FliterName = new HashMap<String, String>();
				FliterName.put("FilterUse",useFilterString);
				FlurryAgent.logEvent("FilterUse",FliterName);
			}
			if(useTemplateString != null && useTemplateString != ""){
				HashMap<String,String> TemplateName = new HashMap<String, String>();
				TemplateName.put("TemplateUse", useTemplateString);
				FlurryAgent.logEvent("TemplateUse",TemplateName);
			}
        } catch (Exception e) {
        }
		
		// The previous render is recycled before a new one replaces it.
		if(shareBitmap != null && !shareBitmap.isRecycled()){
			BitmapUtils.recycle(shareBitmap,true);
		}
		shareBitmap = null;
		
		int intimagequarlity = AppSettings.getOutputSize(getApplicationContext());
		
		try
		{
			// Renders at the configured output size; each OutOfMemoryError triggers a gc and
			// another try, three tries in all. After the third failure it logs SaveError, and
			// shareBitmap stays null.
			shareBitmap = mirrorView.createResultBitmap(intimagequarlity);
			
		}
		catch (OutOfMemoryError e) {
			System.gc();
			intimagequarlity = AppSettings.getOutputSize(getApplicationContext()); 
			try
			{
				shareBitmap = mirrorView.createResultBitmap(intimagequarlity);
			}
			catch (OutOfMemoryError e2) {
				System.gc();
				intimagequarlity = AppSettings.getOutputSize(getApplicationContext()); 
				try
				{
					shareBitmap = mirrorView.createResultBitmap(intimagequarlity);
				}
				catch (OutOfMemoryError e3) {
                    FlurryAgent.logEvent("SaveError");
					dismissProcessDialog();
				}
			}
		}

        InstaMirrorApplication.setSharedBitmap(shareBitmap);
        // Tells the application whether the shared bitmap is the very same object as oriBitmap.
        if(shareBitmap == oriBitmap ){
            InstaMirrorApplication.setIsSwapRecycle(false);
        }
        else{
            InstaMirrorApplication.setIsSwapRecycle(true);
        }
        // ShareActivity takes the saved image's uri, so the render is saved first.
        Savetofile(shareBitmap, "MirrorPic");
	}





	private void resetBarViewStats(){

		if(mEffectFilterBar != null){
			mEffectFilterBar.dispose();
			tool_bar.removeView(mEffectFilterBar);
		}
		mEffectFilterBar = null;

	}

	protected class BtnBackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return false;

	}

	protected class BtnShareOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The share work runs 200 ms later on the main thread, after the progress dialog has
			// been shown.
			if(!blnShareClicked){
				blnShareClicked = true;
                showProcessDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShareEventImpl();
                        blnShareClicked = false;
                        dismissProcessDialog();
                    }
                }, 200);
			}
		}
	}

	/**
	 * Saves into Pictures/folder as JPEG, then opens ShareActivity with the saved image's uri.
	 */
	protected void Savetofile(Bitmap bmp, String folder) {
		BitmapSaver.save(FragmentMirrorActivity.this, bmp, SaveDIR.PICTURES, folder, Bitmap.CompressFormat.JPEG,
				new OnSaveListener() {
					@Override
					public void onSaved(String path, Uri uri) {
						Intent intent = new Intent(FragmentMirrorActivity.this, ShareActivity.class);
						// Uses the same "uri" extra key that this activity reads on start.
						intent.putExtra("uri", uri.toString());
						startActivity(intent);
					}

					@Override
					public void onSaveFailed(Exception e) {
						// On failure only a toast is shown and ShareActivity is not opened.
						Toast.makeText(FragmentMirrorActivity.this, "Sorry,Saved Failure", Toast.LENGTH_SHORT).show();
					}
				});
	}








    /**
     * Each request reloads the unfiltered source from imageUri and filters that, so picking a
     * second filter replaces the first instead of stacking on it.
     */
    public void filterProcessing(final FilterRes filterRes){
        if(!filtering){
            filtering = true;
            showProcessDialog();
            int maxSize = containerWidth;
            if(AppSettings.getOutputSize(getApplicationContext()) > containerWidth)
                maxSize = AppSettings.getOutputSize(getApplicationContext());

            try {
                BitmapLoader.loadAsync(this, imageUri, maxSize, new OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bp) {
                        if(bp == null)
                            bp = BitmapFactory.decodeFile(fileName);
                        // When both the uri load and the file decode return null, the job ends and
                        // filtering is cleared.
                        if(bp == null){
                            dismissProcessDialog();
                            filtering = false;
                            Toast.makeText(FragmentMirrorActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        oriBitmap = bp;
                        GPUFilter.asyncFilterForType(FragmentMirrorActivity.this, oriBitmap, filterRes.getFilterType(), new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap item) {
                                if (item != null && mirrorView != null ){
                                    synchronized (oriBitmap){
                                        // The filtered result replaces the reloaded bitmap, which
                                        // is recycled when it is a different object; setPuzzle
                                        // then re-parses the template and hands the new bitmap to
                                        // every unblurred piece.
                                        if(oriBitmap != item && oriBitmap != null && !oriBitmap.isRecycled() ){
                                            oriBitmap.recycle();
                                            oriBitmap = null;
                                        }
                                        oriBitmap = item;
                                        setPuzzle();
                                        mirrorView.invalidate();
                                    }


                                    dismissProcessDialog();
                                    filtering = false;
                                }
                                else {
                                    dismissProcessDialog();
                                    filtering = false;

                                    Toast.makeText(FragmentMirrorActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                                }


                            }
                        });


                    }
                });
            } catch (Exception e) {
                // Clearing the flag here keeps a failed start from blocking every later filter
                // request.
                filtering = false;
                dismissProcessDialog();
            }
        }
    }



    /**
     * Acts as a toggle: builds and shows the bar when none exists, otherwise removes it. Choosing
     * a resource in the bar casts it to FilterRes and runs filterProcessing.
     */
    public void FilterClick() {
        if (mEffectFilterBar == null) {

            resetBarViewStats();

            mEffectFilterBar = new EffectFilterBarView(this,oriBitmap);
            mEffectFilterBar.setOnFilterBarViewListener(new EffectFilterBarView.OnFilterBarViewListener() {
                @Override
                public void onFilterBarDisappear() {

                }

                @Override
                public void resourceFilterChanged(WBRes res, String argJsonResponseString, int argSelectedTag,
                                                  int argSelectedChildTag) {
                    FilterRes filterRes = (FilterRes)res;
                    filterProcessing(filterRes);
                }
            });
            tool_bar.addView(mEffectFilterBar);
            tool_bar.setVisibility(View.VISIBLE);

        } else {
            resetBarViewStats();

        }
    }

	////////////////////////////// puzzle
	PuzzleRes mPuzzleRes = null;

	private void setPuzzle(PuzzleRes puzzleRes) {
		try {
			mPuzzleRes = puzzleRes;
			InputStream is = null;
			// Bundled templates read PuzzleInfo.xml from the assets under the puzzle path, while
			// online ones read it as a file on storage.
			if (puzzleRes.getImageType() != WBRes.LocationType.ONLINE) {
				is = getResources().getAssets().open(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");
			} else {
				File xmlFile = new File(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");
				is = new FileInputStream(xmlFile);
			}
			// The parsed puzzle is only kept in the mPuzzle field if it is not invalid; an invalid
			// one leaves the current puzzle and photos unchanged.
			Puzzle mPuzzle = PuzzleParser.parse(is);

			if(mPuzzle!=null)
			{
				// The template name is recorded for analytics even when the parsed puzzle turns
				// out to be invalid.
				useTemplateString = "Template_"+mPuzzleRes.getName();
				if (!mPuzzle.isInvalid()) {
					this.mPuzzle = mPuzzle;
					mPuzzle.setPuzzlePath(puzzleRes.getPuzzlePath());
					// Tells the puzzle whether its own resources are in assets or on storage.
					if (puzzleRes.getImageType() != WBRes.LocationType.ONLINE)
						mPuzzle.setFileLocation(FileLocation.ASSERT);
					else
						mPuzzle.setFileLocation(FileLocation.SDCARD);

					List<Uri> mPhotoUris = new ArrayList<Uri>();
					List<Bitmap> mPhotos = new ArrayList<Bitmap>();
					for (int i = 0; i < mPuzzle.getImageLayouts().size(); i++) {
						PhotoPuzzlePiece photoPiece = (PhotoPuzzlePiece) mPuzzle.getImageLayouts().get(i);
						if(photoPiece.isBlur()){
							mPhotos.add(blurBitmap);
						}
						else{
							mPhotos.add(oriBitmap);
						}
						mPhotoUris.add(imageUri);
					}
					mirrorView.setPhotos(mPhotos, mPhotoUris,false);
					mirrorView.setPuzzle(mPuzzle);
					handler.postDelayed(new Runnable() {
						public void run() {
							mirrorView.zoomTo(1.2F);

						}
					}, 10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



    /**
     * Reapplies the stored template resource, so the pieces pick up the current oriBitmap after a
     * filter.
     */
    private void setPuzzle() {
        try {
            setPuzzle(mPuzzleRes);
        } catch (Exception e) {

        }
    }



    /**
     * Makes the banner container visible and has the default ad loader fill it.
     */
    protected void loadAdView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.setVisibility(View.VISIBLE);
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.loadAdView(this, layout, "YOUR_AD_UNIT_ID");
    }
}
