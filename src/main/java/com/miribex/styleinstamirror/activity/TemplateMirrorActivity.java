/*
 * Runs a photo-mirror editor screen. It takes one picture URI from the launching intent, decodes
 * it in the background into a MirrorView, and lets the user switch among tool bars for 2D
 * templates, 3D templates, filters, borders, moving, ratio and stickers, plus a text overlay. The
 * bars live in toolbarLayout, except the sticker bar, which lives in rootLayout. hideAllBars
 * disposes whichever bar is open before another is built, and the *SelectPos fields carry each
 * bar's last choice across rebuilds. Saving renders the mirror and text into one bitmap, stores it
 * as a JPEG, shows an ad, and then opens the share screen with the saved URI.
 */
package com.miribex.styleinstamirror.activity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import androidx.fragment.app.FragmentActivity;

import com.miribex.instamirror.filter.FilterBarView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.ad.AdHelper;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.levelpart.banner.BannerAdHelper;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.widget.BottomBar;
import com.miribex.styleinstamirror.widget.MirrorBorderBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplate3dBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;
import com.miribex.styleinstamirror.widget.MoveBarView;
import com.miribex.styleinstamirror.widget.RatioBarView;
import com.miribex.styleinstamirror.widget.TopBar;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;
import com.miribex.styleinstamirror.widget.nt.LibMaterialsActivity;
import com.miribex.styleinstamirror.widget.nt.OnlineDownloadView;
import com.miribex.styleinstamirror.widget.nt.ViewStickerBarView;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.nt.util.MaterialHelper;
import com.flurry.android.FlurryAgent;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.instatextview.textview.InstaTextConfig;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.sysresource.border.res.WBBorderRes;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import org.obvivex.lib.io.IntentUriReader;
import c8.PreferenceHelper;
import util.ScreenUtil;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import common.ExitDialog;
import lib.common.util.Analytics;
import lib.common.util.AppContext;

/**
 * Editor activity holding the mirror view, the bar currently open and the per-bar selections. At
 * most one bar field is non-null at a time, because every opener calls hideAllBars first.
 */
public class TemplateMirrorActivity extends FragmentActivityTemplate {
    /**
     * The decoded picture from loadImage, kept so releaseResources can recycle it when the
     * activity is destroyed.
     */
    Bitmap imageBitmap;

    LinearLayout backLayout;
    LinearLayout saveLayout;



    /**
     * Last chosen item of each bar. A new bar is seeded from these, so reopening a bar shows the
     * previous choice. ratioSelectItem is copied back from ratioBar inside hideAllBars; the others
     * are updated from the bars' change listeners.
     */
    private int templateSelectPos;
    private int threeDSelectPos;
    private int filterSelectPos;
    private int borderSelectPos;
    private int ratioSelectItem;


    /**
     * Parent of the sticker bar, which is added with a bottom-aligned RelativeLayout rule rather
     * than into toolbarLayout.
     */
    private RelativeLayout rootLayout;
    /**
     * Container for the template, 3D, filter, border, move and ratio bars. Its bottom margin is
     * raised to barMargin while one of them is open and reset to 70dp by hideAllBars.
     */
    private FrameLayout toolbarLayout;


    FrameLayout bottomFrame;
    TextView hintText;

    MirrorView mirrorView;
    /**
     * Pixel size last computed by setCanvasRatio. Both stay 0 until that runs, and every
     * setMirrorStyle call in this class passes them.
     */
    private int mirrorWidth = 0;
    private int mirrorHeight = 0;

    private BottomBar bottomBar;
    private TopBar topBar;
    private View moveButton;
    private View textButton;
    private View templateButton;
    private View threeDButton;

    private View borderButton;
    private View filterButton;
    private View ratioButton;
    private View stickerButton;

    /**
     * Bar fields are null whenever the bar is not shown; hideAllBars disposes, detaches and nulls
     * each one.
     */
    ISInstaTextView textView;
    MirrorTemplateBarView templateBar;
    MirrorTemplate3dBarView threeDBar;
    FilterBarView filterBar;
    MirrorBorderBarView borderBar;
    MoveBarView moveBar;
    RatioBarView ratioBar;

    /**
     * Static, so every instance of this activity shares the ratio and it outlives the activity.
     * setCanvasRatio writes it, the save step uses it to size the text overlay, and the static
     * getters expose it. The start value is 1:1.
     */
    private static int ratioWidth = 1;
    private static int ratioHeight = 1;
    /**
     * Bound to the same R.id.rootLayout view as rootLayout, seen through its ConstRelativeLayout
     * type.
     */
    ConstRelativeLayout canvasLayout;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){

            if(textView != null) {
                if (!textView.handleBackKey()) {
                    if (toolbarLayout.getChildCount() != 0) {
                        hideAllBars();
                        deselectAllButtons();
                    } else {
                        // The sticker bar sits in rootLayout, so the child count of toolbarLayout
                        // does not include it and it needs its own check.
                        boolean hasStickerBar = stickerBar != null;
                        if (hasStickerBar) {

                            hideAllBars();
                            deselectAllButtons();
                        } else {
                            handleBack();
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * The rendered output of the last save. It is recycled before a new save starts and again in
     * both save callbacks.
     */
    Bitmap resultBitmap = null;
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set by onActivityResult when a started activity returns result code 256; onResume then
     * rebuilds the sticker bar once and clears the flag.
     */
    boolean needsReload;
    @Override
    protected void onResume() {
        // Rebuilds the exit dialog on every resume. Confirming logs the back event and finishes
        // the activity; cancelling does nothing. handleBack relies on this dialog being set.
        super.onResume();
        if(needsReload){
            hideAllBars();
            showStickerBar(null);
            needsReload = false;
        }
        backHandler = new ExitDialog(this);
        backHandler.setOnExitListener(new ExitDialog.OnExitListener() {
            @Override
            public void onCancel() {}
            @Override
            public void onConfirm() {
                Analytics.logEvent(AppContext.getContext(), "Mirror", "Mirror_back");
                finish();
            }
        });
    }

    /**
     * True only until the first setCanvasRatio call with a non-zero ratio completes. Only that
     * first call adds the extra bottom margin to bottomFrame, so later ratio changes do not stack
     * margins.
     */
    private boolean firstLayout = true;
    /**
     * Bottom margin in dp that toolbarLayout gets while a bar is open. It is 50 by default, and
     * applyCompactLayout raises it to 80 on large screens.
     */
    private int barMargin = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_mirror_selfit_main);
        InstaTextConfig.init(this);

        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        backLayout.setOnClickListener(new BackClickListener());


        Intent intent = getIntent();

        // The image URI is looked up in this order: parcelable "SelectPicturePath2", parcelable
        // "uri", the intent data, then the string extra "uri" parsed as a URI.
        imageUri = intent.getParcelableExtra("SelectPicturePath2");
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            imageUri = intent.getData();
        }
        if (imageUri == null) {
            String uri = intent.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }
         if (imageUri == null) {
             // finish does not stop onCreate. The rest of setup still runs, and only loadImage is
             // skipped by the null check below.
             finish();
            }
        }

        // Text view setup must follow initViews, since initTextView reads mirrorView.
        initViews();
        initTextView();
        // Loads the editor banner into the ad_layout container.
        BannerAdHelper bannerAd = new BannerAdHelper("editor_banner",
                TemplateMirrorActivity.this,
                (ViewGroup)findViewById(R.id.ad_layout));
        bannerAd.load();
        // The progress dialog is dismissed in loadImage's callback, whether or not a bitmap
        // arrives.
        showProcessDialog();

        // Without a URI the progress dialog shown above is not dismissed by loadImage, because
        // loadImage is never called.
        if (imageUri != null) {
            loadImage(imageUri);
        }

        applyCompactLayout();
        // Opens the 2D template bar as the starting tool, with the template button selected.
        toggleTemplateBar();
        initAds();
        // May post the sticker bar opening; because it is posted, it runs after the template bar
        // opened above and replaces it.
        handleStickerExtra();
        Analytics.logEvent(AppContext.getContext(), "Mirror", "Mirror_show");
    }

    /**
     * Looks up views and wires each bottom button to its bar toggle. It hides the mirror until a
     * bitmap arrives, hooks the size listener that keeps the text area in step with the mirror,
     * and ends by applying a 1:1 canvas.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        mirrorView = (MirrorView) findViewById(R.id.MirrorView);
        bottomBar = (BottomBar) findViewById(R.id.t_menu_icon_bar_view);
        topBar = (TopBar) findViewById(R.id.top_bar_layout);
        bottomFrame = (FrameLayout)findViewById(R.id.bottom_fl);
        toolbarLayout = findViewById(R.id.toolbar);

        templateButton = findViewById(R.id.common);
        templateButton.setOnClickListener(new TemplateClickListener());
        threeDButton = findViewById(R.id.template);
        threeDButton.setOnClickListener(new ThreeDClickListener());
        moveButton = findViewById(R.id.move);
        moveButton.setOnClickListener(new MoveClickListener());
        textButton = findViewById(R.id.text);
        // The text button makes sure the text view exists, closes any bar, clears button
        // selection, adds a new text item, and stores "yes" under "label_bg_new_clicked" in the
        // "temp" preferences.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTextView();
                hideAllBars();
                deselectAllButtons();
                textView.addText();
                PreferenceHelper.setValue(TemplateMirrorActivity.this, "temp", "label_bg_new_clicked", "yes");
                PreferenceHelper.getValue(TemplateMirrorActivity.this, "temp", "label_bg_new_clicked");
            }
        });
        borderButton = findViewById(R.id.border);
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The border button keeps its own selected state, because toggleBorderBar, unlike
                // the other toggles, never changes button selection. Tapping a selected button
                // clears it; otherwise every button is cleared and this one is selected.
                if (borderButton.isSelected()) {
                    deselectAllButtons();
                    borderButton.setSelected(false);
                } else {
                    deselectAllButtons();
                    borderButton.setSelected(true);
                }
                toggleBorderBar();
            }
        });
        filterButton = findViewById(R.id.filter);
        filterButton.setOnClickListener(new FilterClickListener());


        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        backLayout.setOnClickListener(new BackClickListener());
        saveLayout = (LinearLayout) findViewById(R.id.save_ll);
        saveLayout.setOnClickListener(new SaveClickListener());

        hintText = (TextView)findViewById(R.id.hint_text);

        mirrorView = (MirrorView) findViewById(R.id.MirrorView);
        // Stays invisible until loadImage's callback has set a bitmap; the template bar's reload
        // event hides it again.
        mirrorView.setVisibility(View.INVISIBLE);
        // When the mirror reports it has started loading, the hint text is hidden.
        mirrorView.onMirrorStartLoadedListener = new MirrorView.OnMirrorStartLoadedListener() {
            @Override
            public void onStartLoaded(boolean start) {
                if (start) {
                    hintText.setVisibility(View.INVISIBLE);
                }
            }
        };

        ratioButton = findViewById(R.id.ratio);
        ratioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRatioBar();
            }
        });

        stickerButton = findViewById(R.id.sticker);
        // hideAllBars runs first, so an open sticker bar is already removed by the time the
        // selected state is checked. The selected branch therefore only clears button state, while
        // the other branch builds a new sticker bar and marks the button selected.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllBars();
                if (stickerButton.isSelected()) {
                    if (filterBar != null) {
                        filterBar.dispose();
                    }
                    filterBar = null;
                    deselectAllButtons();
                    filterButton.setSelected(false);
                } else {
                    showStickerBar(null);
                    deselectAllButtons();
                    stickerButton.setSelected(true);
                }
            }
        });

        canvasLayout = (ConstRelativeLayout)findViewById(R.id.rootLayout);
        // On each mirror resize, showRect is built in parent coordinates with a 50dp top offset
        // and passed to setTextSize. Example at density 2 with left 0, top 100, width 720 and
        // height 720: the rect is (0, 200, 720, 920). updateShowRect then replaces showRect with
        // the view-local (0, 0, width, height) for setShowSize.
        mirrorView.setSizeChanged(new MirrorView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
                float marginTop = ScreenUtil.dip2px(TemplateMirrorActivity.this, 50f);
                float left = mirrorView.getLeft();
                float top = mirrorView.getTop() + marginTop;
                showRect = new RectF(left, top, left + width, top + height);
                if (textView != null) {
                    textView.setTextSize(showRect);
                    updateShowRect();
                }
            }
        });

        // First call, while firstLayout is still true, so this call is the one that adds the extra
        // bottom margin to bottomFrame.
        setCanvasRatio(1, 1);

    }

    /**
     * Lives in rootLayout; hideAllBars releases it rather than disposing it.
     */
    private ViewStickerBarView stickerBar;
    /** 贴图辅助工具类 */
    private MaterialHelper stickerHelper;
    /**
     * Picture source from the intent. A request-1 result overwrites it, but that path does not
     * reload the image.
     */
    Uri imageUri;
    /**
     * Set by the save callback when the JPEG is stored. shareResult reads it and clears it so a
     * result is shared at most once.
     */
    Uri shareUri;
    /**
     * Area the text overlay may use, rebuilt by the size listener, resetShowRect and
     * updateShowRect.
     */
    RectF showRect;
    /**
     * Finds the text view only once. On that first call it links the text view's sticker view and
     * the mirror's sticker canvas in both directions, so stickers placed on the mirror are
     * reported to the text layer. Later calls do nothing.
     */
    private void initTextView() {

        if (textView == null) {
            textView = (ISInstaTextView)findViewById(R.id.texteditview);
            textView.getShowTextView().setStickerCanvasView(mirrorView.getStickerCanvasView());
            mirrorView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
        }
    }
    private ExitDialog backHandler;

    protected class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View version) {
            toggleFilterBar();
        }
    }
    protected class ThreeDClickListener implements View.OnClickListener {
        @Override
        public void onClick(View version) {
            toggleThreeDBar();
        }
    }
    protected class TemplateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View version) {
            toggleTemplateBar();
        }
    }

    /**
     * Clears the selected state of the template, 3D, filter, move, ratio, sticker and border
     * buttons; the text button is not touched. It then resets showRect to the mirror's full
     * bounds. Callers that select a button must call this first, because it would clear their
     * selection.
     */
    private void deselectAllButtons(){
        templateButton.setSelected(false);
        threeDButton.setSelected(false);
        filterButton.setSelected(false);
        moveButton.setSelected(false);
        ratioButton.setSelected(false);
        stickerButton.setSelected(false);
        borderButton.setSelected(false);
        resetShowRect();
    }
    /**
     * Disposes and detaches every open bar and nulls its field, then resets toolbarLayout's bottom
     * margin to 70dp. Button selection is left alone, so callers pair it with deselectAllButtons
     * when needed. Calling it with nothing open only hides the hint and resets the margin.
     */
    private void hideAllBars() {
        hintText.setVisibility(View.INVISIBLE);
        if (borderBar != null) {
            borderBar.dispose();
            toolbarLayout.removeView(borderBar);
            borderBar = null;
        }
        if (templateBar != null) {
            templateBar.dispose();
            toolbarLayout.removeView(templateBar);
            templateBar = null;
        }

        if (threeDBar != null) {
            threeDBar.dispose();
            toolbarLayout.removeView(threeDBar);
            threeDBar = null;
        }

        if (ratioBar != null) {
            ratioBar.dispose();
            // Copies the ratio bar's current item before the bar is dropped, so toggleRatioBar can
            // reopen it on the same item.
            ratioSelectItem = ratioBar.getSelectItem();

            toolbarLayout.removeView(ratioBar);
            ratioBar = null;
        }

        if(moveBar != null){
            moveBar.dispose();
            toolbarLayout.removeView(moveBar);
            moveBar = null;
        }

        if (filterBar != null) {
            filterBar.dispose();
            toolbarLayout.removeView(filterBar);
            filterBar = null;
        }

        // The sticker bar is detached from rootLayout, not toolbarLayout, and is released instead
        // of disposed.
        if (stickerBar != null) {
            stickerBar.release();
            rootLayout.removeView(stickerBar);
            stickerBar = null;
        }

        ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(this, 70f);
    }
    /**
     * Sets showRect to the mirror's local bounds and passes it to the text view. Before the first
     * layout the width and height are 0, which gives an empty rect.
     */
    private void resetShowRect(){
        showRect = new RectF(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if(textView != null){
            textView.setShowSize(showRect);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && data != null){
            switch (requestCode){
                case 1:{
                    Uri uri = data.getData();
                    // When the URI is missing from the data field, it is read from the extras
                    // through IntentUriReader, but only if extras exist.
                    if(uri == null){
                        if(data.getExtras() != null) {
                            uri = IntentUriReader.readUri(data);
                        }
                    }

                    imageUri = uri;
                    break;
                }
                case 18:{
                    // The sticker bar may have been closed while the other screen was open; then
                    // there is nothing to refresh.
                    if (stickerBar == null) break;
                    // pendingStickerId is the group uniqid saved by onGroupClick. If it is empty
                    // the bar just refreshes; otherwise that sticker group is selected.
                    if(pendingStickerId.length() == 0){
                        stickerBar.refresh();
                    }else{
                        stickerBar.selectSticker(pendingStickerId.toString());
                    }
                    break;
                }
                case 19:{
                    if (stickerBar == null) break;
                    // The materials screen returns the chosen item under the "uniqid" extra.
                    String uniqid = data.getStringExtra("uniqid");
                    stickerBar.selectSticker(uniqid);
                    break;
                }
            }
        }
        if(resultCode == 256){
            needsReload = true;
        }
    }

    /**
     * Uniqid of the sticker group last opened for download; it starts empty, which makes a
     * request-18 result only refresh the bar.
     */
    String pendingStickerId = "";

    /**
     * Closes the 2D template bar if it is open. Otherwise it closes any other bar, raises the
     * toolbar margin, builds the bar at templateSelectPos and attaches it. Each template choice is
     * matched by name to a MirrorView layout type and re-applied at the current mirrorWidth by
     * mirrorHeight. A name matching none of the listed cases leaves the mirror unchanged.
     */
    void toggleTemplateBar() {
        if (templateBar != null) {
            hideAllBars();
            deselectAllButtons();
            templateButton.setSelected(false);
        } else {
            hideAllBars();
            ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);
            templateBar = new MirrorTemplateBarView(TemplateMirrorActivity.this);
            templateBar.setSelectPos(templateSelectPos);
            templateBar.onTemplateChangedListener = new MirrorTemplateBarView.OnTemplateChangedListener() {
                @Override
                public void onTemplateChanged(Bitmap itemIcon, WBRes wbres) {
                    // A resource without a name is ignored before any logging or layout change.
                    if (wbres.getName() == null)
                        return;

                    // An analytics failure is swallowed so the layout change below still happens.
                    try {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("2d", wbres.getName());
                        FlurryAgent.logEvent("mirror", articleParams);
                    }
                    catch (Exception ex) {

                    }
                    // Both a non-null icon and a still-open bar are required. Otherwise the
                    // callback returns without changing the layout, and the remembered position is
                    // updated only on this path.
                    if (itemIcon != null && templateBar != null) {
                        templateSelectPos = templateBar.getSelectPos();
                    }else{
                        return;
                    }
                    // The resource must be a TemplateRes; any other type throws ClassCastException
                    // here.
                    com.miribex.styleinstamirror.manager.resource.TemplateRes image = (com.miribex.styleinstamirror.manager.resource.TemplateRes)wbres;
                    if (image.getName() == "g2_1") {

                        // Two-panel layouts only set the layout type and restyle at the current
                        // mirror size.
                        mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                    } else if (image.getName() == "g2_1_2") {


                        mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);


                    } else if (image.getName() == "g2_2") {


                        mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                    } else if (image.getName() == "g2_2_2") {


                        mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);


                    } else if (image.getName() == "g2_3") {

                        mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);


                    } else if (image.getName() == "g2_3_2") {


                        mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                        mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);


                    } else if (image.getName() == "g4_1") {
                        {
                            // Four-panel layouts also pass the layout type to
                            // setPictureImageBitmap after restyling, a step the two-panel cases
                            // above skip.
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
                        }
                    } else if (image.getName() == "g4_2") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
                        }
                    } else if (image.getName() == "g4_3") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);
                        }
                    } else if (image.getName() == "g4_4") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
                        }
                    } else if (image.getName() == "g4_5") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
                        }
                    }  else if (image.getName() == "g4_6") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                        }
                    } else if (image.getName() == "g6_1_1") {
                        {
                            // The six-panel layouts follow the same three-call sequence as the
                            // four-panel ones.
                            mirrorView.setLayoutType(MirrorView.LayoutType.SIXLEFTRIGHT);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXLEFTRIGHT);
                        }
                    } else if (image.getName() == "g6_1_2") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.SIXRIGHTLEFT);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                            mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXRIGHTLEFT);
                        }
                    }




                }
            };
            // A reload request from the bar hides the mirror view. In this activity, only
            // loadImage's callback sets it visible again.
            templateBar.setOnTemplateBarViewEventListener(new MirrorTemplateBarView.OnTemplateBarViewEventListener() {
                @Override
                public void reloadMirrorView() {
                    mirrorView.setVisibility(View.INVISIBLE);
                }
            });
            // A freshly built bar normally has no layout params yet, so full-width, wrap-height
            // params are made here; the other bars use MATCH_PARENT for both.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;

            // Guards against adding a view that already has a parent, which Android rejects with
            // an IllegalStateException.
            if (toolbarLayout.indexOfChild(templateBar) < 0) {
                toolbarLayout.addView(templateBar, lp);
            }
            // Clearing every button has to come before selecting this one, since
            // deselectAllButtons would otherwise undo the selection.
            deselectAllButtons();
            updateShowRect();
            templateButton.setSelected(true);
        }

    }
    /**
     * Same open/close shape as toggleTemplateBar, but for 3D templates. The position is saved
     * before the analytics call and does not depend on an icon. Each 3D name maps to a layout type
     * set with setLayoutType and setMirrorStyle only, with no setPictureImageBitmap step.
     */
    void toggleThreeDBar() {
        if (threeDBar != null) {
            hideAllBars();
            deselectAllButtons();
            threeDButton.setSelected(false);
        } else {
            hideAllBars();
            ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);
            threeDBar = new MirrorTemplate3dBarView(TemplateMirrorActivity.this);
            threeDBar.setSelectPos(threeDSelectPos);
            threeDBar.onTemplateChangedListener = new MirrorTemplate3dBarView.OnTemplate3dChangedListener() {
                @Override
                public void onTemplate3dChanged(Bitmap ICON, WBRes wbres) {


                    if (wbres.getName() == null)
                        return;
                    // The position is saved only while the bar is still attached, so a late
                    // callback after the bar closes keeps the old value.
                    if (threeDBar != null) {
                        threeDSelectPos = threeDBar.getSelectPos();
                    }

                    try {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("3d", wbres.getName());
                        FlurryAgent.logEvent("mirror", articleParams);
                    }
                    catch (Exception ex) {

                    }

                    // The resource is cast to TemplateRes the same way as in the 2D bar, so any
                    // other type throws here.
                    com.miribex.styleinstamirror.manager.resource.TemplateRes image = (com.miribex.styleinstamirror.manager.resource.TemplateRes)wbres;
                    if (image.getName() == "3d_apple") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_apple_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_pages") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_pages_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_cover") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_cover_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_window") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_window_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_siye") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SIYE);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_clock") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_clock_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_fly") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_fly_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_book") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_book_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_heart") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_heart_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_double_heart") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_double_heart_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_heart2") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_heart2_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_yezi") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_yezi_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_circle") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_circle_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_dobule_circle") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_dobule_circle_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_triangle") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_triangle_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_screen") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_screen_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_shield") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    } else if (image.getName() == "3d_shield_r") {
                        {
                            mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD_R);
                            mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);

                        }
                    }
                }
            };
            // Unlike the 2D bar, the 3D bar fills the toolbar in both directions when it has no
            // params yet.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) threeDBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(threeDBar) < 0) {
                toolbarLayout.addView(threeDBar, lp);
            }
            deselectAllButtons();
            updateShowRect();
            threeDButton.setSelected(true);
        }

    }

    /**
     * Sizes the mirror view for a w:h ratio and stores the ratio in the shared static fields. It
     * is public, and the ratio bar receives this activity through setTMirrorActivity. A zero w or
     * h returns without resizing, though it still ends the first-layout window.
     */
    public void setCanvasRatio(int w, int h){
        if(w == 0 || h == 0) {
            firstLayout = false;
            return;
        }
        ratioWidth = w;
        ratioHeight = h;
        int canvasViewWidth = 0;
        // The variable named canvasViewWidth holds a vertical budget: the screen height in dp
        // minus 210 on screens up to 640dp tall, or minus 250 on taller ones, later converted to
        // pixels. canvasViewHeight holds the screen width in pixels.
        if(ScreenUtil.getScreenHeightDp(this) <= 640)//计算canvas的Size
        {
            canvasViewWidth = ScreenUtil.getScreenHeightDp(this) - 210;
        }else{
            canvasViewWidth = ScreenUtil.getScreenHeightDp(this) - 250;
        }
        canvasViewWidth = ScreenUtil.dip2px(this, canvasViewWidth);
        int canvasViewHeight = ScreenUtil.getScreenWidth(this);
        float ratioX = w * 1.0f / h;
        float ratioY = h * 1.0f / w;
        int newWidth = canvasViewHeight;
        // Example at density 2 on a 360x640dp screen: the budget is (640-210)dp = 860px and the
        // screen width is 720px. For 1:1, newHeight and newWidth are 720, giving 720x720.
        int newHeight = (int)(ratioY * canvasViewHeight + 0.5f);
        if(canvasViewWidth > canvasViewHeight){
            newWidth =  canvasViewHeight;
        }
        // When the fitted height exceeds the vertical budget, the height is capped at the budget
        // and the width is recomputed from the ratio. Example 9:16 with a 720px width and 860px
        // budget: newHeight = 1280, which is capped to 860, and newWidth = (int)(860 * 0.5625 +
        // 0.5) = 484.
        if (newHeight > canvasViewWidth) {
            newHeight -= (newHeight - canvasViewWidth);
            newWidth = (int)(newHeight * ratioX + 0.5);
        }
        // The mirror's parent is a FrameLayout, so its params are cast to that type. The new size
        // is written to those params, to mirrorWidth and mirrorHeight, and to the view's own size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        mirrorWidth = params.width;
        mirrorHeight = params.height;
        mirrorView.setViewSize(params.width, params.height);
        // Spare vertical room in dp. Example: 640 - 130 - 360 = 150dp, so h2 = 150 / 4 = 37dp
        // (integer division), which is 74px at density 2, added on the first call only.
        int space = ScreenUtil.getScreenHeightDp(this) - 130 - ScreenUtil.px2dip(this, newHeight);
        if (space > 0) {
            RelativeLayout.LayoutParams bparams = (RelativeLayout.LayoutParams) bottomFrame.getLayoutParams();

            if (bparams != null) {
                int h2 = space / 4;
                h2 = ScreenUtil.dip2px(this, h2);
                if (!firstLayout)
                    h2 = 0;
                // The extra is added to the existing bottom margin, which is why it must happen
                // only once.
                bparams.bottomMargin = bparams.bottomMargin + h2;
            }

        }
        firstLayout = false;
    }

    /**
     * hideAllBars runs first, so moveBar is always rebuilt when opened. Move types 1 to 4 shift
     * the picture by plus or minus 10 on x or y, 5 scales it by 1.1 and 6 by 0.9; any other type
     * is ignored.
     */
    protected class MoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View version) {
            hideAllBars();

            if (moveButton.isSelected()) {
                deselectAllButtons();
                moveButton.setSelected(false);
            } else {
                moveBar = new MoveBarView(TemplateMirrorActivity.this);
                moveBar.onMoveListener = new MoveBarView.OnMoveListener() {
                    @Override
                    public void onMove(int type) {
                        if (type == 1) {
                            mirrorView.move(10f, 0f);
                        } else if (type == 2) {
                            mirrorView.move(-10f, 0f);
                        } else if (type == 3) {
                            mirrorView.move(0f, 10f);
                        } else if (type == 4) {
                            mirrorView.move(0f, -10f);
                        } else if (type == 5) {
                            mirrorView.scale(1.1f);
                        } else if (type == 6) {
                            mirrorView.scale(0.9f);
                        }
                    }
                };
                ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moveBar.getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.gravity = Gravity.BOTTOM;

                if (toolbarLayout.indexOfChild(moveBar) < 0) {
                    toolbarLayout.addView(moveBar, lp);
                }
                deselectAllButtons();
                moveButton.setSelected(true);
                updateShowRect();
            }
        }
    }
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleBack();
        }
    }

    /**
     * Shows the exit dialog created in onResume; only the dialog's confirm action finishes the
     * activity.
     */
    private void handleBack() {
        backHandler.show(this);
    }

    /**
     * Save starts by recycling the previous result. The rendering is posted 100ms later on a
     * Handler created in the click callback, so it runs on the main thread.
     */
    protected class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(resultBitmap != null && !resultBitmap.isRecycled())
            {

                BitmapUtils.recycle(resultBitmap, true);
            }
            resultBitmap = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The text overlay height follows the shared ratio. Example: output size 1080
                    // at 9:16 gives r = 1.777..., so h = (int)(1920.0 + 0.5) = 1920 and the
                    // overlay is drawn into (0, 0, 1080, 1920).
                    int CanvasSize = AppSettings.getOutputSize(getApplicationContext());
                    float r = ratioHeight * 1.0f / ratioWidth;
                    int h = (int)(r * CanvasSize + 0.5f);
                    resultBitmap = mirrorView.createResultBitmap(CanvasSize);
                    Bitmap top = resultBitmap;

                    // Drawing goes straight onto the mirror result, so the text layer ends up in
                    // the same bitmap that is saved.
                    Canvas canvas = new Canvas(top);

                    final Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    paint.setAntiAlias(true);
                    if (textView != null) {
                        Bitmap b = textView.getResultBitmap();
                        if (b != null) {
                            // The overlay is stretched to fill the output rectangle whatever its
                            // own pixel size, then recycled because the composite no longer needs
                            // it.
                            canvas.drawBitmap(b, null, new RectF(0, 0, CanvasSize, h), paint);
                            b.recycle();
                        }
                    }
                    // Stored as a JPEG named with the "MirrorPic" prefix in the app's pictures
                    // directory. Both callbacks recycle resultBitmap and clear it when they run.
                    org.obvivex.lib.bitmap.output.save.BitmapSaver.save(TemplateMirrorActivity.this, resultBitmap, SaveDIR.PICTURESAPPDIR, "MirrorPic", Bitmap.CompressFormat.JPEG, new org.obvivex.lib.bitmap.output.save.OnSaveListener() {

                        @Override
                        public void onSaveFailed(Exception e) {
                            if(resultBitmap != null && !resultBitmap.isRecycled())
                            {
                                resultBitmap.recycle();
                            }
                            resultBitmap = null;

                        }

                        @Override
                        public void onSaved(String s, Uri uri) {
                            if(uri != null){
                                // The share step reads this URI later; a null URI leaves any
                                // earlier value untouched.
                                shareUri = uri;

                            }
                            if(resultBitmap != null && !resultBitmap.isRecycled())
                            {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = null;

                        }
                    });

                    // Sharing happens only through the ad callbacks: on close when not cancelled,
                    // or on cancel. With no ad helper, the share screen is not opened from here.
                    if (adHelper != null) {
                        adHelper.show(new AdHelper.OnAdListener() {
                            @Override
                            public void onClose(boolean cancel) {
                                if(!cancel)
                                {
                                    shareResult();
                                }
                            }

                            @Override
                            public void cancel() {
                                shareResult();
                            }
                        });
                    }
                }
            }, 100);

        }
    }

    /**
     * Returns the ratio width last set by any instance through setCanvasRatio, 1 by default.
     */
    public static int getRatioWidth() {
        return ratioWidth;
    }

    /**
     * Returns the ratio height last set by any instance through setCanvasRatio, 1 by default.
     */
    public static int getRatioHeight() {
        return ratioHeight;
    }

    private AdHelper adHelper = null;

    /**
     * Created after initViews and before handleStickerExtra in onCreate; onDestroy destroys it.
     */
    private void initAds() {


        this.adHelper = new AdHelper(this);

    }

    /**
     * Dismisses the ad and opens ShareActivity with the saved URI as a string under "uri". If
     * onSaved has not yet set shareUri, nothing is started. The URI is cleared afterwards so a
     * second ad callback cannot share the same result again.
     */
    private void shareResult() {
        adHelper.dismiss();
        if( shareUri != null) {
            Analytics.logEvent(AppContext.getContext(), "Mirror", "Mirror_Share");
            Intent intent = new Intent(TemplateMirrorActivity.this, ShareActivity.class);
            intent.putExtra("uri", shareUri.toString());
            startActivityLogged(TemplateMirrorActivity.this, intent);
            shareUri = null;
        }
    }
    /**
     * hideAllBars runs first, which also copies an open ratio bar's item into ratioSelectItem
     * before the button is checked. A selected button means close; otherwise a new ratio bar is
     * built at the saved item, with an empty change listener, and given this activity.
     */
    public void toggleRatioBar(){
        hideAllBars();
        if (ratioButton.isSelected()) {
            deselectAllButtons();
            ratioButton.setSelected(false);
        } else {
            ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);
            ratioBar = new RatioBarView(TemplateMirrorActivity.this);
            ratioBar.setOnRationBarViewListener(new RatioBarView.OnRationBarViewListener() {
                @Override
                public void onRatioChanged() {
                }
            });

            ratioBar.setSelectItem(ratioSelectItem);

            ratioBar.setTMirrorActivity(TemplateMirrorActivity.this);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ratioBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(ratioBar) < 0) {
                toolbarLayout.addView(ratioBar, lp);
            }
            deselectAllButtons();
            ratioButton.setSelected(true);
            updateShowRect();
        }
    }
    /**
     * Closes every other bar, then adds a sticker bar 250dp tall, aligned to the bottom of
     * rootLayout. A non-empty uniqid is selected right away. A sticker tap loads the item's bitmap
     * in the background and adds it to the text layer's sticker view.
     */
    public void showStickerBar(String uniqid){
        hideAllBars();
        stickerBar = new ViewStickerBarView(this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)stickerBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 250f);
        if (params == null)
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams(params);
        rootLayout.addView(stickerBar);
        if(!TextUtils.isEmpty(uniqid)){
            stickerBar.selectSticker(uniqid);
        }
        stickerBar.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemListener() {

            @Override
            public void onStickerItemClick(WBRes res, int pos) {
                ((WBImageRes) res).getImageBitmap(TemplateMirrorActivity.this, new WBImageRes.OnResImageLoadListener() {

                    @Override
                    public void onImageLoadFinish(final Bitmap bitmap) {
                        if(textView != null) {
                            ISShowTextStickerView showTextView = (ISShowTextStickerView) textView.getShowTextView();
                            showTextView.setInstaTextView(textView);
                            if (showTextView != null) {
                                // A text layer holding 8 or more stickers rejects the new one with
                                // a toast instead of adding it.
                                if (showTextView.getStickerCount() >= 8) {
                                    Toast.makeText(TemplateMirrorActivity.this, getResources().getString(R.string.txtEdit_sticker_limit), Toast.LENGTH_LONG).show();
                                } else {
                                    showTextView.addStickerFromBitmap(bitmap);
                                }
                            }
                        }else{
                            Toast.makeText(TemplateMirrorActivity.this, bitmap.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onImageLoadFaile() {
                        // A sticker resource that fails to load only shows a toast; no bar state
                        // changes.
                        Toast.makeText(TemplateMirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onClose() {
                if (stickerButton != null) {
                    stickerButton.setSelected(false);
                }
                hideAllBars();
            }

            @Override
            public void onGroupClick(GroupRes groupResInfo, int pos) {
                // The material helper is fetched lazily on the first group click and reused after
                // that.
                if (stickerHelper == null) {
                    stickerHelper = MaterialHelper.getInstance(TemplateMirrorActivity.this);
                }
                // Remembered so the request-18 result can select this group once the download
                // screen returns.
                pendingStickerId = groupResInfo.getUniqid();
                int localPos = stickerHelper.getGroupOrder(groupResInfo);
                Intent helperIntent = new Intent(TemplateMirrorActivity.this, OnlineDownloadView.class);
                helperIntent.putExtra("group_order", localPos);
                helperIntent.putExtra("download_into", 1);
                startActivityForResultLogged(TemplateMirrorActivity.this, helperIntent, 18);
            }

            @Override
            public void onMoreClick() {

                // The materials screen is started for request 19, and its chosen "uniqid" is
                // selected in onActivityResult.
                Intent stickerIntent = new Intent(TemplateMirrorActivity.this, LibMaterialsActivity.class);
                stickerIntent.putExtra("mode", 1);
                stickerIntent.putExtra("index", 0);
                startActivityForResultLogged(TemplateMirrorActivity.this, stickerIntent, 19);
            }
        });
    }
    /**
     * Changes layout only when AppSettings.isLargeScreen returns true. The bottom bar grows to
     * 80dp and barMargin to 80, the top and bottom bars switch to their large layouts, the ad area
     * moves down 80dp and grows to 100dp, and bottom_fl is pushed down 102dp.
     */
    private void applyCompactLayout() {

        if (AppSettings.isLargeScreen(this)) {

            FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams)bottomBar.getLayoutParams();
            barParams.height = ScreenUtil.dip2px(this, 80f);
            barMargin = 80;
            bottomBar.applyLargeLayout();
            topBar.applyLargeLayout();
            LinearLayout adview = (LinearLayout)findViewById(R.id.ad_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adview.getLayoutParams();
            params.topMargin = ScreenUtil.dip2px(this, 80f);
            params.height = ScreenUtil.dip2px(this, 100f);
            View fl = findViewById(R.id.bottom_fl);
            params = (RelativeLayout.LayoutParams)fl.getLayoutParams();
            params.topMargin = ScreenUtil.dip2px(this, 102f);
        }
    }

    /**
     * Decodes the URI in the background at the size AppSettings gives for "middle". A usable
     * bitmap is stored, set on the mirror, styled at the current mirror size and made visible. The
     * progress dialog is dismissed in every case, including a null bitmap or a mirror already
     * released.
     */
    private void loadImage(Uri imageUri) {

        BitmapLoader.loadAsync(this, imageUri, AppSettings.getImageSize("middle"), new bitmap.OnBitmapLoadedListener() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {

                if (mirrorView != null && bitmap != null) {
                    imageBitmap = bitmap;
                    mirrorView.setPictureImageBitmap(bitmap);
                    mirrorView.setMirrorStyle(null, mirrorWidth, mirrorHeight);
                    mirrorView.setVisibility(View.VISIBLE);
                }
                dismissProcessDialog();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adHelper != null) {
            adHelper.destroy();
        }
        releaseResources();
    }
    /**
     * Opens the sticker bar on a given group when the intent carries a non-empty "s_uniqid". The
     * work is posted to rootLayout, so it runs after onCreate has opened the template bar;
     * showStickerBar closes that bar and the sticker button ends up selected.
     */
    private void handleStickerExtra(){
        Intent intent = getIntent();
        final String s_uniqid = intent.getStringExtra("s_uniqid");
        if(!TextUtils.isEmpty(s_uniqid)){
            if (rootLayout != null) {


                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        showStickerBar(s_uniqid);
                        deselectAllButtons();
                        if (stickerButton != null) {
                            stickerButton.setSelected(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Frees everything the screen holds. It disposes the mirror, recycles the decoded picture and
     * releases the text view. The application's shared bitmap is recycled only while
     * InstaMirrorApplication.isEnabled returns false, but its reference is cleared either way.
     */
    private void releaseResources(){
        if(mirrorView != null){
            mirrorView.dispose();
        }
        mirrorView = null;

        if(imageBitmap != null && !imageBitmap.isRecycled()){
            imageBitmap.recycle();
        }
        imageBitmap = null;

        if(textView != null) {
            textView.release();
            textView = null;
        }

        if(InstaMirrorApplication.getSharedBitmap() != null && !InstaMirrorApplication.isEnabled()){
            InstaMirrorApplication.getSharedBitmap().recycle();
        }
        InstaMirrorApplication.setSharedBitmap(null);
    }

    /**
     * Closes the border bar if it is open; otherwise builds it at borderSelectPos and attaches it.
     * Button selection is handled by the border button's click listener, not here. A null border
     * clears the mirror's border, and the application's lowMemory flag is passed along in both
     * cases.
     */
    void toggleBorderBar() {
        if (borderBar != null) {
            hideAllBars();
        } else {
            hideAllBars();
            ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);
            borderBar = new MirrorBorderBarView(TemplateMirrorActivity.this);
            borderBar.setSelectPos(borderSelectPos);
            borderBar.setOnMirrorBorderChangedListener(new MirrorBorderBarView.OnMirrorBorderChangedListener() {
                @Override
                public void onBorderChanged(WBRes border) {
                    try{
                        // A callback arriving after the bar closed is ignored, so borderSelectPos
                        // keeps its last value.
                        if (borderBar == null) {
                            return;
                        }
                        borderSelectPos = borderBar.getSelectPos();
                        if (border != null && mirrorView != null) {
                            // A non-null border must be a WBBorderRes; a different type throws,
                            // and that is caught by the outer handlers.
                            WBBorderRes borderf = (WBBorderRes) border;

                            try {
                                Map<String, String> articleParams = new HashMap<String, String>();
                                articleParams.put("frame", border.getName());
                                FlurryAgent.logEvent("mirror", articleParams);
                            }
                            catch (Exception ex) {

                            }

                            mirrorView.setBorderRes(borderf, InstaMirrorApplication.lowMemory);
                        } else {
                            mirrorView.setBorderRes(null, InstaMirrorApplication.lowMemory);
                        }
                    }catch(Exception ex){
                        // Any Exception or other Throwable from applying a border is printed and
                        // not rethrown, so a failing border never reaches the caller.
                        ex.printStackTrace();
                    }catch(Throwable ex){
                        ex.printStackTrace();
                    }
                }
            });

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) borderBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(borderBar) < 0) {
                toolbarLayout.addView(borderBar, lp);
            }
        }
    }
    /**
     * Gives the text view the mirror's local bounds; each bar opener calls it after clearing the
     * buttons.
     */
    private void updateShowRect() {
        showRect = new RectF(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (textView != null) {
            textView.setShowSize(showRect);
        }
    }
    /**
     * Closes the filter bar if it is open. Otherwise it builds one at filterSelectPos with a no-op
     * mask listener, attaches it full-width at the bottom, and selects the filter button. A filter
     * choice updates the saved position and applies the filter to the mirror.
     */
    void toggleFilterBar() {
        if (filterBar != null) {
            hideAllBars();
            if (filterBar != null) {
                filterBar.dispose();
            }
            filterBar = null;
            deselectAllButtons();
            filterButton.setSelected(false);
        } else {
            hideAllBars();
            ((RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(TemplateMirrorActivity.this, barMargin);
            if (filterBar == null) {
                filterBar = new FilterBarView(TemplateMirrorActivity.this);
                filterBar.setSelectPos(filterSelectPos);

                filterBar.setOnMask(new com.miribex.styleinstamirror.widget.OnMaskListener() {

                    @Override
                    public void onMask(boolean flag) {
                    }

                });


                // The bar's own close action disposes and detaches it but leaves filterButton's
                // selected state unchanged.
                filterBar.closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterBar != null) {
                            filterBar.dispose();
                            toolbarLayout.removeView(filterBar);
                        }
                        filterBar = null;
                    }
                };
                filterBar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                    @Override
                    public void resourceFilterChanged(WBRes filter, String previewImgPath, int oritantion, int num) {
                        // A null filter is ignored; otherwise the resource is cast to FilterRes
                        // before it is applied.
                        if (filter != null) {
                            filterSelectPos = filterBar.getSelectPos();

                            org.obvivex.instafilter.resource.FilterRes filterf = (org.obvivex.instafilter.resource.FilterRes) filter;
                            mirrorView.setFilter(filterf);
                        }
                    }
                });
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(filterBar) < 0) {
                toolbarLayout.addView(filterBar, lp);
            }
            // Makes the bar visible, then clears every button before selecting the filter button,
            // in that order.
            RelativeLayout fb = filterBar;
            if (fb != null) {
                fb.setVisibility(View.VISIBLE);
                deselectAllButtons();
                filterButton.setSelected(true);
            }

            updateShowRect();

        }

    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call before starting the activity for a result; a null intent is ignored.
    public static void startActivityForResultLogged(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // The log line is written before the null check; a null intent then starts nothing and no
        // result arrives.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
