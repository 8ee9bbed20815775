/*
 * Screen that puts one chosen photo into a layout template and lets the user switch templates,
 * apply GPU filters and add stickers, then saves the composite as a JPEG and opens sharing.
 * onCreate works out the image Uri and template name and builds the views. onResume loads the
 * photo once, plus a small blurred copy, and loadTemplate places these into the template's blurred
 * and sharp slots. The template, filter and sticker panels share one overlay area, and
 * hideOverlays closes the others before one opens. The activity owns sourceBitmap, smallBitmap and
 * resultBitmap and recycles them itself, so the order in which they are replaced matters.
 */
package com.miribex.styleinstamirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.effect.view.FragmentView;
import com.miribex.instamirror.filter.FilterBarView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.styleinstamirror.widget.TopBar;
import com.miribex.styleinstamirror.widget.effect.EffectBottomBar;
import com.miribex.styleinstamirror.widget.effect.EffectBottomBar.EBottomItem;
import com.miribex.styleinstamirror.widget.effect.EffectTemplateView;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;
import com.miribex.styleinstamirror.widget.sticker.LibMaterialsActivity;
import com.miribex.styleinstamirror.widget.sticker.OnlineDownloadActivity;
import com.miribex.styleinstamirror.widget.sticker.ViewStickerBarView;
import com.bramerel.suit.collage.view.SaveAdUtils;

import analytics.AppContext;
import analytics.EventLogger;
import common.ExitDialog;
import bannerads.BannerAd;
import bannerads.BannerAdLoader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import nativeads.NativeAdManager;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import stickerlib.StickersManager;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;
import com.miribex.styleinstamirror.manager.resource.mg.EffectMaterialManager;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;
import tracking.PageTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.obvivex.instafilter.resource.FilterRes;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.io.FileLocation;
import util.ScreenUtil;

/**
 * Keeps the editing state across the panels: the loaded photo and its blurred copy, the current
 * template, the chosen filter position and the last saved file.
 */
public class EffectActivity extends FragmentActivityTemplate {
    /**
     * Uri of the last saved JPEG, set in the save callback and read by openShare; while it is
     * null, openShare starts nothing.
     */
    Uri savedUri;

    /**
     * Routes the top-bar back button to the same confirm dialog that the hardware back key
     * reaches.
     */
    protected class BackClickListener  implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }
    /**
     * Guards against double taps. The saving flag drops clicks until the posted save has run, and
     * the 200 ms delay gives the click time to return before the heavy render starts on the same
     * thread.
     */
    protected class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(saving) {
                return;
            }
            saving = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    saveImage();
                    // The flag is cleared once saveImage returns, not when the file is written,
                    // because BitmapSaver reports through its own callback.
                    saving = false;
                    if(!isFinishing()) {
                        dismissProcessDialog();
                    }
                }
            }, 200);
        }
    }
    private View backContainer;
    private View shareButton;

    /**
     * Banner container, filled by loadBannerAd.
     */
    ViewGroup adContainer;

    /**
     * Set only when a banner has loaded; onPause and onResume forward to it only when it is
     * non-null.
     */
    BannerAd bannerAd;
    /**
     * Becomes true only after a successful photo load in onResume, so a failed load is tried again
     * on the next resume.
     */
    boolean loaded = false;

    private TopBar topBar;
    private FragmentView puzzleView;
    private FrameLayout toolbar;
    private FilterBarView filterBar;
    private EffectTemplateView templateView;
    private ViewStickerBarView stickerBar;
    private EffectBottomBar bottomBar;
    Puzzle puzzle;
    /**
     * Full-size photo shown in the template's sharp slots; applyFilter replaces it with the
     * filtered result.
     */
    private Bitmap sourceBitmap;
    /**
     * A 400 px wide blurred copy of the photo, used for slots that the template marks as blurred.
     */
    Bitmap smallBitmap;
    /**
     * Render made for saving; recycled before each new save and again after the save callback.
     */
    Bitmap resultBitmap;
    Uri sourceUri, originalUri;
    private String itemName;
    String filePath;
    /**
     * Largest square side, in pixels, that still leaves 200 dp of screen height for the bars; set
     * in initView.
     */
    int maxWidth;
    int screenWidth;
    /**
     * Pixel size of the square puzzle view, which applyFilter uses as a lower bound for the load
     * size.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    ConstRelativeLayout mirrorLayout;
    float scale = 1.0f;
    boolean filtering = false;

    private StickersManager stickerGroupManager;
    private ISInstaTextView textView;
    boolean destroyed = false;
    boolean saving = false;
    /**
     * The three names are only written and tested inside saveImage; of them, only templateName is
     * ever set, in loadTemplate.
     */
    private String filterName = "";
    private String templateName = "";
    private String frameName = "";

    private ExitDialog backDialog = null;
    /**
     * Toolbar bottom margin in dp; applyNoAdLayout raises it to 80 on large screens, so it must
     * run before the first panel is attached.
     */
    private int bottomMargin = 50;
    /**
     * Filter list position, kept so a rebuilt FilterBarView shows the last choice as selected.
     */
    private int filterPosition = 0;
    /**
     * Uniqid of the sticker group sent for download, read back under request code 18.
     */
    private String stickerUniqid = "";

    Handler handler = new Handler();
    /**
     * Created in initAds on every resume; openShare and loadNativeAd dereference it, and onResume
     * always runs before any click can reach them.
     */
    SaveAdUtils saveAdUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Uri is taken from the first of these sources that yields one: the
        // "SelectPicturePath2" parcelable, then the "uri" extra, then the intent data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_mirror);
        Intent intent = getIntent();

        sourceUri = intent.getParcelableExtra("SelectPicturePath2");
        if (sourceUri == null) {
            // "uri" comes as a Uri or, from other screens, as a String.
            Object uriExtra = intent.getExtras() != null ? intent.getExtras().get("uri") : null;
            if (uriExtra instanceof Uri) {
                sourceUri = (Uri) uriExtra;
            } else if (uriExtra instanceof String) {
                sourceUri = Uri.parse((String) uriExtra);
            }
            // originalUri is set only in the two fallback branches; a Uri that arrives through
            // "SelectPicturePath2" leaves it null.
            originalUri = sourceUri;
        }
        if (sourceUri == null) {
            sourceUri = intent.getData();
            originalUri = intent.getData();
        }
        itemName = intent.getStringExtra("puzzeItemName");

        // With no "puzzeItemName" extra, the template named "2016b1" is opened.
        if (itemName == null) {
            itemName = "2016b1";
        }
        // initView must come first, because initTextView and the layout changes below read
        // puzzleView, topBar and bottomBar.
        initView();

        PageTracker.track(this, "enter");
        loadBannerAd();
        initTextView();

        // This runs before toggleTemplateBar so that the first template panel picks up the
        // large-screen bottom margin.
        applyNoAdLayout();

        // The template panel is open when the screen first appears.
        toggleTemplateBar();

        EventLogger.logEvent(AppContext.get(),"Effect","Effect_Show");
    }

    /**
     * On large screens only, this enlarges the top and bottom bars, makes the banner 100 dp tall
     * 80 dp below the top, and gives the image container 185 dp margins (80 + 105) at top and
     * bottom. Other screens keep the XML layout.
     */
    private void applyNoAdLayout(){
        if(!AppSettings.isLargeScreen(this)){
            return;
        }
        topBar.applyLargeLayout();
        bottomBar.applyDimensions();
        bottomMargin = 80;
        LinearLayout adBanner = findViewById(R.id.ad_banner);
        RelativeLayout.LayoutParams adlp = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        adlp.height = ScreenUtil.dip2px(this, 100);
        adlp.topMargin = ScreenUtil.dip2px(this, 80);

        RelativeLayout.LayoutParams imlp = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        imlp.topMargin = ScreenUtil.dip2px(this, 80 + 105);
        imlp.bottomMargin = ScreenUtil.dip2px(this, 80 + 105);
    }

    /**
     * Links the text sticker view and the puzzle view's sticker canvas both ways, so stickers
     * added through one appear on the other; the null check makes it run once.
     */
    private void initTextView() {
        if(textView == null) {
            textView = (ISInstaTextView)findViewById(R.id.insta_text_view);
            textView.getShowTextView().setStickerCanvasView(puzzleView.getStickerCanvasView());
            puzzleView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
        }
    }

    /**
     * The file Uri is passed as a String under "uri"; resetProgress runs first so the save
     * dialog's progress starts over next time.
     */
    private void openShare() {

        saveAdUtils.resetProgress();
        if(savedUri != null) {
            EventLogger.logEvent(AppContext.get(), "Effect", "Effect_Share");
            Intent intent = new Intent(EffectActivity.this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            EffectActivity.this.startActivity(intent);
        }
    }

    /**
     * Builds a new save dialog helper and preloads two native ad units, so an ad can be ready when
     * the save dialog opens.
     */
    private void initAds(){
        saveAdUtils = new SaveAdUtils(this);

        NativeAdManager.get(getApplicationContext(), adunits.AdUnits.nativeUnit()).preload(getApplicationContext(), null);
        NativeAdManager.get(getApplicationContext(), adunits.AdUnits.extraNativeUnit()).preload(getApplicationContext(), null);
    }

    /**
     * Renders the template at the configured output size and draws the text and sticker layer over
     * it. It then writes a JPEG named with the "MirrorPic" prefix to the pictures folder and, when
     * the save succeeds, shows the save dialog, which leads to sharing.
     */
    private void saveImage() {
        loadNativeAd();
        try {
            if (frameName != null && frameName != "") {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FrameUse", frameName);
            }
            if (filterName != null && filterName != "") {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FilterUse", filterName);

            }
            if (templateName != null && templateName != "") {
                Map<String, String> params = new HashMap<String, String>();
                params.put("TemplateUse", templateName);
            }
        } catch (Exception e) { }
        // The previous render is freed before a new one is made, so two full-size results never
        // coexist.
        if(resultBitmap != null && !resultBitmap.isRecycled()) {
            bitmap.BitmapUtils.recycle(resultBitmap, true);
        }
        resultBitmap = null;

        int requestWidth = AppSettings.getOutputSize(getApplicationContext());

        // Each OutOfMemoryError triggers a garbage collection and a retry, three tries in all. If
        // the last one fails, resultBitmap stays null and the copy of the source below is used.
        try {
            resultBitmap = puzzleView.createResultBitmap(requestWidth);
        } catch (OutOfMemoryError impossible) {
            System.gc();
            requestWidth = AppSettings.getOutputSize(getApplicationContext());
            try {
                resultBitmap = puzzleView.createResultBitmap(requestWidth);
            } catch (OutOfMemoryError thatStillHappened) {
                System.gc();
                requestWidth = AppSettings.getOutputSize(getApplicationContext());
                try {
                    resultBitmap = puzzleView.createResultBitmap(requestWidth);
                } catch (OutOfMemoryError giveUp) {
                    dismissProcessDialog();
                }
            }
        }

        try {
            // The application keeps a reference to the render, and its enabled flag is false only
            // when the render is the very source bitmap object.
            InstaMirrorApplication.setSharedBitmap(resultBitmap);
            if (resultBitmap != null && resultBitmap == sourceBitmap) {
                InstaMirrorApplication.setEnabled(false);
            } else {
                InstaMirrorApplication.setEnabled(true);
            }
            int width  = AppSettings.getOutputSize(getApplicationContext());
            // Adding 0.5 and truncating gives height equal to width, because the output is square;
            // for example 1080 gives 1080 by 1080.
            int height = (int)(width + 0.5f);

            if(resultBitmap == null || resultBitmap.isRecycled()) {
                if(sourceBitmap == null || sourceBitmap.isRecycled()){
                    Toast.makeText(EffectActivity.this,  "Sorry,Saved Failure", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A copy, because the text layer is drawn into it and the save recycles it, while
                // the source stays on screen.
                resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (resultBitmap == null || resultBitmap.isRecycled()) {
                return;
            }

            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // The text layer is scaled to cover the whole square output and is recycled right
            // after drawing, since it is used only once.
            if (textView != null) {
                Bitmap textBitmap = textView.getResultBitmap();
                if(textBitmap != null) {
                    canvas.drawBitmap(textBitmap, null, new RectF(0, 0, width, height), paint);
                    textBitmap.recycle();
                }
            }

            BitmapSaver.save(EffectActivity.this, resultBitmap,
                    SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG,
                    new OnSaveListener() {
                        @Override
                        public void onSaveFailed(Exception error) {
                            // On failure the render is freed and savedUri keeps its earlier value,
                            // so a later share would use the previous file.
                            if (resultBitmap != null
                                    && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                            resultBitmap = null;
                        }

                        // savedUri changes only when the saver returns a Uri, and the render is
                        // recycled in either case once the write has finished.
                        public void onSaved(String path, Uri fileUri) {
                            if (fileUri != null) {
                                savedUri = fileUri;
                                if(saveAdUtils != null) {
                                    // Dismissing the dialog shares at once. A completion with no
                                    // interstitial shares after 100 ms, and when an interstitial
                                    // was shown no share is started here.
                                    saveAdUtils.showSaveDialog(new SaveAdUtils.OnSavedCompleteListener() {
                                        @Override
                                        public void cancel() {
                                            openShare();
                                        }

                                        @Override
                                        public void complete(boolean interstitialShown) {
                                            if (!interstitialShown) {
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        openShare();
                                                    }
                                                }, 100);
                                            }
                                        }
                                    }, true);
                                }
                            }
                            if (resultBitmap != null
                                    && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                            resultBitmap = null;
                        }

                    });
        } catch (Exception e) {
            // Any exception in this block, including one thrown inside the saver call, ends in a
            // failure toast.
            e.printStackTrace();
            Toast.makeText(EffectActivity.this,  "Sorry,Saved Failure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes whatever panel is open: the filter and template panels are only hidden and keep their
     * state, while the sticker bar is disposed and removed, so showStickerBar builds it anew.
     * Bottom bar selector states are not changed here.
     */
    private void hideOverlays() {
        if (filterBar != null && filterBar.getVisibility() == View.VISIBLE) {
            filterBar.setVisibility(View.INVISIBLE);
        }
        if (stickerBar != null) {
            stickerBar.disposeAdapters();
            mirrorLayout.removeView(stickerBar);
            stickerBar = null;
        }
        if (templateView != null) {
            templateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the current template with the latest sourceBitmap; used after filtering so the view
     * drops the old bitmap before it is recycled.
     */
    private void refreshPuzzle() {
        try {
            loadTemplate(currentTemplate);
        } catch (Exception e) {
        }
    }
    /**
     * Template now on screen, set by loadTemplate, by template selection and by onResume's lookup
     * by itemName.
     */
    PuzzleRes currentTemplate = null;
    /**
     * Reads PuzzleInfo.xml from the template's folder, from the app assets for built-in templates
     * or from the file system for ONLINE ones. It parses it and, if valid, loads it into the view
     * with the photo in each slot; any failure, including a null template, is printed and leaves
     * the view unchanged.
     */
    private void loadTemplate(PuzzleRes puzzleTemplateRes) {
        try {
            currentTemplate = puzzleTemplateRes;
            InputStream inputStream;
            if (puzzleTemplateRes.getImageType() != WBRes.LocationType.ONLINE) {
                inputStream = getResources().getAssets().open(
                        puzzleTemplateRes.getPuzzlePath() + "PuzzleInfo.xml");

            } else {
                File file = new File(puzzleTemplateRes.getPuzzlePath() + "PuzzleInfo.xml");
                inputStream = new FileInputStream(file);
            }

            Puzzle p = PuzzleParser.parse(inputStream);
            if (p != null) {
                // The name is recorded once parsing gives a Puzzle, even if that puzzle is then
                // rejected as invalid.
                templateName = "Template_" + currentTemplate.getName();
                if (!p.isInvalid()) {
                    puzzle = p;
                    p.setPuzzlePath(puzzleTemplateRes.getPuzzlePath());
                    if (puzzleTemplateRes.getImageType() != WBRes.LocationType.ONLINE) {
                        // The location tells the puzzle where to resolve its own image paths,
                        // matching where the XML was read from.
                        p.setFileLocation(FileLocation.ASSERT);
                    } else {
                        p.setFileLocation(FileLocation.SDCARD);
                    }
                    List<Uri> listUris = new ArrayList<Uri>();

                    List<Bitmap> photos = new ArrayList<Bitmap>();

                    // One photo per image slot: blurred slots get smallBitmap, the rest get
                    // sourceBitmap. Every slot gets the same sourceUri, so a template with three
                    // slots receives three Uris.
                    for (int i = 0; i < puzzle.getImageLayouts().size(); i++) {
                        if(p.getImageLayouts().get(i).isBlur()) {
                            photos.add(smallBitmap);
                        } else {
                            photos.add(sourceBitmap);
                        }
                        listUris.add(sourceUri);
                    }
                    puzzleView.setPhotos(photos, listUris, false);
                    puzzleView.setPuzzle(puzzle);
                    // The 1.2 zoom is posted 10 ms later, and the null check covers an activity
                    // destroyed in between.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if(puzzleView != null) {
                                puzzleView.zoomTo(1.2f);
                            }
                        }

                    }, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a native ad in the save dialog's container, with 5000 passed as its time limit;
     * saveImage calls this before rendering.
     */
    private void loadNativeAd(){
        NativeAdManager.get(getApplicationContext(), adunits.AdUnits.nativeUnit()).show(this, saveAdUtils.getNativeContainer(), 5000, R.layout.native_ad_layout_admob, null);
    }

    /**
     * Finds the views, wires the bottom bar to the three panels and sizes the puzzle view as a
     * square. The side is the screen width when maxWidth exceeds it, and maxWidth otherwise. For
     * example, maxWidth of 1800 px on a 1080 px wide screen gives a 1080 by 1080 view, while 900
     * px gives 900 by 900.
     */
    private void initView() {

        backContainer = findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new BackClickListener());

        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(new ShareClickListener());

        puzzleView = (FragmentView) findViewById(R.id.size);

        // Screen height in dp minus 200 dp for the bars, converted to pixels.
        maxWidth = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 200);
        screenWidth = ScreenUtil.getScreenWidth(this);

        toolbar = (FrameLayout) findViewById(R.id.toolbar);

        topBar = (TopBar) findViewById(R.id.effect_top_Bar);

        bottomBar = (EffectBottomBar) findViewById(R.id.effect_bottom_bar);

        bottomBar.setOnEffectBottomBarClickListener(new EffectBottomBar.OnBottomBarClickListener() {
            @Override
            public void onTemplateClick() {
                toggleTemplateBar();
            }

            @Override
            public void onStickerClick() {
                showStickerBar();
            }

            @Override
            public void onFilterClick() {
                toggleFilterBar();

            }
        });

        mirrorLayout = (ConstRelativeLayout) findViewById(R.id.template_mirror_layout);

        // scale is 1 in both branches, so only the square size differs.
        if(maxWidth > (int)(screenWidth + 0.5f)) {

            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) puzzleView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int)(screenWidth + 0.5f);

            viewWidth = screenWidth;
            viewHeight = params.height;
            scale = 1.0f;
        } else {
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) puzzleView.getLayoutParams();
            params.width = (int)(maxWidth + 0.5f);
            params.height = (int)(maxWidth + 0.5f);

            viewWidth = params.width;
            viewHeight = params.height;
            scale = 1.0f;
        }
    }

    /**
     * The exit dialog is built once and reused; only confirming it leaves the screen, after
     * tracking a "back" event.
     */
    private void onBackImpl() {
        if (backDialog == null) {
            backDialog = new ExitDialog(this);
            backDialog
                    .setOnExitListener(new ExitDialog.OnExitListener() {
                        @Override
                        public void onConfirm() {
                            PageTracker.track(EffectActivity.this,"back");
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        backDialog.show(this);
    }

    /**
     * Reloads the photo from sourceUri at the larger of the output size and the view size, then
     * runs the GPU filter on it. For example, an output of 1080 with a 720 px view loads at 1080,
     * while an output of 600 loads at 720. The filtered image is then put into the template, and
     * the filtering flag and progress dialog are cleared on every path.
     */
    public void applyFilter(final FilterRes filterResource) {
        filtering = true;
        showProcessDialog();
        int filterWidth = AppSettings.getOutputSize(getApplicationContext());
        if(filterWidth > viewWidth) {
            filterWidth = AppSettings.getOutputSize(getApplicationContext());
        } else {
            filterWidth = viewWidth;
        }

        try {
            bitmap.BitmapLoader.loadAsync(this, sourceUri, filterWidth,  new bitmap.OnBitmapLoadedListener(){
                @Override
                public void onBitmapLoaded(Bitmap result) {
                    // When the Uri load fails, the file at filePath is decoded instead, and if
                    // that also gives nothing the filter is abandoned with the current image
                    // unchanged.
                    if(result == null) {
                        result = BitmapFactory.decodeFile(filePath);
                    }
                    if(result == null) {
                        dismissProcessDialog();
                        filtering = false;
                        Toast.makeText(EffectActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The previous source stays on screen until the filtered image replaces it.
                    final Bitmap previousBitmap = sourceBitmap;
                    // From here, sourceBitmap holds the freshly loaded, unfiltered photo.
                    sourceBitmap = null;

                    sourceBitmap = result;

                    com.miribex.instafilter.GPUFilter.asyncFilterForType(EffectActivity.this, sourceBitmap, filterResource.getFilterType(),
                            new com.miribex.lib.filter.listener.OnPostFilteredListener() {
                                @Override
                                public void postFiltered(Bitmap result) {
                                    if(result != null && puzzleView != null) {
                                        // When the filter returns a new bitmap, the unfiltered
                                        // load is freed and replaced; when it filtered in place
                                        // and returned the same object, it is kept.
                                        if(sourceBitmap != result && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                            sourceBitmap.recycle();
                                            sourceBitmap = null;
                                            sourceBitmap = result;
                                        }
                                        // The template is rebuilt before the old bitmap is
                                        // recycled, so the view never draws a recycled bitmap.
                                        refreshPuzzle();
                                        if(previousBitmap != null && previousBitmap != sourceBitmap && !previousBitmap.isRecycled()) {
                                            previousBitmap.recycle();
                                        }

                                        puzzleView.invalidate();
                                        dismissProcessDialog();
                                        filtering = false;
                                    } else {
                                        // On failure the fresh load is freed and the bitmap from
                                        // before the filter becomes the source again.
                                        if(sourceBitmap != previousBitmap && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                            sourceBitmap.recycle();
                                        }
                                        sourceBitmap = previousBitmap;
                                        dismissProcessDialog();
                                        filtering = false;
                                        Toast.makeText(EffectActivity.this, "Filter failed!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            });
        } catch(Exception e) {
            filtering = false;
            dismissProcessDialog();
        }
    }

    /**
     * Clears the banner container and loads a banner unit into it, with 10000 passed as its time
     * limit; the loaded ad is kept for pause and resume.
     */
    void loadBannerAd() {
        adContainer = (ViewGroup) findViewById(R.id.ad_banner);
        adContainer.removeAllViews();

        BannerAdLoader.forUnit(adunits.AdUnits.bannerUnit()).load(this, 10000, adContainer, new BannerAdLoader.Listener() {

            @Override
            public void onAdLoaded(BannerAd ad) {
                bannerAd = ad;
            }

            @Override
            public void onAdFailed(int errorCode) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * An existing sticker bar is only shown again; otherwise the other panels are closed and a new
     * bar, 250 dp tall, is pinned to the bottom of the mirror layout.
     */
    public void showStickerBar() {
        if(stickerBar != null){
            stickerBar.setVisibility(View.VISIBLE);
            return;
        }
        // 先隐藏可能已经在显示的面板
        hideOverlays();
        stickerBar = new ViewStickerBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)stickerBar.getLayoutParams();
        int stickerViewBarHeight = ScreenUtil.dip2px(this, 250);
        if(params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    stickerViewBarHeight);
        }
        int customBottomMargin = ScreenUtil.dip2px(this, 0);
        params.bottomMargin = customBottomMargin;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams(params);
        mirrorLayout.addView(stickerBar);
        bottomBar.setSelectorStat(EBottomItem.STICKER, true);
        // Group taps open the download screen under request 18, "more" opens the materials library
        // under request 19, and sticker taps add the image as a sticker.
        stickerBar.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerActionListener() {
            @Override
            public void onGroupSelected(GroupRes group, int position) {
                if(stickerGroupManager == null) {
                    stickerGroupManager = StickersManager.getInstance(EffectActivity.this);
                }
                stickerUniqid = group.getUniqid();
                int order = stickerGroupManager.getGroupOrder(group);
                Intent intent = new Intent(EffectActivity.this, OnlineDownloadActivity.class);
                intent.putExtra("group_order", order);
                intent.putExtra("download_into", 1);
                EffectActivity.this.startActivityForResult(intent, 18);
            }

            @Override
            public void onStickerClick(WBRes res, int position) {
                ((WBImageRes)res).getImageBitmap(EffectActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(EffectActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {

                        if(textView != null){
                            ISShowTextStickerView showTextView = (ISShowTextStickerView)textView.getShowTextView();
                            showTextView.setInstaTextView(textView);
                            int count = showTextView.getStickerCount();
                            // Stickers are capped at 8, so 0 to 7 existing stickers allow one
                            // more, and at 8 only a hint is shown.
                            if(count >= 8) {
                                String hintStr = getResources().getString(R.string.max_sticker_toast);
                                Toast.makeText(EffectActivity.this, hintStr, Toast.LENGTH_LONG).show();
                            }else {
                                showTextView.addStickerFromBitmap(bitmap);
                            }
                        }
                        else {
                            Toast.makeText(EffectActivity.this, bitmap.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onStickersMoreClick() {
                Intent intent = new Intent(EffectActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                EffectActivity.this.startActivityForResult(intent, 19);
            }

            @Override
            public void onStickersClose() {
                // Closing only hides the bar, so tapping the sticker button again shows the same
                // bar.
                stickerBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * The first call builds the template panel, attaches it to the bottom of the toolbar and sets
     * the toolbar margin. Later calls toggle its visibility and close the other panels when
     * showing it.
     */
    public void toggleTemplateBar() {
        if (templateView == null) {
            hideOverlays();
            templateView = new EffectTemplateView(this);
            templateView.setOnEffectTemplateViewEventListener(new EffectTemplateView.OnTemplateEventListener() {

                @Override
                public void onTemplateSelected(WBRes template) {
                    PuzzleRes newPuzzle = (PuzzleRes) template;
                    String item = newPuzzle.getName();
                    // Picking the template already shown does nothing; otherwise an event is
                    // reported, the puzzle is cleared and the new template is loaded.
                    if (itemName.compareTo(item) != 0) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("template", item);
                        analytics.EventReporter.report("effect", params);
                        try {
                            puzzleView.clearPuzzle();
                            itemName = item;
                            currentTemplate = newPuzzle;
                            loadTemplate(newPuzzle);
                        } catch (Exception e) {
                        }

                    }
                }
            });

            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) templateView
                    .getLayoutParams();
            if (params == null) {
                params = new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            toolbar.addView(templateView, params);

            RelativeLayout.LayoutParams toolBarParams = (RelativeLayout.LayoutParams) toolbar
                    .getLayoutParams();
            // bottomMargin is in dp at this point, 50 or 80, and is converted here.
            toolBarParams.bottomMargin = ScreenUtil.dip2px(this, bottomMargin);
            bottomBar.setSelectorStat(EBottomItem.TEMPLATE, true);
        } else {
            if (templateView.getVisibility() == View.VISIBLE) {
                bottomBar.setSelectorStat(EBottomItem.TEMPLATE, false);
                templateView.setVisibility(View.INVISIBLE);
            } else {
                hideOverlays();
                bottomBar.setSelectorStat(EBottomItem.TEMPLATE, true);
                templateView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and both codes need the sticker bar that started
        // the request, since hideOverlays may have disposed of it in the meantime.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 18: {
                    if(stickerBar == null) {
                        return;
                    }
                    // With no recorded group the list is refreshed, otherwise the downloaded group
                    // is selected.
                    if(stickerUniqid.length() == 0) {
                        stickerBar.refresh();
                    } else {
                        stickerBar.selectByUniqid(stickerUniqid);
                    }
                    break;
                }
                case 19: {
                    if(stickerBar == null) {
                        return;
                    }
                    // The library screen returns the chosen group's uniqid, and the bar selects
                    // it.
                    String uniqid = data.getStringExtra("uniqid");
                    stickerBar.selectByUniqid(uniqid);
                    break;
                }
            }
        }

    }
    /**
     * When true on resume, the sticker bar is rebuilt and the flag cleared.
     */
    boolean pendingStickerRefresh = false;

    /**
     * Disposes the views and recycles all three owned bitmaps; nulling puzzleView makes pending
     * posted tasks that check it skip their work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (puzzleView != null)
            puzzleView.dispose();
        puzzleView = null;
        if (filterBar != null) {
            filterBar.dispose();
            toolbar.removeView(filterBar);
        }
        filterBar = null;
        if (templateView != null) {
            templateView.dispose();
            toolbar.removeView(templateView);
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (smallBitmap != null && !smallBitmap.isRecycled()) {
            smallBitmap.recycle();
            smallBitmap = null;
        }
        destroyed = true;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible filter panel or an existing sticker bar first; only with neither
        // does it open the exit dialog. A visible template panel does not stop the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (filterBar != null && filterBar.getVisibility() == View.VISIBLE) {
                hideOverlays();
            } else if (stickerBar != null) {
                hideOverlays();
            } else {
                onBackImpl();
            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bannerAd != null){
            bannerAd.pause();
        }
    }

    /**
     * The photo is loaded here rather than in onCreate, and only while loaded is false. The
     * banner, page tracking and ad preload are refreshed on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        destroyed = false;

        if(!loaded) {
            showProcessDialog();

            final int loadSize =  AppSettings.getImageSize("middle");
            try {
                bitmap.BitmapLoader.loadAsync(this, sourceUri, loadSize, new bitmap.OnBitmapLoadedListener(){
                    @Override
                    public void onBitmapLoaded(Bitmap result) {
                        // The old reference is only dropped here, not recycled, so a view still
                        // holding it keeps a usable bitmap.
                        if(sourceBitmap != result && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            boolean wasRecycled = sourceBitmap.isRecycled();
                            sourceBitmap = null;
                        }
                        sourceBitmap = result;

                        if(sourceBitmap != null) {
                            // The blurred copy is 400 px wide with the aspect ratio kept by
                            // integer division; for example 3000 by 2000 gives 400 by 266, then
                            // blurred with radius 6.
                            Bitmap temp = bitmap.BitmapUtils.scale(sourceBitmap, 400, 400*sourceBitmap.getHeight()/sourceBitmap.getWidth());
                            smallBitmap = org.obvivex.lib.filter.cpu.normal.FastBlurFilter.blur(temp, 6,false);
							// The scaled intermediate is freed unless the blur or the scale
							// returned that same object.
							if(smallBitmap != temp && sourceBitmap != temp && temp != null && !temp.isRecycled()) {
								temp.recycle();
							}
                        }

                        if(sourceBitmap != null && puzzleView != null) {
                            List<Uri> listUris = new ArrayList<Uri>();
                            List<Bitmap> photos = new ArrayList<Bitmap>();
                            EffectMaterialManager puzzleLayoutManager = new EffectMaterialManager(
                                    EffectActivity.this,
                                    WBMaterialFactory
                                            .CreateMaterialFromFilesDir(EffectActivity.this,
                                                    WBMaterialFactory.DEFAULT_ROOT));

                            // The template is looked up by itemName among the materials under the
                            // app's default root, so a name from the intent or from a selection
                            // becomes currentTemplate here.
                            currentTemplate = (PuzzleRes) puzzleLayoutManager.getRes(itemName);
                            // A puzzle that is already loaded just gets the new photos; on first
                            // load the template is parsed in a posted task instead.
                            if(puzzle != null) {
                                for (int i = 0; i < puzzle.getImageLayouts().size(); i++) {
                                    if(puzzle.getImageLayouts().get(i).isBlur()) {
                                        photos.add(smallBitmap);
                                    } else {
                                        photos.add(sourceBitmap);
                                    }
                                    listUris.add(sourceUri);
                                }
                                puzzleView.setPhotos(photos, listUris, true);
                                puzzleView.setPuzzle(puzzle);
                                handler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        puzzleView.zoomTo(1.2f);
                                    }

                                }, 10);
                            } else if(puzzle == null){
                                handler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        loadTemplate(currentTemplate);
                                    }

                                }, 10);
                            }
                            loaded  = true;
                            dismissProcessDialog();
                        } else {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("CropIsNull", sourceUri.toString());
                            Toast.makeText(EffectActivity.this, "The image does not exist!",
                                    Toast.LENGTH_LONG).show();
                            dismissProcessDialog();
                        }
                    }
                });
            } catch(Exception e) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CropError", e.toString());
                dismissProcessDialog();
            }
        }

        // The sticker bar is rebuilt fresh so it shows the groups current at resume time.
        if(pendingStickerRefresh) {
            hideOverlays();
            showStickerBar();
            pendingStickerRefresh = false;
        }

        if(bannerAd != null){
            bannerAd.resume();
        }

        PageTracker.onPageResume(this);
        initAds();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Same lazy build-then-toggle scheme as toggleTemplateBar. Each filter choice stores its
     * position for later rebuilds and calls applyFilter.
     */
    public void toggleFilterBar() {

        if (filterBar == null) {
            hideOverlays();
            filterBar = new FilterBarView(this);
            filterBar.setSelectPos(filterPosition);
            filterBar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {

                @Override
                public void resourceFilterChanged(WBRes filterRes,
                                                  String categoryID, int filterId, int filterPosition) {

                    EffectActivity.this.filterPosition = filterPosition;
                    applyFilter((FilterRes) filterRes);
                }
            });

            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) filterBar
                    .getLayoutParams();
            if (params == null) {
                params = new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Pinned to the bottom of the toolbar, whose margin keeps it above the bottom bar.
            params.gravity = Gravity.BOTTOM;
            toolbar.addView(filterBar, params);

            RelativeLayout.LayoutParams toolBarParams = (RelativeLayout.LayoutParams) toolbar
                    .getLayoutParams();
            toolBarParams.bottomMargin = ScreenUtil.dip2px(this, bottomMargin);
            bottomBar.setSelectorStat(EBottomItem.EFFECT, true);
        } else {
            if (filterBar.getVisibility() == View.VISIBLE) {
                bottomBar.setSelectorStat(EBottomItem.EFFECT, false);
                filterBar.setVisibility(View.INVISIBLE);
            } else {
                hideOverlays();
                bottomBar.setSelectorStat(EBottomItem.EFFECT, true);
                filterBar.setVisibility(View.VISIBLE);
            }

        }
    }
}
