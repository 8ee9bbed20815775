/*
 * Shows one chosen photo inside a multi-slot template layout (a Puzzle), where each slot gets
 * either the full photo or a blurred, downscaled copy of it. The user can switch templates, run
 * GPU filters, add image stickers, then save a JPEG and continue to a share screen. onCreate reads
 * the image Uri and template name and builds the views. The first onResume loads the bitmap once,
 * derives blurBitmap, and applies a puzzle through loadPuzzle. sourceBitmap, blurBitmap and
 * resultBitmap belong to the activity: they are recycled when replaced and again in onDestroy.
 * Saving runs finish click → saveImage → BitmapSaver → ad → shareResult.
 */
package com.miribex.styleinstamirror.activity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.lib.puzzle.PuzzleParser;
import lib.common.util.Analytics;
import lib.common.util.AppContext;
import common.ExitDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.styleinstamirror.R;
import com.miribex.effect.view.FragmentView;
import com.miribex.instamirror.filter.FilterBarView;
import com.miribex.styleinstamirror.ad.AdHelper;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.levelpart.banner.BannerAdHelper;
import com.miribex.styleinstamirror.manager.resource.EffectResource;
import com.miribex.styleinstamirror.manager.resource.store.ResourceStore;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.styleinstamirror.widget.TopBar;
import com.miribex.styleinstamirror.widget.effect.EffectBottomBar;
import com.miribex.styleinstamirror.widget.effect.EffectTemplateView;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;
import com.miribex.styleinstamirror.widget.nt.LibMaterialsActivity;
import com.miribex.styleinstamirror.widget.nt.OnlineDownloadView;
import com.miribex.styleinstamirror.widget.nt.ViewStickerBarView;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.nt.util.MaterialHelper;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.miribex.instafilter.GPUFilter;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import com.miribex.lib.filter.listener.OnPostFilteredListener;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import bitmap.OnBitmapLoadedListener;
import org.obvivex.lib.io.FileLocation;
import util.ScreenUtil;
import com.miribex.lib.puzzle.PhotoPuzzlePiece;
import com.miribex.lib.puzzle.Puzzle;
import org.obvivex.lib.onlinestore.util.StorePathUtil;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class FragmentMirrorActivity extends FragmentActivityTemplate {

    /**
     * Sends the top bar's back button to the same exit confirmation that the hardware back key
     * reaches when no overlay is open.
     */
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleBack();
        }
    }

    /**
     * Ignores taps while clickLocked is set. The save runs 200 ms after the tap on a Handler bound
     * to the UI thread, and the lock is released only after saveImage returns, so repeated taps in
     * between are dropped.
     */
    protected class DebouncedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (clickLocked) return;
            clickLocked = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                    clickLocked = false;
                    // Skips closing the progress dialog when the activity is already finishing.
                    if (!isFinishing()) dismissProcessDialog();
                }
            }, 200);
        }
    }
    /**
     * Set to true only after the first successful bitmap load in onResume. Later resumes, for
     * example after returning from the share or sticker screens, then keep the current edit
     * instead of reloading the photo.
     */
    boolean loaded = false;

    /**
     * Side length in pixels of the square FragmentView, computed in initViews. applyFilter uses it
     * as the lower bound for its decode size.
     */
    int photoSize = 0;

    /**
     * Shared lock for DebouncedClickListener. It is only touched on the UI thread.
     */
    boolean clickLocked = false;

    private View firstClickButton;
    private View secondClickButton;
    private FragmentView fragmentView;

    private EffectBottomBar bottomBar;
    private EffectTemplateView templateView;
    private ISInstaTextView textStickerView;

    private TopBar topBar;
    private ViewStickerBarView stickerBarView;
    /**
     * Parent that the sticker bar is added to and removed from. The filter and template bars live
     * in toolbarContainer instead.
     */
    ConstRelativeLayout constLayout;

    private FilterBarView filterBarView;

    /**
     * Labels for the analytics parameter map built in saveImage. templateUse is filled by
     * loadPuzzle as "Template_" plus the resource name.
     */
    private String filterUse = "";
    private String templateUse = "";
    private String frameUse = "";

    /**
     * Bottom margin in dp given to toolbarContainer when a bar is first added. adjustLayoutForWide
     * raises it to 80 on large screens, so it must run before the first toggleTemplateBar, as
     * onCreate does.
     */
    private int bottomMargin = 50;
    private FrameLayout toolbarContainer;
    String picturePath;

    /**
     * Rebuilt on every onResume with its exit listener. handleBack therefore relies on onResume
     * having run at least once.
     */
    private ExitDialog backPressHelper;

    /**
     * Remembers the last chosen filter, so a newly built FilterBarView opens with that item
     * selected.
     */
    private int selectedFilterPos = 0;

    /**
     * Title of the sticker group last opened for download. When request 18 returns, that group is
     * selected, or the bar is only refreshed if the title is empty.
     */
    private String groupTitle = "";

    /**
     * Obtained lazily on the first sticker group click.
     */
    private MaterialHelper materialHelper;

    /**
     * imageUri is the source photo and is decoded again for every filter run. shareUri is set when
     * a save succeeds, then consumed and cleared by shareResult.
     */
    Uri imageUri;
    Uri shareUri;
    /**
     * Name of the template currently shown. onResChange compares against it so that picking the
     * same template does not reload it.
     */
    private String templateName;

    /**
     * screenWidth holds the screen height in dp minus 200, converted to px. screenHeight holds the
     * screen width in px. initViews sizes the view from the smaller of the two.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Current full-size photo, possibly filtered. It is swapped and recycled by onResume and
     * applyFilter.
     */
    private Bitmap sourceBitmap;
    /**
     * blurBitmap is a blurred 400 px wide copy used for blur slots. resultBitmap is the
     * short-lived render made for saving.
     */
    Bitmap blurBitmap;
    Bitmap resultBitmap;
    /**
     * Last valid layout accepted by loadPuzzle. When it is non-null, onResume reuses it instead of
     * parsing again.
     */
    Puzzle puzzleLayout;
    boolean filtering;

    /**
     * UI-thread handler used to defer zoom and loadPuzzle by 10 ms.
     */
    Handler handler = new Handler();


    /**
     * When set, the next onResume closes all overlays and rebuilds the sticker bar, then clears
     * the flag.
     */
    boolean pendingRefresh = false; // refresh stickers on resume
    /**
     * Template resource currently applied. loadPuzzle sets it before parsing, so it changes even
     * when parsing fails.
     */
    EffectResource currentResource = null;
    /**
     * Created in onCreate. After a successful save it shows an ad before sharing, and it is
     * destroyed in onDestroy.
     */
    AdHelper adHelper = null;

    /**
     * Looks up the views and wires their listeners, then makes FragmentView a square. Its side is
     * the smaller of the screen width and the screen height minus 200 dp, stored in photoSize.
     */
    private void initViews() {
        firstClickButton = findViewById(R.id.btn_back);
        firstClickButton.setOnClickListener(new BackClickListener());

        secondClickButton = findViewById(R.id.btn_finish);
        secondClickButton.setOnClickListener(new DebouncedClickListener());

        fragmentView = (FragmentView) findViewById(R.id.fragment_view);

        // For example, a 640 dp tall screen at density 2 gives (640 − 200) × 2 = 880 px. With a
        // 720 px wide screen, the branch below picks 720.
        screenWidth = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 200);
        screenHeight = ScreenUtil.getScreenWidth(this);

        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar);
        topBar = (TopBar) findViewById(R.id.focus_topbar);

        bottomBar = (EffectBottomBar) findViewById(R.id.bottom_bar);
        // Each bottom-bar button maps to one toggle. Every toggle hides the other overlays before
        // it shows its own.
        bottomBar.setOnEffectBottomBarClickListener(new EffectBottomBar.BottomBarListener() {

            @Override
            public void onTemplateClick() {
                toggleTemplateBar();
            }

            @Override
            public void onStickerClick() {
                toggleStickerBar();
            }

            @Override
            public void onFilterClick() {
                toggleFilterBar();
            }
        });
        constLayout = (ConstRelativeLayout) findViewById(R.id.mirror_fragment);
        // 880 > 720 takes this branch, making a 720 × 720 square. Otherwise the side is
        // screenWidth.
        if (screenWidth > (int) (screenHeight + 0.5f)) {
            FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) fragmentView.getLayoutParams();
            rlParams.width = screenHeight;
            rlParams.height = (int) (screenHeight + 0.5f);
            photoSize = rlParams.width;
        } else {
            FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) fragmentView.getLayoutParams();
            rlParams.width = (int) (screenWidth + 0.5f);
            rlParams.height = screenWidth;
            photoSize = rlParams.width;
        }
    }

    /**
     * Dismisses the ad first. It opens ShareActivity only if a saved Uri is pending and clears it
     * at once, so a second callback from the ad listener cannot open the share screen twice.
     */
    private void shareResult() {
        adHelper.dismiss();
        if (shareUri != null) {

            Analytics.logEvent(AppContext.getContext(), "Effect", "Effect_Share");

            Intent intent = new Intent(FragmentMirrorActivity.this, ShareActivity.class);
            // The Uri is passed as a string extra under the key "uri".
            intent.putExtra("uri", shareUri.toString());
            startActivity(intent);
            shareUri = null;
        }
    }

    /**
     * Opens the exit dialog built in onResume. Confirming logs an event and finishes the activity.
     */
    private void handleBack() {
        backPressHelper.show(this);
    }

    /**
     * Renders the composed image at the configured output size and draws the text-sticker layer
     * over it. It then saves a JPEG, and a successful save leads through the ad to the share
     * screen. Any exception in the save part ends with a failure toast.
     */
    private void saveImage() {
        try {
            // Collects only the non-empty usage labels, and any error while building the map is
            // ignored.
            Map<String, String> flurryParamsCrop = new HashMap<String, String>();
            if (frameUse != null && frameUse != "") {
                flurryParamsCrop.put("FrameUse", frameUse);
            }
            if (filterUse != null && filterUse != "") {
                flurryParamsCrop.put("FilterUse", filterUse);
            }
            if (templateUse != null && templateUse != "") {
                flurryParamsCrop.put("TemplateUse", templateUse);
            }
        } catch (Exception exCrop) {
        }

        // Frees the previous render before a new full-size bitmap is allocated, to lower the
        // memory peak.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            BitmapUtils.recycle(resultBitmap, true);
        }
        resultBitmap = null;
        int size = AppSettings.getOutputSize(getApplicationContext());
        // Tries the render up to three times, calling System.gc after each OutOfMemoryError. If
        // every attempt fails, resultBitmap stays null and the fallback below copies the source.
        try {
            resultBitmap = fragmentView.getResultBitmap(size);
        } catch (OutOfMemoryError e) {
            System.gc();
            size = AppSettings.getOutputSize(getApplicationContext());
            try {
                resultBitmap = fragmentView.getResultBitmap(size);
            } catch (OutOfMemoryError message) {
                System.gc();
                size = AppSettings.getOutputSize(getApplicationContext());
                try {
                    resultBitmap = fragmentView.getResultBitmap(size);
                } catch (OutOfMemoryError mess) {
                    dismissProcessDialog();
                }
            }
        }
        try {
            // Hands the bitmap to the application object for the next screen and records whether
            // it is the very same object as sourceBitmap.
            InstaMirrorApplication.setSharedBitmap(resultBitmap);
            if (resultBitmap != null && resultBitmap == sourceBitmap) {
                InstaMirrorApplication.setIsSwapRecycle(false);
            } else {
                InstaMirrorApplication.setIsSwapRecycle(true);
            }

            // The sticker layer is stretched over a square of the output size. For example, an
            // output of 1080 gives a 1080 × 1080 target rectangle.
            int width = AppSettings.getOutputSize(getApplicationContext());
            int height = (int) (width * 1 + 0.5f);
            // When the render failed, a mutable ARGB_8888 copy of the source is saved instead. If
            // the source is gone too, the save is abandoned with a toast.
            if (resultBitmap == null || resultBitmap.isRecycled()) {
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    Toast.makeText(this, "Sorry,Saved Failure", Toast.LENGTH_SHORT).show();
                    return;
                } else resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                // Draws into resultBitmap in place. When the render failed, resultBitmap is a
                // mutable copy of sourceBitmap, so the source bitmap itself stays untouched.
                Canvas cv = new Canvas(resultBitmap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                // The text-sticker layer is a fresh bitmap, recycled right after it has been drawn
                // into the result.
                if (textStickerView != null) {
                    Bitmap bmTextSticker = textStickerView.getResultBitmap();
                    if (bmTextSticker != null) {
                        cv.drawBitmap(bmTextSticker, null, new RectF(0, 0, width, height), paint);
                        bmTextSticker.recycle();
                    }
                }

                // save the image
                BitmapSaver.save(this, resultBitmap,
                        SaveDIR.PICTURESAPPDIR, "MirrorPic", Bitmap.CompressFormat.JPEG, new OnSaveListener() {

                            @Override
                            public void onSaveFailed(Exception ex) {
                                // On failure the render is recycled, and shareUri is not set.
                                if (resultBitmap != null && !resultBitmap.isRecycled())
                                    resultBitmap.recycle();
                                resultBitmap = null;
                            }

                            @Override
                            public void onSaved(String outPath, Uri outUri) {
                                // Sharing waits for the ad: it runs when the ad reports a non-full
                                // finish or is cancelled. Without an adHelper, shareUri stays set
                                // but nothing opens the share screen here.
                                if (outUri != null) {
                                    shareUri = outUri;

                                    // Ad Transition
                                    if (adHelper != null) {
                                        adHelper.show(new AdHelper.AdListener() {
                                            @Override
                                            public void onAdFinished(boolean full) {
                                                if (full == false) shareResult();
                                            }

                                            @Override
                                            public void cancel() {
                                                shareResult();
                                            }
                                        });
                                    }
                                }

                                // The render is recycled once the save has been handled.
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    resultBitmap.recycle();
                                    resultBitmap = null;
                                }
                                resultBitmap = null;
                            }
                        });
            }
        } catch (Exception e) {
            Toast.makeText(this, "Sorry,Saved Failure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the filter bar and the template view but keeps them for reuse. The sticker bar is
     * released and removed, so the next toggleStickerBar builds a new one. The bottom-bar selector
     * state is not changed here.
     */
    private void hideOverlays() {
        if (filterBarView != null && filterBarView.getVisibility() == View.VISIBLE)
            filterBarView.setVisibility(View.INVISIBLE);
        if (stickerBarView != null) {
            stickerBarView.release();
            constLayout.removeView(stickerBarView);
            stickerBarView = null;
        }
        if (templateView != null)
            templateView.setVisibility(View.INVISIBLE);
    }

    /**
     * Parses the current template again so that its slots take the current sourceBitmap and
     * blurBitmap. Failures leave the displayed puzzle as it is.
     */
    private void reapplyTemplate() {
        try {
            loadPuzzle(currentResource);
        } catch (Exception ex) {
        }
    }

    /**
     * Handles returns from the sticker screens opened by the sticker bar: 18 comes from a group
     * download and 19 from the local materials list. Only RESULT_OK is acted on, and nothing
     * happens if the sticker bar was closed in the meantime.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                    if (stickerBarView == null) return;
                    if (groupTitle.length() == 0) {
                        stickerBarView.refresh();
                    } else {
                        stickerBarView.selectSticker(groupTitle);
                    }
                    break;

                // local materials
                case 19:
                    if (stickerBarView == null) return;
                    // The materials screen returns the chosen group under the key "uniqid", and
                    // that group is selected in the bar.
                    String uniqid = data.getStringExtra("uniqid");
                    stickerBarView.selectSticker(uniqid);

                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is given by its numeric resource id.
        setContentView(2131427369);

        Intent intent = getIntent();
        // get the bitmap url
        imageUri = intent.getParcelableExtra("SelectPicturePath2");
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            imageUri = intent.getData();
        }

        // get the template name
        templateName = intent.getStringExtra("puzzeItemName");
        // Without a "puzzeItemName" extra, the fixed default template name is used.
        if (templateName == null) {
            templateName = "2016b1";
        }
        // initViews must come first, because initTextSticker needs fragmentView.
        // adjustLayoutForWide must precede toggleTemplateBar so that the template bar gets the
        // right margin. The template bar opens by default, while the photo itself is loaded later
        // in onResume.
        initViews();
        BannerAdHelper banner = new BannerAdHelper("editor_banner", this, (ViewGroup) findViewById(R.id.ln_adlayout));
        banner.load();
        initTextSticker();
        adjustLayoutForWide();
        toggleTemplateBar();

        adHelper = new AdHelper(this);
        Analytics.logEvent(AppContext.getContext(), "Effect", "Effect_Show");
    }

    /**
     * Releases the effect view, disposes the bars and recycles all three activity-owned bitmaps,
     * then requests a GC.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adHelper != null) adHelper.destroy();

        if (fragmentView != null) fragmentView.release();
        fragmentView = null;
        if (filterBarView != null) {
            filterBarView.dispose();
            toolbarContainer.removeView(filterBarView);
        }
        filterBarView = null;
        if (templateView != null) {
            templateView.release();
            toolbarContainer.removeView(templateView);
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        System.gc();

    }

    /**
     * Back first closes a visible filter bar or an existing sticker bar, and only then shows the
     * exit dialog. A visible template view does not count, so back with only the template bar open
     * asks to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterBarView != null && filterBarView.getVisibility() == View.VISIBLE) hideOverlays();
            else if (stickerBarView != null) hideOverlays();
            else handleBack();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreated on each resume, with confirm logging a back event and finishing the activity.
        backPressHelper = new ExitDialog(this);
        backPressHelper.setOnExitListener(new ExitDialog.OnExitListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Analytics.logEvent(AppContext.getContext(), "Effect", "Effect_Back");
                finish();
            }
        });

        // Loads the photo only on the first successful resume, at the "middle" image size, with a
        // progress dialog shown until the callback finishes.
        if (!loaded) {
            showProcessDialog();
            int size = AppSettings.getImageSize("middle");
            try {
                BitmapLoader.loadAsync(this, imageUri, size, new OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap b) {

                        // Recycles an older source only when the loader returned a different
                        // bitmap object.
                        if (sourceBitmap != b && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                            sourceBitmap = null;
                        }
                        sourceBitmap = b;
                        if (sourceBitmap != null) {
                            // Scales to 400 px wide and keeps the aspect ratio. For example, 1200
                            // × 900 becomes 400 × 300, which is then blurred with radius 6.
                            Bitmap small = BitmapUtils.scale(sourceBitmap, 400, sourceBitmap.getHeight() * 400 / sourceBitmap.getWidth());
                            blurBitmap = FastBlurFilter.blur(small, 6, false);
                            // Frees the intermediate copy unless the blur or the scale returned
                            // that same object.
                            if (blurBitmap != small && sourceBitmap != small && small != null && !small.isRecycled()) {
                                small.recycle();
                            }
                        }

                        // When the load fails, loaded stays false, so the next onResume tries
                        // again.
                        if (b == null || fragmentView == null) {
                            Map<String, String> flurryParamsCrop = new HashMap<String, String>();
                            flurryParamsCrop.put("CropIsNull", imageUri.toString());

                            Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG)
                                    .show();
                            dismissProcessDialog();
                            return;
                        }

                        // set photos to FragmentView
                        List<Uri> imageUrls = new ArrayList<Uri>();
                        List<Bitmap> imageBitmaps = new ArrayList<Bitmap>();

                        // Looks up the template by templateName in the "effects" store directory.
                        ResourceStore store = new ResourceStore(FragmentMirrorActivity.this, StorePathUtil.getDir(FragmentMirrorActivity.this, "effects"));
                        currentResource = (EffectResource) store.getResource(templateName);

                        // When a layout already exists, the photo is placed into its slots
                        // directly: blur slots get blurBitmap, the others sourceBitmap, and every
                        // slot gets imageUri.
                        if (puzzleLayout != null) {
                            for (int i = 0; i < puzzleLayout.getImageLayouts().size(); i++) {
                                if (((PhotoPuzzlePiece) puzzleLayout.getImageLayouts().get(i)).isBlur())
                                    imageBitmaps.add(blurBitmap);
                                else imageBitmaps.add(sourceBitmap);
                                imageUrls.add(imageUri);
                            }
                            fragmentView.setPhotos(imageBitmaps, imageUrls, true);
                            fragmentView.setPuzzle(puzzleLayout);
                            // Zoom is posted 10 ms later instead of being called directly, so it
                            // runs after this callback has returned.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    fragmentView.zoom(1.2f);
                                }
                            }, 10);
                        } else if (puzzleLayout == null) {
                            // With no layout yet, the template is parsed and applied 10 ms later
                            // on the UI thread.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    loadPuzzle(currentResource);
                                }
                            }, 10);
                        }

                        loaded = true;
                        dismissProcessDialog();
                    }
                });
            } catch (Exception ex) {
                // A synchronous failure to start the load only closes the dialog, and loaded stays
                // false.
                Map<String, String> flurryParamsCrop = new HashMap<String, String>();
                flurryParamsCrop.put("CropError", ex.toString());
                dismissProcessDialog();
            }
        }

        // Refresh Stickers
        if (pendingRefresh) {
            hideOverlays();
            toggleStickerBar();
            pendingRefresh = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On large screens it hides the top and bottom bars and raises bottomMargin to 80 dp. It also
     * makes the ad area 100 dp tall with an 80 dp top margin and gives the main view, found by
     * numeric id, 185 dp top and bottom margins.
     */
    private void adjustLayoutForWide() {
        if (AppSettings.isLargeScreen(this)) {
            topBar.hide();
            bottomBar.hide();

            bottomMargin = 80;

            LinearLayout adView = (LinearLayout) findViewById(R.id.ln_adlayout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            lp.height = ScreenUtil.dip2px(this, 100);
            lp.topMargin = ScreenUtil.dip2px(this, 80);

            View ln_main = findViewById(2131296661);
            lp = (RelativeLayout.LayoutParams) ln_main.getLayoutParams();
            lp.topMargin = ScreenUtil.dip2px(this, 185);
            lp.bottomMargin = ScreenUtil.dip2px(this, 185);
        }
    }

    /**
     * Links the text-sticker view and FragmentView's sticker canvas in both directions, only once.
     * It needs fragmentView from initViews.
     */
    private void initTextSticker() {
        if (textStickerView == null) {
            textStickerView = (ISInstaTextView) findViewById(R.id.mirror_text_sticker);
            textStickerView.getShowTextView().setStickerCanvasView(fragmentView.getStickerCanvasView());
            fragmentView.getStickerCanvasView().setStickerCallBack(textStickerView.getShowTextView());
        }
    }

    /**
     * Works in three states. With no template view yet, it closes the other overlays, builds the
     * view, docks it at the bottom of toolbarContainer and marks the TEMPLATE item. When the view
     * is visible it hides it, and when hidden it closes the others and shows it.
     */
    public void toggleTemplateBar() {
        if (templateView == null) {
            hideOverlays();

            templateView = new EffectTemplateView(this);
            templateView.setOnEffectTemplateViewEventListener(new EffectTemplateView.TemplateEventListener() {

                @Override
                public void onResChange(WBRes res) {
                    Log.e("onResChange", "onResChange______");

                    EffectResource eRes = (EffectResource) res;
                    String resName = eRes.getName();
                    // Selecting the current template again does nothing. A different one is
                    // logged, the view is cleared and the new puzzle is loaded, and any error is
                    // ignored.
                    if (templateName.compareTo(resName) != 0) {
                        try {
                            Map<String, String> flurryParams = new HashMap<String, String>();
                            flurryParams.put("template", resName);
                            FlurryAgent.logEvent("effect", flurryParams);
                        } catch (Exception exflurry) {
                        }

                        try {
                            fragmentView.clear();

                            templateName = resName;
                            currentResource = eRes;

                            loadPuzzle(currentResource);    // Load Puzzle
                        } catch (Exception ex) {

                        }
                    }
                }
            });

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            // Defaults to full width and wrap-content height when the new view has no layout
            // params yet.
            if (flParams == null) flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.BOTTOM;
            toolbarContainer.addView(templateView, flParams);

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
            // Lifts the toolbar above the bottom bar by bottomMargin dp.
            rlParams.bottomMargin = ScreenUtil.dip2px(this, bottomMargin);

            bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.TEMPLATE, true);
        } else {
            if (templateView.getVisibility() == View.VISIBLE) {
                bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.TEMPLATE, false);
                templateView.setVisibility(View.INVISIBLE);
            } else {
                hideOverlays();
                bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.TEMPLATE, true);
                templateView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same three-state pattern as toggleTemplateBar, for the filter bar and the EFFECT
     * selector item.
     */
    public void toggleFilterBar() {
        if (filterBarView == null) {
            hideOverlays();

            filterBarView = new FilterBarView(this);
            filterBarView.setSelectPos(selectedFilterPos);
            filterBarView.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                @Override
                public void resourceFilterChanged(WBRes res, String resName, int type, int selectPos) {
                    // Stores the position for the next rebuild, then refilters the photo from
                    // imageUri.
                    selectedFilterPos = selectPos;

                    FilterRes fitler = (FilterRes) res;
                    applyFilter(fitler);
                }
            });

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) filterBarView.getLayoutParams();
            if (flParams == null) flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.BOTTOM;
            toolbarContainer.addView(filterBarView, flParams);

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
            rlParams.bottomMargin = ScreenUtil.dip2px(this, bottomMargin);

            bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.EFFECT, true);
        } else {
            if (filterBarView.getVisibility() == View.VISIBLE) {
                bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.EFFECT, false);
                filterBarView.setVisibility(View.INVISIBLE);
            } else {
                hideOverlays();
                bottomBar.setSelectorStat(EffectBottomBar.EBottomItem.EFFECT, true);
                filterBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike the other toggles, this never hides the bar: an existing one is just shown again. A
     * new bar is 250 dp tall and aligned to the bottom of constLayout.
     */
    public void toggleStickerBar() {
        if (stickerBarView != null) {
            stickerBarView.setVisibility(View.VISIBLE);
            return;
        }

        stickerBarView = new ViewStickerBarView(this);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        int stickerbarViewHeight = ScreenUtil.dip2px(this, 250f);
        if (rlParams == null) rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stickerbarViewHeight);
        rlParams.bottomMargin = ScreenUtil.dip2px(this, 0f);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(rlParams);

        constLayout.addView(stickerBarView);

        stickerBarView.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemListener() {

            @Override
            public void onApplyClicked() {
                // Opens the local materials list in mode 1 at index 0. The result arrives as
                // request 19.
                Intent intent1 = new Intent(FragmentMirrorActivity.this, LibMaterialsActivity.class);
                intent1.putExtra("mode", 1);
                intent1.putExtra("index", 0);
                startActivityForResult(intent1, 19);
            }

            @Override
            public void onCloseClicked() {
                stickerBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGroupClick(GroupRes group, int selectPos) {
                // Remembers the group title and opens the download screen at that group's order
                // position. The result arrives as request 18.
                if (materialHelper == null) {
                    materialHelper = MaterialHelper.get(FragmentMirrorActivity.this);
                }
                groupTitle = group.getTitle();
                int groupId = materialHelper.getOrder(group);

                Intent intent = new Intent(FragmentMirrorActivity.this, OnlineDownloadView.class);
                intent.putExtra("group_order", groupId);
                intent.putExtra("download_into", 1);
                startActivityForResult(intent, 18);
            }

            @Override
            public void onStickerItemClick(WBRes res, int selectPos) {
                WBImageRes brotherRes = (WBImageRes) res;
                // The sticker image loads asynchronously, and it is added to the text-sticker view
                // when ready.
                brotherRes.getImageBitmap(FragmentMirrorActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap b) {
                        if (textStickerView == null) {
                            Toast.makeText(FragmentMirrorActivity.this, b.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        ISShowTextStickerView mTSTView = (ISShowTextStickerView) textStickerView.getShowTextView();
                        mTSTView.setInstaTextView(textStickerView);
                        if (mTSTView != null) {
                            // Caps the sticker count at 8. The refusal message is read from a
                            // numeric string resource.
                            if (mTSTView.getStickerCount() >= 8) {
                                String msg = getResources().getString(2131558654);
                                Toast.makeText(FragmentMirrorActivity.this, msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                            mTSTView.addStickerFromBitmap(b);
                        }
                    }

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(FragmentMirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Decodes the photo again from imageUri at the larger of the output size and photoSize, runs
     * the GPU filter on it, and makes the result the new sourceBitmap. The template is then
     * reapplied. If either step fails, the previous source is restored.
     */
    public void applyFilter(FilterRes fitler) {

        showProcessDialog();

        int size = AppSettings.getOutputSize(getApplicationContext());
        int source = 0;
        // For example, an output size of 1080 with a photoSize of 720 decodes at 1080. With an
        // output size of 600 it decodes at 720.
        if (size > photoSize) {
            source = AppSettings.getOutputSize(getApplicationContext());
        } else {
            source = photoSize;
        }

        try {
            BitmapLoader.loadAsync(this, imageUri, source, new OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap result) {
                    if (result == null) {
                        // Falls back to decoding from picturePath when the Uri load yields
                        // nothing.
                        result = BitmapFactory.decodeFile(picturePath);
                    }
                    if (result == null) {
                        dismissProcessDialog();
                        Toast.makeText(FragmentMirrorActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Keeps the old source so that a failed filter can put it back.
                    final Bitmap previous = sourceBitmap;
                    sourceBitmap = null;
                    sourceBitmap = result;

                    GPUFilter.asyncFilterForType(FragmentMirrorActivity.this, sourceBitmap, fitler.getFilterType(), new OnPostFilteredListener() {

                        @Override
                        public void postFiltered(Bitmap b) {
                            // Recycles the freshly decoded bitmap, unless it is the old one, and
                            // restores the previous source.
                            if (b == null || fragmentView == null) {
                                if (sourceBitmap != previous && sourceBitmap != null && !sourceBitmap.isRecycled())
                                    sourceBitmap.recycle();
                                sourceBitmap = previous;
                                dismissProcessDialog();
                                filtering = false;
                                Toast.makeText(FragmentMirrorActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // If the filter returned the same object, the decoded bitmap is kept
                            // as it is.
                            if (sourceBitmap != b && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                sourceBitmap.recycle();
                                sourceBitmap = null;
                                sourceBitmap = b;
                            }

                            // Blur slots still use the blurBitmap made in onResume, so only the
                            // full-photo slots show the filter.
                            reapplyTemplate();
                            // The old source is recycled only after the template has been
                            // reapplied with the new bitmap.
                            if (previous != null && previous != sourceBitmap && !previous.isRecycled())
                                previous.recycle();

                            fragmentView.invalidate();
                            dismissProcessDialog();
                            filtering = false;
                        }
                    });
                }
            });
        } catch (Exception ex) {
            dismissProcessDialog();
            return;
        }
    }

    /**
     * Parses PuzzleInfo.xml from assets for bundled templates, or from the file system for ONLINE
     * ones. A layout that reports isInvalid() is not applied, and any exception is only printed,
     * leaving the current puzzle in place.
     */
    private void loadPuzzle(EffectResource res) {
        try {
            // Set before parsing, so reapplyTemplate later retries this same resource even if this
            // call fails.
            currentResource = res;

            InputStream inputStream = null;

            // Bundled templates read "PuzzleInfo.xml" from the assets under the base path. Online
            // ones read the same name from the file system.
            if (res.getLocationType() != WBRes.LocationType.ONLINE) {
                inputStream = getResources()
                        .getAssets().open(res.getBasePath() + "PuzzleInfo" + ".xml");
            } else {
                File file = new File(res.getBasePath() + "PuzzleInfo" + ".xml");
                inputStream = new FileInputStream(file);
            }

            Puzzle puzzleLayout = PuzzleParser.parse(inputStream);
            inputStream.close();
            if (puzzleLayout != null) {
                // The label is updated for every parsed layout, including one rejected as invalid.
                templateUse = "Template_" + currentResource.getName();
                if (!puzzleLayout.isInvalid()) {
                    this.puzzleLayout = puzzleLayout;
                    puzzleLayout.setPuzzlePath(res.getBasePath());
                    if (res.getLocationType() != WBRes.LocationType.ONLINE) {
                        puzzleLayout.setFileLocation(FileLocation.ASSERT);
                    } else {
                        puzzleLayout.setFileLocation(FileLocation.SDCARD);
                    }

                    List<Uri> imageUrls = new ArrayList<Uri>();
                    List<Bitmap> imageBitmaps = new ArrayList<Bitmap>();
                    // Builds one bitmap and one Uri per slot. For example, three pieces with the
                    // middle one blurred give [source, blur, source], each with imageUri.
                    for (int i = 0; i < puzzleLayout.getImageLayouts().size(); i++) {
                        if (((PhotoPuzzlePiece) puzzleLayout.getImageLayouts().get(i)).isBlur())
                            imageBitmaps.add(blurBitmap);
                        else imageBitmaps.add(sourceBitmap);
                        imageUrls.add(imageUri);
                    }

                    fragmentView.setPhotos(imageBitmaps, imageUrls, false);
                    fragmentView.setPuzzle(this.puzzleLayout);

                    // Zooms to 1.2 after 10 ms, and checks fragmentView for null because onDestroy
                    // clears it.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (fragmentView != null) fragmentView.zoom(1.2f);
                        }
                    }, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
