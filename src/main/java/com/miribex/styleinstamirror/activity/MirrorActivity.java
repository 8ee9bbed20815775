/*
 * Edits one picture as a mirror composition. onCreate finds the picture URI in the launching
 * intent, loads it asynchronously into a MirrorView and opens the 2D template panel. The
 * bottom-bar buttons swap tool panels (templates, 3D templates, filter, border, move, ratio,
 * stickers) in and out of a shared toolbar frame: removeAllBars tears down the current panel, and
 * each show path builds a fresh one that restores the last selection from fields kept on the
 * activity. Panel callbacks push changes into the MirrorView, while an ISInstaTextView layered
 * over it holds text and stickers. Sharing renders the mirror, draws the text layer on top, saves
 * a JPEG and, after a save dialog, hands the saved URI to ShareActivity.
 */
package com.miribex.styleinstamirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instamirror.filter.FilterBarView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.widget.BottomBar;
import com.miribex.styleinstamirror.widget.MirrorBorderBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplate3dBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;
import com.miribex.styleinstamirror.widget.MoveBarView;
import com.miribex.styleinstamirror.widget.OnClickLayoutMask;
import com.miribex.styleinstamirror.widget.RatioBarView;
import com.miribex.styleinstamirror.widget.TopBar;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;
import com.miribex.styleinstamirror.widget.sticker.LibMaterialsActivity;
import com.miribex.styleinstamirror.widget.sticker.OnlineDownloadActivity;
import com.miribex.styleinstamirror.widget.sticker.ViewStickerBarView;
import com.bramerel.suit.collage.view.SaveAdUtils;

import adconfig.AppContext;
import analytics.EventLogger;
import banner.AdManager;
import banner.AdView;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import bitmap.OnBitmapLoadedListener;
import common.EventReporter;
import common.ExitDialog;
import common.ReportContext;
import stickerlib.StickersManager;
import nativead.StatisticsManager;
import org.obvivex.lib.io.IntentUriReader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import stats.EventTracker;
import template.TemplateRes;
import util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import c8.PreferenceHelper;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

/**
 * At most one tool panel is open at a time, because every show path calls removeAllBars first.
 * Each show path then marks only its own bottom button, after deselectAllButtons has cleared the
 * rest. Most helpers dereference mirrorView and the bottom buttons without null checks, so they
 * assume initView has run and releaseResources has not.
 */
public class MirrorActivity extends FragmentActivityTemplate {
    /**
     * Looked up twice in initView. releaseResources sets it to null, and the load callback checks
     * for that before applying a picture.
     */
    MirrorView mirrorView;
    ViewGroup adContainer;
    /**
     * Text and sticker layer drawn over the mirror. initTextView binds it, and releaseResources
     * releases it and clears the reference.
     */
    ISInstaTextView textView;
    /**
     * Pixel size last computed by updateMirrorSize. Every layout change passes these to
     * setMirrorStyle, so the style is applied at the current frame size.
     */
    private int mirrorWidth = 0, mirrorHeight = 0;
    Uri pictureUri;
    boolean needsReload = false;
    /**
     * Bitmap decoded by loadPicture, recycled once in releaseResources.
     */
    Bitmap pictureBitmap;
    /**
     * Frame that hosts the open tool panel, except the sticker bar. Its bottom margin switches
     * between bottomBarHeight while a panel is shown and 70 dp after removeAllBars.
     */
    private FrameLayout toolbar;
    private LinearLayout backContainer;
    /**
     * Each panel field is non-null only while that panel is shown; removeAllBars disposes,
     * detaches and nulls them.
     */
    MoveBarView moveBarView;
    FilterBarView filterBarView;
    MirrorBorderBarView borderBarView;
    MirrorTemplateBarView templateBarView;
    MirrorTemplate3dBarView template3dBarView;
    private LinearLayout shareButton;
    /**
     * Selected item of each panel, copied back from the panel on every pick, so a newly built
     * panel opens with the same item highlighted.
     */
    private int templateSelectPos, template3dSelectPos, filterSelectPos, borderSelectPos;
    ConstRelativeLayout constLayout;

    private RatioBarView ratioBarView;
    /**
     * Unlike the other selections, this is stored by removeAllBars when the ratio panel is torn
     * down, not in a pick callback.
     */
    private int ratioSelectItem;
    /**
     * Parent of the sticker bar, and the view that applyUniqidFromIntent posts its task to.
     */
    private RelativeLayout templateLayout;
    /**
     * Static, so one ratio is shared by every instance of the activity. updateMirrorSize writes
     * both values; the share path and the static getters read them. Both start at 1, a square.
     */
    private static int ratioWidth = 1;
    private static int ratioHeight = 1;

    /**
     * Fetched on the first sticker group pick and kept after that.
     */
    private StickersManager stickerGroupHelper;
    private ViewStickerBarView stickerBarView;

    TextView messageText;

    /**
     * Container whose margins are adjusted by adjustLayoutForBanner (top, on large screens) and by
     * the first updateMirrorSize call (bottom).
     */
    FrameLayout imageContainer;
    private TopBar topBar;
    private BottomBar bottomBar;
    /**
     * URI of the last saved share image. onSaved sets it, and openShareActivity clears it once
     * ShareActivity has been started.
     */
    Uri savedUri;

    /**
     * Area given to the text view, rebuilt from the mirror's current width and height at origin
     * (0,0) each time the panels change.
     */
    Rect showRect;
    /**
     * Set when a launched activity returns result code 256; onResume then reopens the sticker bar
     * and clears the flag.
     */
    private boolean needRefresh;

    private View bottomTemplateButton;
    private View bottomTemplate3dButton;
    private View bottomMoveButton;
    private View bottomBorderButton;
    private View bottomFilterButton;
    private View bottomRatioButton;
    private View bottomStickerButton;
    private View bottomLabelButton;

    /**
     * Full-size output of the last share, recycled on the next share tap and inside each save
     * callback.
     */
    Bitmap shareBitmap = null;
    /**
     * True only until the first updateMirrorSize call, which is the one in initView; only that
     * call adds the extra bottom margin to the image container.
     */
    private boolean firstLayout = true;


    /**
     * Banner view kept from loadBannerAd, paused and resumed together with the activity.
     */
    AdView nativeAdHandle;

    /**
     * Bottom bar height in dp: 50, or 80 after adjustLayoutForBanner on large screens. Panels
     * being shown set the toolbar's bottom margin to this value converted to px.
     */
    private int bottomBarHeight = 50;
    /**
     * Uniqid of the sticker group last opened for download. The request 18 result selects it
     * again, or refreshes the bar when no group has been opened yet.
     */
    private String groupUniqid = "";

    /**
     * Gives the text view an area the size of the mirror view, with its origin at (0,0). Before
     * the mirror's first layout pass, getWidth and getHeight are zero, so the rect is empty.
     */
    private void syncTextViewSize() {
        showRect = new Rect(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (textView != null) {
            textView.setShowSize(showRect);
        }
    }

    /**
     * Called from onDestroy. Disposing and nulling mirrorView also makes a late loadPicture result
     * skip its update. The picture bitmap is recycled only if it is not already recycled. The
     * application-wide shared bitmap is recycled only while InstaMirrorApplication.isEnabled()
     * returns false, but the shared reference is cleared in both cases.
     */
    private void releaseResources() {
        if (mirrorView != null) {
            mirrorView.dispose();
        }
        mirrorView = null;
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            pictureBitmap.recycle();
        }
        pictureBitmap = null;
        if (textView != null) {
            textView.release();
            textView = null;
        }
        if (InstaMirrorApplication.getSharedBitmap() != null && !InstaMirrorApplication.isEnabled()) {
            InstaMirrorApplication.getSharedBitmap().recycle();
        }
        InstaMirrorApplication.setSharedBitmap(null);
    }

    /**
     * Runs when the launching intent carries an s_uniqid extra and opens the sticker bar at that
     * group. Posting to templateLayout defers the work until after onCreate returns, so it
     * replaces the template panel that onCreate opened just before and leaves only the sticker
     * button marked.
     */
    private void applyUniqidFromIntent() {
        String uniqid = getIntent().getStringExtra("s_uniqid");
        if (!TextUtils.isEmpty(uniqid) && templateLayout != null) {
            templateLayout.post(new Runnable() {
                @Override
                public void run() {
                    showStickerBar(uniqid);
                    deselectAllButtons();
                    if (bottomStickerButton != null) {
                        bottomStickerButton.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * A second call closes the filter panel: with a bar open, it is torn down and every button is
     * cleared. Otherwise a new FilterBarView is built starting at filterSelectPos and added at the
     * bottom of the toolbar, and each filter pick goes straight to mirrorView.setFilter.
     */
    private void toggleFilterBar() {
        if (filterBarView != null) {
            removeAllBars();
            if (filterBarView != null) {
                filterBarView.dispose();
            }
            filterBarView = null;
            deselectAllButtons();
            bottomFilterButton.setSelected(false);
            return;
        }
        removeAllBars();
        // Sets the toolbar's bottom margin to the bottom bar height while this panel is shown;
        // removeAllBars later resets it to 70 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
        if (filterBarView == null) {
            filterBarView = new FilterBarView(this);
            filterBarView.setSelectPos(filterSelectPos);

            filterBarView.setOnMask(new OnClickLayoutMask() {
                @Override
                public void onClickLayoutMask() {
                }
            });

            filterBarView.closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes as the filter button's second tap does: bar removed, buttons cleared.
                    toggleFilterBar();
                }
            };

            filterBarView.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                @Override
                public void resourceFilterChanged(WBRes res, String path, int position, int type) {
                    // Null resources are ignored. Otherwise the bar's position is stored before
                    // the cast to FilterRes and the filter is applied.
                    if (res != null) {
                        filterSelectPos = filterBarView.getSelectPos();
                        FilterRes subres = (FilterRes) res;
                        mirrorView.setFilter(subres);
                    }
                }
            });
        }
        // If the view carries no layout params, full-width wrap-content params are used; gravity
        // BOTTOM pins the panel to the bottom of the toolbar frame.
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) filterBarView.getLayoutParams();
        if (fParams == null) {
            fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        fParams.gravity = Gravity.BOTTOM;
        // indexOfChild keeps the same view from being added twice, which addView would reject for
        // a view that already has a parent.
        if (toolbar.indexOfChild(filterBarView) < 0) {
            toolbar.addView(filterBarView, fParams);
        }

        if (filterBarView != null) {
            filterBarView.setVisibility(View.VISIBLE);
            deselectAllButtons();
            bottomFilterButton.setSelected(true);
        }
        syncTextViewSize();
    }

    /**
     * Acts on large screens only. It enlarges the bottom bar to 80 dp and records 80 in
     * bottomBarHeight so later panels use it, switches both bars to their large layouts, gives the
     * ad banner a top margin of 80 dp and a height of 100 dp, and sets the image container's top
     * margin to 102 dp. The params are edited in place during onCreate, before the first layout
     * pass reads them.
     */
    private void adjustLayoutForBanner() {
        if (AppSettings.isLargeScreen(this)) {
            FrameLayout.LayoutParams bottomBarParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
            bottomBarParams.height = ScreenUtil.dip2px(this, 80);
            bottomBarHeight = 80;
            bottomBar.applyLargeLayout();
            topBar.applyLargeLayout();
            LinearLayout adBannerView = (LinearLayout) findViewById(R.id.ad_banner);
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adBannerView.getLayoutParams();
            adParams.topMargin = ScreenUtil.dip2px(this, 80);
            adParams.height = ScreenUtil.dip2px(this, 100);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) findViewById(R.id.image_container)
                    .getLayoutParams();
            imageParams.topMargin = ScreenUtil.dip2px(this, 102);
        }
    }

    /**
     * The result is applied only when the view still exists and a bitmap arrived; that path makes
     * the mirror visible and dismisses the progress dialog. A file that is no picture ends in
     * onLoadFailed, which dismisses the dialog and says so.
     */
    private void loadPicture(Uri pictureUri) {
        // Decodes at the size AppSettings returns for the "middle" level. The callback comes
        // later, so mirrorView may already be released; when it is null and a bitmap arrived,
        // neither branch runs and the bitmap is not stored.
        BitmapLoader.loadAsync(MirrorActivity.this, pictureUri, AppSettings.getImageSize("middle"),
                new OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (mirrorView != null && bitmap != null) {
                    pictureBitmap = bitmap;
                    // setMirrorStyle uses the size from the initial updateMirrorSize call. The
                    // view was made invisible in initView and is shown only here.
                    mirrorView.setPictureImageBitmap(bitmap);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setVisibility(View.VISIBLE);
                    dismissProcessDialog();
                } else if (bitmap == null) {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Binds the text view's sticker display and the mirror's sticker canvas to each other in both
     * directions. The null check makes calls after the first do nothing; it is called from
     * onCreate and on every label tap. It needs mirrorView from initView.
     */
    private void initTextView() {
        if (textView == null) {
            textView = (ISInstaTextView) findViewById(R.id.insta_text_view);
            textView.getShowTextView().setStickerCanvasView(mirrorView.getStickerCanvasView());
            mirrorView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
        }
    }

    /**
     * Called only from the two save dialog callbacks. It opens ShareActivity with the saved URI as
     * a string extra, then clears savedUri so the same picture is not shared again. With no URI,
     * only the progress is reset.
     */
    private void openShareActivity() {
        saveAdUtils.resetProgress();
        if (savedUri != null) {
            EventReporter.report(ReportContext.get(), "Mirror", "Mirror_Share");
            Intent intent = new Intent(MirrorActivity.this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            startActivity(intent);
            savedUri = null;
        }
    }

    /**
     * Built anew by initAds on each onResume; it supplies the native ad container and the save
     * dialog.
     */
    SaveAdUtils saveAdUtils = null;

    /**
     * Runs on every onResume. It replaces saveAdUtils and asks the statistics manager to preload
     * both native ad slots.
     */
    private void initAds() {
        saveAdUtils = new SaveAdUtils(MirrorActivity.this);
        StatisticsManager.getInstance(getApplicationContext(), AppContext.getNativeId())
                .preload(getApplicationContext(), null);
        StatisticsManager.getInstance(getApplicationContext(), AppContext.getSecondNativeId())
                .preload(getApplicationContext(), null);
    }

    /**
     * Uses the same toggle shape as the 2D template bar: an open bar is closed and the buttons
     * cleared; otherwise a new 3D bar starts at template3dSelectPos. Each picked resource name
     * maps to one MirrorView.LayoutType, and every branch re-applies setMirrorStyle with the
     * current mirror size. A name that matches no branch leaves the mirror unchanged.
     */
    private void toggleTemplate3dBar() {
        if (template3dBarView != null) {
            removeAllBars();
            deselectAllButtons();
            bottomTemplate3dButton.setSelected(false);
            return;
        }
        removeAllBars();
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        rParams.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
        template3dBarView = new MirrorTemplate3dBarView(this);
        template3dBarView.setSelectPos(template3dSelectPos);
        template3dBarView.itemListener = new MirrorTemplate3dBarView.OnIconSelectedListener() {
            @Override
            public void onIconSelected(Bitmap main, WBRes res) {
                // Resources without a name are skipped entirely, before the selection is stored.
                if (res.getName() == null)
                    return;
                if (null != template3dBarView) {
                    template3dSelectPos = template3dBarView.getSelectPos();
                }
                // Analytics failures are caught and dropped, so they never stop the layout change
                // below.
                try {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("3d", res.getName());
                    EventLogger.logEvent("mirror", parameters);
                } catch (Exception e) {
                }

                // For example, picking "3d_heart_r" sets THREE_HEART_R; each name ending in _r
                // selects the _R variant of its base type.
                TemplateRes subres = (TemplateRes) res;
                if ("3d_apple".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_apple_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_pages".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_pages_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_cover".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_cover_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_window".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_window_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_siye".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SIYE);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_clock".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_clock_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_fly".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_fly_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_book".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_book_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_heart".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_heart_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_double_heart".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_double_heart_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_heart2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_heart2_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_yezi".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_yezi_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_circle".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_circle_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_dobule_circle".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_dobule_circle_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_triangle".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_triangle_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_screen".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_screen_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_shield".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("3d_shield_r".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD_R);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                }
            }
        };
        // If the new view carries no layout params, full-size params are used, pinned to the
        // bottom of the toolbar.
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) template3dBarView.getLayoutParams();
        if (fParams == null) {
            fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        fParams.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(template3dBarView) < 0) {
            toolbar.addView(template3dBarView, fParams);
        }
        // Buttons are cleared before this panel's button is marked, and the text area is refreshed
        // against the mirror's current size.
        deselectAllButtons();
        syncTextViewSize();
        bottomTemplate3dButton.setSelected(true);
    }

    /**
     * Clears the selected state of every tool button except the label button, which is never
     * marked, then refreshes the text view's area. Callers mark their own button afterwards;
     * marking it before this call would be undone here.
     */
    private void deselectAllButtons() {
        bottomTemplateButton.setSelected(false);
        bottomTemplate3dButton.setSelected(false);
        bottomFilterButton.setSelected(false);
        bottomMoveButton.setSelected(false);
        bottomRatioButton.setSelected(false);
        bottomStickerButton.setSelected(false);
        bottomBorderButton.setSelected(false);
        syncTextViewSizeAfterReset();
    }

    /**
     * Tears down whichever panels exist: each is disposed, detached and nulled, so the toggle
     * methods can test their field for null to know whether their panel is open. The sticker bar
     * is removed from templateLayout, not from the toolbar. With nothing open, the call only hides
     * the message text and resets the margin to 70 dp.
     */
    private void removeAllBars() {
        messageText.setVisibility(View.INVISIBLE);
        if (borderBarView != null) {
            borderBarView.dispose();
            toolbar.removeView(borderBarView);
            borderBarView = null;
        }
        if (templateBarView != null) {
            templateBarView.dispose();
            toolbar.removeView(templateBarView);
            templateBarView = null;
        }
        if (template3dBarView != null) {
            template3dBarView.recycleAdapter();
            toolbar.removeView(template3dBarView);
            template3dBarView = null;
        }
        if (ratioBarView != null) {
            ratioBarView.dispose();
            // Read just after dispose; this is the only place ratioSelectItem is updated.
            ratioSelectItem = ratioBarView.getSelectItem();
            toolbar.removeView(ratioBarView);
            ratioBarView = null;
        }
        if (moveBarView != null) {
            moveBarView.dispose();
            toolbar.removeView(moveBarView);
            moveBarView = null;
        }
        if (filterBarView != null) {
            filterBarView.dispose();
            toolbar.removeView(filterBarView);
            filterBarView = null;
        }
        if (stickerBarView != null) {
            stickerBarView.disposeAdapters();
            templateLayout.removeView(stickerBarView);
            stickerBarView = null;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, 70);
    }

    /**
     * Computes the same rect as syncTextViewSize and is run by deselectAllButtons. It dereferences
     * mirrorView, so deselectAllButtons needs the view to still exist.
     */
    private void syncTextViewSizeAfterReset() {
        showRect = new Rect(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (textView != null) {
            textView.setShowSize(showRect);
        }
    }

    /**
     * Looks up the views, wires each bottom button to its handler, and hides the mirror until the
     * picture arrives. It then sizes the mirror for a 1:1 ratio; being the first updateMirrorSize
     * call, that one also adds the image container's extra bottom margin.
     */
    private void initView() {
        templateLayout = (RelativeLayout) findViewById(R.id.template_mirror_layout);
        mirrorView = (MirrorView) findViewById(R.id.size);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        topBar = (TopBar) findViewById(R.id.template_top_Bar);
        imageContainer = (FrameLayout) findViewById(R.id.image_container);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);

        bottomTemplateButton = findViewById(R.id.bottom_template);
        bottomTemplateButton.setOnClickListener(new TemplateClickListener());

        bottomTemplate3dButton = findViewById(R.id.bottom_template3d);
        bottomTemplate3dButton.setOnClickListener(new Template3dClickListener());

        bottomMoveButton = findViewById(R.id.bottom_move);
        bottomMoveButton.setOnClickListener(new MoveClickListener());

        bottomLabelButton = findViewById(R.id.bottom_label);
        // Opens no panel. It binds the text layer if needed, closes any open panel, clears the
        // buttons and adds a new text item with a fixed default string.
        bottomLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initTextView();
                removeAllBars();
                deselectAllButtons();
                textView.addText("PicsJoin");
                // Records in the "temp" preferences that the label button has been pressed.
                PreferenceHelper.setValue(MirrorActivity.this, "temp", "label_bg_new_clicked", "yes");
                PreferenceHelper.getValue(MirrorActivity.this, "temp", "label_bg_new_clicked");
            }
        });

        bottomBorderButton = findViewById(R.id.bottom_border);
        bottomBorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The border button flips its own selection before toggleBorderBar runs, because
                // that method, unlike the other toggles, does not touch the buttons.
                if (bottomBorderButton.isSelected()) {
                    deselectAllButtons();
                    bottomBorderButton.setSelected(false);
                } else {
                    deselectAllButtons();
                    bottomBorderButton.setSelected(true);
                }
                toggleBorderBar();
            }
        });

        bottomFilterButton = findViewById(R.id.bottom_filter);
        bottomFilterButton.setOnClickListener(new FilterClickListener());

        backContainer = (LinearLayout) findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new BackClickListener());

        shareButton = (LinearLayout) findViewById(R.id.button_share);
        shareButton.setOnClickListener(new ShareClickListener());

        messageText = (TextView) findViewById(R.id.txtmessage);
        mirrorView = (MirrorView) findViewById(R.id.size);
        mirrorView.setVisibility(View.INVISIBLE);

        // Gaining focus hides the message text; losing focus changes nothing.
        mirrorView.mFocusListener = new MirrorView.OnfocusChangedListener() {
            @Override
            public void onFocusChange(boolean e) {
                if (e) {
                    messageText.setVisibility(View.INVISIBLE);
                }
            }
        };

        bottomRatioButton = findViewById(R.id.bottom_ratio);
        bottomRatioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRatioBar();
            }
        });

        bottomStickerButton = findViewById(R.id.bottom_sticker);
        bottomStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAllBars runs first, so the sticker bar field is always null at the check
                // below; the button's selected state is what tells whether this tap closes the
                // bar.
                removeAllBars();
                if (bottomStickerButton.isSelected()) {
                    deselectAllButtons();
                    bottomStickerButton.setSelected(false);
                    return;
                }
                showStickerBar(null);
                deselectAllButtons();
                bottomStickerButton.setSelected(true);
            }
        });

        constLayout = (ConstRelativeLayout) findViewById(R.id.template_mirror_layout);
        // On a size change, the text size is fitted to a rect at the mirror's left, its top plus
        // 50 dp, and bw by bh in size. For example, with the mirror at left 0 and top 100, 50 dp
        // converting to 150 px, and a 1080x1080 size, setTextSize gets (0, 250, 1080, 1330).
        // syncTextViewSize then replaces showRect with the origin-based rect for setShowSize.
        mirrorView.setSizeChanged(new MirrorView.OnSizeChanged() {
            @Override
            public void onSizeChanged(final int bw, final int bh, final int l, final int t) {
                int sizeH = ScreenUtil.dip2px(MirrorActivity.this, 50);
                showRect = new Rect(mirrorView.getLeft(), mirrorView.getTop()+sizeH, mirrorView.getLeft() + bw,
                        mirrorView.getTop()+sizeH + bh);
                if (textView != null) {
                    textView.setTextSize(showRect);
                    syncTextViewSize();
                }
            }
        });
        updateMirrorSize(1, 1);
    }

    /**
     * Shows the native ad in saveAdUtils' container with a 5000 timeout and the native ad layout
     * resource. It relies on saveAdUtils having been built by initAds during onResume.
     */
    private void loadNativeAd() {
        StatisticsManager.getInstance(getApplicationContext(), AppContext.getNativeId()).show(MirrorActivity.this,
                saveAdUtils.getNativeContainer(), 5000, R.layout.native_ad_layout_admob, null);
    }

    /**
     * Closes an open border bar; otherwise builds a new one starting at borderSelectPos. The
     * border button's state is handled by its click handler, not here.
     */
    private void toggleBorderBar() {
        if (borderBarView != null) {
            removeAllBars();
            return;
        }
        removeAllBars();
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        rParams.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
        borderBarView = new MirrorBorderBarView(this);
        borderBarView.setSelectPos(borderSelectPos);
        borderBarView.setOnMirrorBorderChangedListener(new MirrorBorderBarView.OnMirrorBorderChangedListener() {
            @Override
            public void onBorderChanged(WBRes res) {
                // Returns early when borderBarView is null, before the selection is read. A null
                // resource or a missing mirror clears the border. InstaMirrorApplication.lowMemory
                // is passed through to setBorderRes. Any Exception or Throwable raised here,
                // errors included, is printed and not rethrown.
                try {
                    if (borderBarView == null) return;
                    borderSelectPos = borderBarView.getSelectPos();
                    if (res != null && mirrorView != null) {
                        WBBorderRes borderRes = (WBBorderRes) res;
                        try {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("frame", res.getName());
                            EventLogger.logEvent("mirror", parameters);
                        } catch (Exception e) {
                        }
                        mirrorView.setBorderRes(borderRes, InstaMirrorApplication.lowMemory);
                    } else {
                        mirrorView.setBorderRes(null, InstaMirrorApplication.lowMemory);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) borderBarView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(borderBarView) < 0) {
            toolbar.addView(borderBarView, params);
        }
    }

    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    /**
     * Created on the first back request and reused afterwards, so its exit listener is set only
     * once.
     */
    private ExitDialog backDialog = null;

    /**
     * Asks before leaving. Confirming logs a back event and finishes the activity; cancelling
     * leaves the editor as it was.
     */
    private void onBackImpl() {
        if (backDialog == null) {
            backDialog = new ExitDialog(this);
            backDialog.setOnExitListener(new ExitDialog.OnExitListener() {

                @Override
                public void onConfirm() {
                    EventTracker.logEvent(MirrorActivity.this, "back");
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        backDialog.show(this);
    }

    protected class TemplateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            toggleTemplateBar();
        }
    }

    /**
     * Uses the same toggle shape as the 3D bar. onCreate also calls it, so the editor opens with
     * this panel showing at templateSelectPos, which starts at 0.
     */
    private void toggleTemplateBar() {
        if (templateBarView != null) {
            removeAllBars();
            deselectAllButtons();
            bottomTemplateButton.setSelected(false);
            return;
        }
        removeAllBars();
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        rParams.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
        templateBarView = new MirrorTemplateBarView(this);
        templateBarView.setSelectItem(templateSelectPos);
        templateBarView.mListener = new MirrorTemplateBarView.OnTemplateChangedListener() {
            @Override
            public void TemplateChanged(Bitmap main, WBRes res) {
                // Unnamed resources are skipped, and the event logs the display text rather than
                // the name. A null main bitmap, or a bar that is already gone, ends the callback
                // before the selection is stored.
                if (res.getName() == null)
                    return;
                try {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("2d", res.getShowText());
                    EventLogger.logEvent("mirror", parameters);
                } catch (Exception e) {
                }
                if (main == null)
                    return;
                if (null == templateBarView)
                    return;
                templateSelectPos = templateBarView.getSelectItem();
                TemplateRes subres = (TemplateRes) res;
                // Two-part names only set the layout. The four- and six-part names (g4_*, g6_*)
                // also pass the type to setPictureImageBitmap after setMirrorStyle. For example,
                // "g2_2" gives LEFTRIGHT, while "g4_3" gives FOURTOPBOTTOM plus the extra call.
                if ("g2_1".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g2_1_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g2_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g2_2_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g2_3".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g2_3_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                } else if ("g4_1".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
                } else if ("g4_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
                } else if ("g4_3".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);
                } else if ("g4_4".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
                } else if ("g4_5".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
                } else if ("g4_6".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                } else if ("g6_1_1".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.SIXLEFTRIGHT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXLEFTRIGHT);
                } else if ("g6_1_2".equals(subres.getName())) {
                    mirrorView.setLayoutType(MirrorView.LayoutType.SIXRIGHTLEFT);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXRIGHTLEFT);
                }
            }
        };

        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) templateBarView
                .getLayoutParams();
        if (fParams == null) {
            fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        fParams.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(templateBarView) < 0) {
            toolbar.addView(templateBarView, fParams);
        }
        deselectAllButtons();
        syncTextViewSize();
        bottomTemplateButton.setSelected(true);
    }

    protected class Template3dClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            toggleTemplate3dBar();
        }
    }

    /**
     * Toggles the move panel by its button state, because removeAllBars has already dropped the
     * view. The panel reports codes 1 to 6: 1 and 2 move the image by +10 and -10 on x, 3 and 4 by
     * +10 and -10 on y, 5 zooms by 1.1 and 6 by 0.9. Any other code is ignored.
     */
    protected class MoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeAllBars();
            if (bottomMoveButton.isSelected()) {
                deselectAllButtons();
                bottomMoveButton.setSelected(false);
                return;
            }
            moveBarView = new MoveBarView(MirrorActivity.this);
            moveBarView.mEditClickedListener = new MoveBarView.OnEditClickedListener() {
                @Override
                public void EditClicked(int type) {
                    if (type == 1) {
                        mirrorView.ImageMove(10, 0);
                    } else if (type == 2) {
                        mirrorView.ImageMove(-10, 0);
                    } else if (type == 3) {
                        mirrorView.ImageMove(0, 10);
                    } else if (type == 4) {
                        mirrorView.ImageMove(0, -10);
                    } else if (type == 5) {
                        mirrorView.Zoom(1.1f);
                    } else if (type == 6) {
                        mirrorView.Zoom(0.9f);
                    }
                }
            };
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            rParams.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveBarView
                    .getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(moveBarView) < 0) {
                toolbar.addView(moveBarView, params);
            }
            deselectAllButtons();
            bottomMoveButton.setSelected(true);
            syncTextViewSize();
        }
    }

    protected class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toggleFilterBar();
        }
    }

    protected class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadNativeAd();
            // The previous output is recycled, if still alive, before a new one is rendered.
            if (shareBitmap != null && !shareBitmap.isRecycled())
                BitmapUtils.recycle(shareBitmap, true);
            shareBitmap = null;
            // new Handler() binds to the looper of the calling thread, here the main thread of the
            // click, so rendering and the save call run there after a 100 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The output height follows the static ratio. For example, a width of 1080 at
                    // 3:4 gives (int)(1.3333 * 1080 + 0.5) = 1440. The text layer is stretched
                    // into that outputWidth by outputHeight rect over the rendered mirror and then
                    // recycled.
                    int outputWidth = AppSettings.getOutputSize(getApplicationContext());
                    float ratio = (float) ratioHeight / (float) ratioWidth;
                    int outputHeight = (int) (ratio * (float) outputWidth + 0.5f);
                    // getOutputImage receives only the width; the Canvas then draws directly into
                    // the returned bitmap.
                    shareBitmap = mirrorView.getOutputImage(outputWidth);
                    Canvas canvas = new Canvas(shareBitmap);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    paint.setAntiAlias(true);
                    if (textView != null) {
                        Bitmap textBitmap = textView.getResultBitmap();
                        if (null != textBitmap) {
                            RectF rectF = new RectF();
                            rectF.set(0, 0, outputWidth, outputHeight);
                            canvas.drawBitmap(textBitmap, null, rectF, paint);
                            textBitmap.recycle();
                        }
                    }
                    // The save dialog is shown when the save has finished, so its callbacks find
                    // savedUri set.
                    BitmapSaver.save(MirrorActivity.this, shareBitmap,
                            SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG,
                            new OnSaveListener() {
                                @Override
                                public void onSaveFailed(Exception exception) {
                                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                        shareBitmap.recycle();
                                    }
                                    shareBitmap = null;
                                    showSaveDialog();
                                }

                                @Override
                                public void onSaved(String path, final Uri uri) {
                                    // A null URI keeps whatever savedUri already held.
                                    if (uri != null) {
                                        savedUri = uri;
                                    }
                                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                        shareBitmap.recycle();
                                    }
                                    shareBitmap = null;
                                    showSaveDialog();
                                }

                            });
                }
            }, 100);
        }
    }

    /**
     * Shown once the save has finished, so that its callbacks find savedUri set.
     */
    private void showSaveDialog() {
        if (saveAdUtils != null) {
            // complete(false) and cancel() both lead to openShareActivity; complete(true) does
            // nothing. Without saveAdUtils, no dialog appears and nothing is shared.
            saveAdUtils.showSaveDialog(new SaveAdUtils.OnSavedCompleteListener() {
                @Override
                public void complete(boolean cancel) {
                    if (!cancel) {
                        openShareActivity();
                    }
                }

                @Override
                public void cancel() {
                    openShareActivity();
                }
            }, true);
        }
    }

    /**
     * Toggles by button state, like the move panel. The new RatioBarView starts at ratioSelectItem
     * and receives this activity through setTMirrorActivity.
     */
    public void toggleRatioBar() {
        removeAllBars();
        if (bottomRatioButton.isSelected()) {
            deselectAllButtons();
            bottomRatioButton.setSelected(false);
            return;
        }
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        rParams.bottomMargin = ScreenUtil.dip2px(MirrorActivity.this, bottomBarHeight);
        ratioBarView = new RatioBarView(this);
        ratioBarView.setSelectItem(ratioSelectItem);
        ratioBarView.setTMirrorActivity(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ratioBarView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(ratioBarView) < 0) {
            toolbar.addView(ratioBarView, params);
        }
        deselectAllButtons();
        bottomRatioButton.setSelected(true);
        syncTextViewSize();
    }

    /**
     * Replaces any panel with a sticker bar 250 dp tall, added to templateLayout at its bottom
     * rather than to the toolbar, so the toolbar margin stays at the 70 dp that removeAllBars set.
     * A non-empty uniqid preselects that group. Called from the sticker button, from
     * applyUniqidFromIntent and from onResume.
     */
    public void showStickerBar(String uniqid) {
        removeAllBars();
        stickerBarView = new ViewStickerBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        int h = ScreenUtil.dip2px(this, 250);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    h);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(params);
        templateLayout.addView(stickerBarView);

        if (!TextUtils.isEmpty(uniqid)) {
            stickerBarView.selectByUniqid(uniqid);
        }

        stickerBarView.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerActionListener() {
            @Override
            public void onStickerClick(WBRes res, final int position) {
                WBImageRes imageRes = (WBImageRes) res;
                // The sticker is added only once the resource's image has loaded through this
                // callback.
                imageRes.getImageBitmap(MirrorActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(final Bitmap bitmap) {
                        if (textView != null) {
                            ISShowTextStickerView showTextView = (ISShowTextStickerView) textView.getShowTextView();
                            showTextView.setInstaTextView(textView);
                            // With 8 stickers already on the layer, the next pick shows the limit
                            // toast and is dropped, so the layer holds at most 8 stickers added
                            // this way.
                            int stickerCount = showTextView.getStickerCount();
                            if (stickerCount >= 8) {
                                String st = getResources().getString(R.string.max_sticker_toast);
                                Toast.makeText(MirrorActivity.this, st, Toast.LENGTH_LONG).show();
                                return;
                            }
                            showTextView.addStickerFromBitmap(bitmap);
                        } else {
                            Toast.makeText(MirrorActivity.this, bitmap.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(MirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onGroupSelected(GroupRes groupRes, final int position) {
                // groupUniqid is stored before launching, so the request 18 result can select the
                // same group again.
                if (stickerGroupHelper == null) {
                    stickerGroupHelper = StickersManager.getInstance(MirrorActivity.this);
                }
                groupUniqid = groupRes.getUniqid();
                // The group's position from the manager is sent as group_order, and download_into
                // is sent as 1.
                final int group = stickerGroupHelper.getGroupOrder(groupRes);
                Intent intent = new Intent(MirrorActivity.this, OnlineDownloadActivity.class);
                intent.putExtra("group_order", group);
                intent.putExtra("download_into", 1);
                startActivityForResult(intent, 18);
            }

            @Override
            public void onStickersClose() {
                // Closing from inside the bar clears only the sticker button, then removes the
                // bar.
                if (null != bottomStickerButton) {
                    bottomStickerButton.setSelected(false);
                }
                removeAllBars();
            }

            @Override
            public void onStickersMoreClick() {
                // Request 19 opens the materials library with mode 1 and index 0; its result
                // carries the uniqid to select.
                Intent intent = new Intent(MirrorActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivityForResult(intent, 19);
            }
        });
    }

    // Fits the mirror view into the free screen area for the given aspect ratio.
    public void updateMirrorSize(int rw, int rh) {
        // A zero in either part skips all sizing but still ends the first-layout phase. The height
        // limit is the screen height in dp minus 210 (for screens up to 640 dp tall) or minus 250,
        // converted to px. The width starts at the full screen width; if the matching height
        // exceeds the limit, the height is clamped to it and the width is recomputed. Example: a
        // 1080 px width, a 1200 px limit and 9:16 give h = (int)(1080 * 1.7778 + 0.5) = 1920,
        // clamped to 1200, and w = (int)(1200 * 0.5625 + 0.5) = 675.
        if (rw != 0 && rh != 0) {
            ratioWidth = rw;
            ratioHeight = rh;
            int lw;
            if (ScreenUtil.getScreenHeightDp(this) <= 640) {
                lw = 210;
            } else {
                lw = 250;
            }
            int maxH = ScreenUtil.dip2px(MirrorActivity.this,
                    ScreenUtil.getScreenHeightDp(this) - lw);
            int screenW = ScreenUtil.getScreenWidth(this);
            float scale1 = (float) rh / (float) rw;
            float scale2 = (float) rw / (float) rh;
            int w = screenW;
            int h = (int) (screenW * scale1 + 0.5f);
            if (h > maxH) {
                // Equivalent to setting h to maxH.
                h = h - (h - maxH);
                w = (int) (h * scale2 + 0.5);
            }
            // Both the layout params and the mirror's own size state receive the result;
            // mirrorWidth and mirrorHeight keep it for later setMirrorStyle calls.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mirrorView
                    .getLayoutParams();
            params.width = w;
            params.height = h;
            mirrorWidth = w;
            mirrorHeight = h;
            mirrorView.setRatio(rw, rh);
            mirrorView.updateMirrorSize(w, h);

            // Free height in dp after a 130 dp allowance and the image height. A quarter of it,
            // converted to px, is added to the container's bottom margin on the first call only;
            // later calls add 0. For example, a 740 dp screen and a 360 dp image leave 250 dp, so
            // the margin grows by the px value of 62 dp.
            int heightTotal = ScreenUtil.getScreenHeightDp(this);
            int simgH = ScreenUtil.px2dip(MirrorActivity.this, h);
            int toolH = 130;
            int offsetH = heightTotal - toolH - simgH;
            if (offsetH > 0) {
                RelativeLayout.LayoutParams imgContainer = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                if (imgContainer != null){
                    int mL = ScreenUtil.dip2px(this, offsetH / 4);
                    if(!firstLayout) {
                        mL = 0;
                    }
                    imgContainer.bottomMargin += mL;
                }
            }
        }
        firstLayout = false;
    }

    /**
     * Empties the banner container and requests a banner with a 10 * 1000 timeout. Only a loaded
     * view is kept, for pause and resume; failures and closes are ignored.
     */
    void loadBannerAd() {
        adContainer = (ViewGroup) findViewById(R.id.ad_banner);
        adContainer.removeAllViews();
        AdManager.getInstance(AppContext.getBannerId()).load(this, 10 * 1000, adContainer,
                new AdManager.OnAdLoadListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                nativeAdHandle = adView;
            }

            @Override
            public void onAdFailed(int i) {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * With RESULT_OK and data, each request code is handled separately. Request 1 stores a picked
     * picture URI, taken from getData or read from the extras by IntentUriReader, and starts no
     * load here. Requests 18 and 19 update an open sticker bar after a download or a materials
     * pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = IntentUriReader.readUri(data);
                    }
                    pictureUri = uri;
                    needsReload = false;
                    break;
                case 18:
                    // With no sticker bar open, there is nothing to update.
                    if (stickerBarView == null) {
                        return;
                    }
                    if (groupUniqid.length() == 0) {
                        stickerBarView.refresh();
                    } else {
                        stickerBarView.selectByUniqid(groupUniqid);
                    }
                    break;
                case 19:
                    if (stickerBarView == null) {
                        return;
                    }
                    String uniqid = data.getStringExtra("uniqid");
                    stickerBarView.selectByUniqid(uniqid);
                    break;
            }
        }
        // Separate from the switch: since RESULT_OK never equals 256, this applies only to results
        // the switch skipped, and onResume, which runs after this callback, reopens the sticker
        // bar.
        if (resultCode == 256) {
            needRefresh = true;
        }
    }

    /**
     * Looks up the picture URI in a fixed order: a parcelable SelectPicturePath2 extra, a
     * parcelable uri extra, the intent data, then a uri string extra parsed with Uri.parse. With
     * none found, finish() is called, but the setup below still runs. initView must come before
     * initTextView, adjustLayoutForBanner and toggleTemplateBar, which use its views. The progress
     * dialog shown here is dismissed in the load callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_mirror);
        ScreenUtil.setFullScreen(this);
        backContainer = (LinearLayout) findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new BackClickListener());

        Intent intent = getIntent();
        pictureUri = intent.getParcelableExtra("SelectPicturePath2");
        if (pictureUri == null) {
            pictureUri = intent.getParcelableExtra("uri");
        }
        if (pictureUri == null) {
            pictureUri = intent.getData();
        }
        if (pictureUri == null) {
            String pathString = intent.getStringExtra("uri");
            if (pathString != null) {
                pictureUri = Uri.parse(pathString);
            }
            if (pictureUri == null) {
                finish();
            }
        }
        initView();
        initTextView();

        EventTracker.logEvent(this, "enter");
        loadBannerAd();
        showProcessDialog();
        if (pictureUri != null) {
            loadPicture(pictureUri);
        }

        adjustLayoutForBanner();
        // Opens the 2D template panel as the starting tool. The task posted by
        // applyUniqidFromIntent may later replace it with the sticker bar.
        toggleTemplateBar();

        applyUniqidFromIntent();

        EventReporter.report(ReportContext.get(), "Mirror", "Mirror_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Back goes to the text view first; only when handleBackKey returns false does the activity
     * act. It closes panels in the toolbar, or else the sticker bar, which sits outside the
     * toolbar, or else asks to exit. A null textView makes back do nothing here, and every key
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null && !textView.handleBackKey()) {
                if (toolbar.getChildCount() != 0) {
                    removeAllBars();
                    deselectAllButtons();
                } else if (stickerBarView != null) {
                    removeAllBars();
                    deselectAllButtons();
                } else {
                    onBackImpl();
                }
            }
        }
        return false;
    }

    /**
     * Static accessor for the last ratio part set by updateMirrorSize, shared across instances.
     */
    public static int getRatioHeight() {
        return ratioHeight;
    }

    public static int getRatioWidth() {
        return ratioWidth;
    }

    /**
     * Reopens the sticker bar when a launched activity returned 256, then refreshes ad state:
     * initAds runs on every resume and replaces saveAdUtils, and a held banner is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            removeAllBars();
            showStickerBar(null);
            needRefresh = false;
        }
        EventTracker.onResume(this);
        initAds();
        if (null != nativeAdHandle) {
            nativeAdHandle.resume();
        }
    }

    /**
     * Pauses the banner kept by loadBannerAd, the counterpart of the resume call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != nativeAdHandle) {
            nativeAdHandle.pause();
        }
    }
}
