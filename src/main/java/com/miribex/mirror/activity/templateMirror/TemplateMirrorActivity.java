/*
 * Runs a one-picture mirror editor. onCreate picks the source (a shared image uri, a "uri" extra,
 * or the application's swap bitmap), builds the views and sizes the mirror, then either loads the
 * uri asynchronously or hands the bitmap straight to the MirrorView. Each bottom button opens one
 * tool bar, in the toolbar frame or, for stickers, in the root layout. resetBarViewStats tears
 * down whatever bar is open and resetBarButton clears the buttons, so the open handlers call them
 * before building their own bar. containerWidth and containerHeight, set by setMirrorRatio, are
 * the size every setMirrorStyle call uses. The text overlay shares the mirror's sticker canvas and
 * is painted onto the output when sharing.
 */
package com.miribex.mirror.activity.templateMirror;

import com.miribex.styleinstamirror.activity.AppSettings;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import org.obvivex.instafilter.resource.FilterRes;
import com.miribex.effect.filter.EffectFilterBarView;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;
import bitmap.OnBitmapLoadedListener;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import c8.PreferenceHelper;
import util.ScreenUtil;
import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBImageRes.OnResImageLoadListener;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.TPhotoComposeInfo;
import com.miribex.styleinstamirror.manager.resource.mg.MirrorTemplateManager;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.ConstRelativeLayout;
import com.miribex.styleinstamirror.view.MainView2;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.view.MirrorView.LayoutType;
import com.miribex.styleinstamirror.widget.BottomBar;
import com.miribex.styleinstamirror.widget.MirrorBorderBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView.OnTemplateChangedListener;
import com.miribex.styleinstamirror.widget.MoveBarView;
import com.miribex.styleinstamirror.widget.OnClickLayoutMask;
import com.miribex.styleinstamirror.widget.RatioBarView;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;
import com.miribex.styleinstamirror.widget.sticker.LibMaterialsActivity;
import com.miribex.styleinstamirror.widget.sticker.ViewStickerBarView;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.util.List;

/**
 * Editor screen that shows one picture through a MirrorView and opens one tool bar at a time. The
 * picture comes from an image share intent, from a "uri" string extra, or from the application's
 * swap bitmap. Sharing renders the output, saves it to Pictures/MirrorPic and opens ShareActivity
 * with the saved uri.
 */
public class TemplateMirrorActivity extends FragmentActivityTemplate {

    static final int TEXT_ACTIVITY_REQUEST_CODE = 5;
    /**
     * Static, so the ratio outlives one instance of the screen and is shared by all of them.
     * Starts at 1:1 and is written only by setMirrorRatio, which returns early on a zero value, so
     * the division in the share step never divides by zero.
     */
    private static int MirrorRatioWidth = 1;
    private static int MirrorRatioHeight = 1;
    MainView2 mainView;
    MirrorView mirrorView;
    FrameLayout vltMain;
    View toolslayout;
    TextView txtmessage;

    private View bt_move;
    private View bt_ratio;
    private View bt_sticker;
    private View bt_text;
    private View bt_filter;
    private View bt_template;

    MoveBarView bar_move;
    private RatioBarView ratioBarView;
    EffectFilterBarView filter_bottom_bar;
    MirrorTemplateManager mirrormanager;
    MirrorTemplateBarView Template_bar;
    List<Uri> uris;
    Uri imageUri;
    File vFile;
    private LinearLayout bt_back;
    private LinearLayout bt_share;
    View sel_view;

    int curretShapePostion = 0;
    int curretShapeAlpha = 200;

    /**
     * Pixel size of the mirror, written only by setMirrorRatio. Every setMirrorStyle call receives
     * it, and handleCropAndSetImage uses the width as a lower bound on the decode size.
     */
    private int containerWidth = 0;
    private int containerHeight = 0;
    private View bt_label;
    private View bottom_border;

    MirrorBorderBarView mBorderBarView;

    boolean isCropedImage = false;

    Bitmap mSrcBitmap;
    /**
     * Last rendered output. It is recycled at the start of the next share and also handed to the
     * application's swap slot.
     */
    Bitmap shareBitmap = null;
    AdView adView;

    /**
     * Overwritten by onSizeChanged, changeTextSize and resetTextSize. The text view is sent the
     * rect's current value each time.
     */
    Rect textViewRect;

    ConstRelativeLayout constLayout;
    private FrameLayout toolbar;
    private BottomBar mBottomBar;
    private RelativeLayout rootview;
    private int imgLastTopMargin;
    private ViewStickerBarView mViewStickerBar;
    /**
     * Set to true only when the filter bar is added to the toolbar, and cleared by
     * resetBarViewStats. The back key reads it to choose between closing bars and finishing.
     */
    private boolean isShowSubBar = false;
    /**
     * Selections of the template and ratio bars. Each is saved when its bar is torn down, so
     * reopening the bar restores the choice.
     */
    private int templateSelectItem = 0;
    private int ratioSelectItem = 0;
    ISInstaTextView instaTextView;
    /**
     * Lets setMirrorRatio add its extra bottom padding only on the first call. Later calls add
     * zero, so the margin does not keep growing.
     */
    private boolean isFirstSetRotation = true;
    private boolean isBottomOperationViewShow = false;
    /**
     * Set in onActivityResult when the sticker store returns, then consumed in onResume.
     */
    private boolean updateStickerBarFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_mirror);
        bt_back = (LinearLayout) findViewById(R.id.ly_back_container);
        bt_back.setOnClickListener(new BtnBackOnClickListener());
        Intent it = getIntent();
        String action = it.getAction();
        String type = it.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
        } else {
            // Outside a send intent, a "uri" string extra takes precedence over the application's
            // swap bitmap.
            String uri = it.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            } else {
                mSrcBitmap = InstaMirrorApplication.getSharedBitmap();
                if (mSrcBitmap != null) {
                    // Set on the mirror once initView has found it. Marks that the picture came
                    // ready-made from the swap slot rather than through handleCropAndSetImage.
                    isCropedImage = true;
                }
            }
            // With neither a uri nor a bitmap the screen finishes here, before initView, so no
            // views or ads are built.
            if (imageUri == null) {
                if (mSrcBitmap == null) {
                    Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
        }
        // initView must run first: its setMirrorRatio(1, 1) fills containerWidth and
        // containerHeight before any image is placed, and iniInstaText needs the mirror's sticker
        // canvas.
        initView();
        iniInstaText();
        loadAdView();
        // The dialog is dismissed by the load callback for a uri, or straight away in the bitmap
        // branch below.
        showProcessDialog();
        if (imageUri != null) {
            handleCropAndSetImage(imageUri);
        } else if (mSrcBitmap != null) {
            // A ready bitmap skips the async load and is shown at the container size set by
            // initView.
            mirrorView.setPictureImageBitmap(mSrcBitmap);
            mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
            mirrorView.setVisibility(View.VISIBLE);
            dismissProcessDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sticker bar is rebuilt here, after the store activity has returned, so it lists the
        // stickers it now offers.
        if (updateStickerBarFlag) {
            resetBarViewStats();
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearEveryThing();
    }

    /**
     * Called from onDestroy. Each field is nulled after release, so a load callback arriving later
     * finds mirrorView null and does nothing.
     */
    private void clearEveryThing() {
        if (adView != null) {
            adView.destroyDrawingCache();
            adView.destroy();
        }
        adView = null;
        if (mirrorView != null) {
            mirrorView.dispose();
        }
        mirrorView = null;
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
        mSrcBitmap = null;
        if (instaTextView != null) {
            instaTextView.release();
            instaTextView = null;
        }
        // The swap bitmap is recycled only when isSwapRecycle() is true. The share step sets it
        // false when the swap bitmap is the same object as mSrcBitmap, which has already been
        // recycled above.
        if (InstaMirrorApplication.getSharedBitmap() != null) {
            if (!InstaMirrorApplication.isSwapRecycle()) {
                InstaMirrorApplication.getSharedBitmap().recycle();
            }
        }
        // The swap slot is cleared in every case.
        InstaMirrorApplication.setSharedBitmap(null);
    }

    /**
     * The layout is the live MirrorActivity's; its 3D button has no bar here and stays hidden.
     * Ends with setMirrorRatio(1, 1), so the first layout is square.
     */
    private void initView() {
        rootview = (RelativeLayout) findViewById(R.id.template_mirror_layout);
        mirrorView = (MirrorView) findViewById(R.id.size);
        vltMain = (FrameLayout) findViewById(R.id.image_container);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        bt_template = findViewById(R.id.bottom_template);
        bt_template.setOnClickListener(new BtnTemplateOnClickListener());
        findViewById(R.id.bottom_template3d).setVisibility(View.GONE);
        bt_move = findViewById(R.id.bottom_move);
        bt_move.setOnClickListener(new BtnMoveClickListener());
        bt_label = findViewById(R.id.bottom_label);
        // iniInstaText does nothing once the text view is found, so repeated clicks only close
        // open bars and add one more text.
        bt_label.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iniInstaText();
                resetBarViewStats();
                resetBarButton();
                instaTextView.addText();
                // Records a "yes" flag under "temp" in the preference store each time a label is
                // added.
                PreferenceHelper.setValue(TemplateMirrorActivity.this, "temp",
                        "label_bg_new_clicked", "yes");
                PreferenceHelper.getValue(TemplateMirrorActivity.this, "temp",
                        "label_bg_new_clicked");
            }
        });
        bottom_border = findViewById(R.id.bottom_border);
        bottom_border.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the button's selected state is toggled here. OnBtnBorderClickImpl then
                // closes an open border bar or builds a new one.
                if (bottom_border.isSelected()) {
                    resetBarButton();
                    bottom_border.setSelected(false);
                } else {
                    resetBarButton();
                    bottom_border.setSelected(true);
                }
                OnBtnBorderClickImpl();
            }
        });
        bt_filter = findViewById(R.id.bottom_filter);
        bt_filter.setOnClickListener(new BtnFilterOnClickListener());
        bt_back = (LinearLayout) findViewById(R.id.ly_back_container);
        bt_back.setOnClickListener(new BtnBackOnClickListener());
        bt_share = (LinearLayout) findViewById(R.id.button_share);
        bt_share.setOnClickListener(new BtnShareOnClickListener());
        txtmessage = (TextView) findViewById(R.id.txtmessage);
        mirrorView = (MirrorView) findViewById(R.id.size);
        mirrorView.setVisibility(View.INVISIBLE);
        // The hint text is hidden as soon as the mirror gains focus; losing focus leaves it as it
        // is.
        mirrorView.mFocusListener = new MirrorView.OnfocusChangedListener() {

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    txtmessage.setVisibility(View.INVISIBLE);
                }
            }
        };
        // A second click on the selected ratio button just closes the bar. Otherwise a fresh bar
        // is built with the saved selection and given this activity.
        bt_ratio = findViewById(R.id.bottom_ratio);
        bt_ratio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetBarViewStats();
                if (bt_ratio.isSelected()) {
                    resetBarButton();
                    bt_ratio.setSelected(false);
                } else {
                    ratioBarView = new RatioBarView(TemplateMirrorActivity.this);
                    ratioBarView.setSelectItem(ratioSelectItem);
                    ratioBarView.setTMirrorActivity(TemplateMirrorActivity.this);
                    // A newly built view usually has no layout params, so full-size frame params
                    // are made and then pinned to the bottom.
                    FrameLayout.LayoutParams lf =
                            (FrameLayout.LayoutParams) ratioBarView.getLayoutParams();
                    if (lf == null) {
                        lf = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    lf.gravity = Gravity.BOTTOM;
                    // The indexOfChild check keeps the same bar from being added to the toolbar
                    // twice.
                    int idx = toolbar.indexOfChild(ratioBarView);
                    if (idx < 0) {
                        toolbar.addView(ratioBarView, lf);
                    }
                    resetBarButton();
                    bt_ratio.setSelected(true);
                    changeTextSize();
                }
            }
        });

        bt_sticker = findViewById(R.id.bottom_sticker);
        bt_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                resetBarViewStats();
                if (bt_sticker.isSelected()) {
                    if (mViewStickerBar != null) {
                        filter_bottom_bar.dispose();
                    }
                    filter_bottom_bar = null;
                    resetBarButton();
                    bt_filter.setSelected(false);
                } else {
                    // The sticker bar goes into the root layout, not the toolbar, and is sized in
                    // onStickerItemClicked.
                    onStickerItemClicked();
                    resetBarButton();
                    bt_sticker.setSelected(true);
                }
            }
        });

        constLayout = (ConstRelativeLayout) findViewById(R.id.template_mirror_layout);
        mirrorView.setSizeChanged(new MirrorView.OnSizeChanged() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The rect starts at the mirror's position in its parent and is shifted down by
                // 50dp. With left 0, top 100, w 720, h 720 and dip2px(50) = 150, it is Rect(0,
                // 250, 720, 970).
                float top_h = ScreenUtil.dip2px(TemplateMirrorActivity.this, 50);
                float x = mirrorView.getLeft();
                float y = mirrorView.getTop();
                Log.d("MyTextView", "x " + x + "y " + y);
                y = y + top_h;
                float xex = x + w;
                float yex = y + h;
                textViewRect = new Rect((int) x, (int) y, (int) xex, (int) yex);
                // Only setTextSize sees this shifted rect. changeTextSize then replaces
                // textViewRect with the mirror's own 0-based size for setShowSize.
                if (instaTextView != null) {
                    instaTextView.setTextSize(textViewRect);
                    changeTextSize();
                }
            }

        });
        setMirrorRatio(1, 1);
    }

    /**
     * Public, and called from the sticker button and from onResume. resetBarViewStats first
     * removes any old sticker bar, so rootview holds at most one.
     */
    public void onStickerItemClicked() {
        resetBarViewStats();
        isBottomOperationViewShow = true;
        mViewStickerBar = new ViewStickerBarView(TemplateMirrorActivity.this);
        RelativeLayout.LayoutParams lf =
                (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
        // The bar is 200dp tall and aligned to the bottom of the root layout, above the toolbar's
        // contents.
        int height = ScreenUtil.dip2px(TemplateMirrorActivity.this, 200);
        if (lf == null) {
            lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mViewStickerBar.setLayoutParams(lf);
        rootview.addView(mViewStickerBar);
        mViewStickerBar.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerActionListener() {

            @Override
            public void onStickerClick(WBRes res, int index) {
                // Sticker resources are expected to be image resources; their bitmap is loaded
                // asynchronously and arrives in onImageLoadFinish.
                WBImageRes imgRes = (WBImageRes) res;
                imgRes.getImageBitmap(TemplateMirrorActivity.this,
                        new OnResImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {

                                if (instaTextView != null) {
                                    ISShowTextStickerView showView =
                                            (ISShowTextStickerView) instaTextView.getShowTextView();
                                    showView.setInstaTextView(instaTextView);
                                    if (showView != null) {
                                        // At most 8 stickers are allowed; a ninth is refused with
                                        // a toast and its bitmap is not added.
                                        if (showView.getStickerCount() >= 8) {
                                            String toastText = getResources()
                                                    .getString(R.string.max_sticker_toast);
                                            Toast toast = Toast.makeText(TemplateMirrorActivity.this,
                                                    toastText,
                                                    Toast.LENGTH_LONG);
                                            toast.show();
                                        } else {
                                            showView.addStickerFromBitmap(bitmap);
                                        }
                                    }
                                } else {
                                    // Without a text view there is no sticker layer, so only a
                                    // toast is shown.
                                    Toast toast =
                                            Toast.makeText(TemplateMirrorActivity.this,
                                                    bitmap.toString(),
                                                    Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            @Override
                            public void onImageLoadFaile() {
                                Toast toast = Toast.makeText(TemplateMirrorActivity.this,
                                        "Resource Load faile !",
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }
                        });
            }

            @Override
            public void onGroupSelected(GroupRes groupRes, int index) {
                // A group still to download is fetched in the sticker store.
                onStickersMoreClick();
            }

            @Override
            public void onStickersMoreClick() {
                Intent tntent =
                        new Intent(TemplateMirrorActivity.this, LibMaterialsActivity.class);
                // The store answers this request with RESULT_OK; onActivityResult then rebuilds
                // the bar.
                startActivityForResult(tntent, 256);
            }

            @Override
            public void onStickersClose() {
                // Closing deselects the sticker button and removes the bar through
                // resetBarViewStats.
                if (mViewStickerBar != null) {
                    bt_sticker.setSelected(false);
                }
                resetBarViewStats();
            }
        });
        // upViewTopMargin is empty in this class.
        upViewTopMargin();
    }

    /**
     * Links both ways: the text view's show layer draws into the mirror's sticker canvas, and the
     * canvas calls back into that layer. It needs mirrorView, so it runs only after initView.
     */
    private void iniInstaText() {
        if (instaTextView == null) {
            instaTextView = (ISInstaTextView) findViewById(R.id.insta_text_view);
            instaTextView.getShowTextView()
                    .setStickerCanvasView(mirrorView.getStickerCanvasView());
            mirrorView.getStickerCanvasView()
                    .setStickerCallBack(instaTextView.getShowTextView());
        }
    }


    /**
     * Sets the show size to the mirror's current width and height in its own coordinates. Before
     * the first layout pass both can still be 0.
     */
    private void changeTextSize() {
        textViewRect = new Rect(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (instaTextView != null) {
            instaTextView.setShowSize(textViewRect);
        }
    }

    /**
     * Same body as changeTextSize; called from resetBarButton.
     */
    private void resetTextSize() {
        textViewRect = new Rect(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (instaTextView != null) {
            instaTextView.setShowSize(textViewRect);
        }
    }

    /**
     * A zero side is ignored, except that it ends the first-call padding. Example: a 1080px-wide
     * screen 640dp tall at density 3 gives max_h = dip2px(455) = 1365. For 9:16, mHeight =
     * (int)(1080 * 1.778 + 0.5) = 1920, which is over 1365, so r = 555, mHeight = 1365 and mWidth
     * = 1080 - (int)(555 * 0.5625 + 0.5) = 768, which keeps the ratio.
     */
    public void setMirrorRatio(int w, int h) {
        if (w == 0 || h == 0) {
            isFirstSetRotation = false;
            return;
        }
        MirrorRatioWidth = w;
        MirrorRatioHeight = h;
        mirrorView.setRatio(w, h);

        int max_h = 0;
        int mWidth = 0, mHeight = 0;
        max_h = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 185);

        int swh = ScreenUtil.getScreenWidth(this);
        float hw = (float) h / (float) w;
        float wh = (float) w / (float) h;

        mWidth = swh;
        mHeight = (int) (swh * hw + 0.5f);
        // Cutting the width by r scaled by w/h removes the same proportion from both sides, so the
        // shrunk size still matches w:h.
        if (mHeight > max_h) {
            int r = mHeight - max_h;
            mHeight -= r;
            mWidth -= (int) (r * wh + 0.5);
        }

        // 修改imageview的大小
        FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
        // The params object is changed in place. updateMirrorSize passes the same size on to the
        // mirror itself.
        ly.width = mWidth;
        ly.height = mHeight;
        containerWidth = mWidth;
        containerHeight = mHeight;
        mirrorView.updateMirrorSize(containerWidth, containerHeight);

        int h_dp = ScreenUtil.getScreenHeightDp(this);
        // Spare vertical space in dp. For 1:1 on the screen above, mHeight = 1080px = 360dp and
        // left = 640 - 160 - 360 = 120, so the first call adds dip2px(30) = 90px to the
        // container's bottom margin.
        int left = h_dp - 160 - ScreenUtil.px2dip(this, mHeight);
        if (left > 0) {

            RelativeLayout.LayoutParams lf_image =
                    (RelativeLayout.LayoutParams) vltMain.getLayoutParams();
            if (lf_image != null) {
                int pad = ScreenUtil.dip2px(this, left / 4);
                if (!isFirstSetRotation) {
                    pad = 0;
                }
                lf_image.bottomMargin += pad;

            }
        }
        isFirstSetRotation = false;
    }

    /**
     * Static getters for the static ratio fields, readable without an instance.
     */
    public static int getMirrorRatioWidth() {
        return MirrorRatioWidth;
    }

    public static int getMirrorRatioHeight() {
        return MirrorRatioHeight;
    }

    /**
     * The crop target is the larger of AppSettings.getOutputSize(getApplicationContext()) and containerWidth. A null
     * mirrorView after onDestroy leaves the view hidden. A null bitmap dismisses the dialog, shows
     * a toast and finishes the screen.
     */
    private void handleCropAndSetImage(final Uri uri) {
        BitmapLoader.loadAsync(TemplateMirrorActivity.this, uri,
                AppSettings.getOutputSize(getApplicationContext()) > containerWidth ? AppSettings
                        .getOutputSize(getApplicationContext()) : containerWidth,
                new OnBitmapLoadedListener() {

                    @Override
                    public void onBitmapLoaded(Bitmap bmp) {
                        if (mirrorView != null) {
                            if (bmp != null) {
                                // The decoded bitmap becomes mSrcBitmap, which the filter bar is
                                // built from and which clearEveryThing recycles.
                                mSrcBitmap = bmp;
                                mirrorView.setPictureImageBitmap(mSrcBitmap);
                                mirrorView.setMirrorStyle(null,
                                        containerWidth,
                                        containerHeight);
                                mirrorView.setVisibility(View.VISIBLE);
                                dismissProcessDialog();
                            } else {
                                dismissProcessDialog();
                                Toast.makeText(TemplateMirrorActivity.this, "load image failed",
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }

                });
    }

    /**
     * Confirms leaving the editor: the positive button only dismisses the dialog and the negative
     * button finishes the screen.
     */
    protected class BtnBackOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // 退出选对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(TemplateMirrorActivity.this);
            builder.setMessage(getResources().getString(R.string.mirror_back_title));
            builder.setTitle(getResources().getString(R.string.mirror_back_message));
            builder.setPositiveButton(getResources().getString(R.string.mirror_back_canel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.mirror_back_yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * A second click on the selected filter button disposes the bar and deselects the button.
     */
    protected class BtnFilterOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();

            if (bt_filter.isSelected()) {
                if (filter_bottom_bar != null) {
                    filter_bottom_bar.dispose();
                }
                filter_bottom_bar = null;
                resetBarButton();
                bt_filter.setSelected(false);
            } else {

                // resetBarViewStats above has already nulled any previous bar, so each opening
                // builds a new bar on the current mSrcBitmap.
                if (filter_bottom_bar == null) {
                    filter_bottom_bar =
                            new EffectFilterBarView(TemplateMirrorActivity.this, mSrcBitmap);
                    // The mask callback is given an empty body.
                    filter_bottom_bar.setOnMask(new OnClickLayoutMask() {

                        @Override
                        public void onClickLayoutMask() {
                        }
                    });
                    // This listener disposes the bar and nulls the field but leaves the view in
                    // the toolbar; resetBarViewStats or onFilterBarDisappear removes it later.
                    filter_bottom_bar.mClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (filter_bottom_bar != null) {
                                filter_bottom_bar.dispose();
                            }
                            filter_bottom_bar = null;
                        }
                    };

                    filter_bottom_bar.setOnFilterBarViewListener(
                            new EffectFilterBarView.OnFilterBarViewListener() {
                                @Override
                                public void onFilterBarDisappear() {
                                    if (filter_bottom_bar != null) {
                                        filter_bottom_bar.dispose();
                                        toolbar.removeView(filter_bottom_bar);
                                        filter_bottom_bar = null;
                                    }
                                }

                                @Override
                                public void resourceFilterChanged(WBRes res, String type, int count,
                                        int pos) {
                                    // The chosen filter resource goes straight to the mirror; a
                                    // null resource leaves the current filter unchanged.
                                    if (res != null) {
                                        FilterRes gpuFilterRes = (FilterRes) res;
                                        mirrorView.setFilter(gpuFilterRes);
                                    }
                                }
                            });


                }

                FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) filter_bottom_bar
                        .getLayoutParams();

                // Unlike the other bars, the filter bar gets WRAP_CONTENT height at the bottom of
                // the toolbar.
                if (lf == null) {
                    lf =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lf.gravity = Gravity.BOTTOM;
                int idx = toolbar.indexOfChild(filter_bottom_bar);
                if (idx < 0) {
                    toolbar.addView(filter_bottom_bar, lf);
                    // The only place isShowSubBar is set, so the back key closes bars instead of
                    // finishing only while a filter bar is up.
                    isShowSubBar = true;
                }
                if (filter_bottom_bar != null) {
                    filter_bottom_bar.setVisibility(View.VISIBLE);
                    resetBarButton();
                    bt_filter.setSelected(true);
                }
                changeTextSize();
            }

        }

    }

    /**
     * Modes 1 to 4 shift the image by (10, 0), (-10, 0), (0, 10) and (0, -10). Modes 5 and 6 zoom
     * by 1.1 and 0.9. Any other mode does nothing.
     */
    protected class BtnMoveClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
            if (bt_move.isSelected()) {
                resetBarButton();
                bt_move.setSelected(false);
            } else {
                bar_move = new MoveBarView(TemplateMirrorActivity.this);
                bar_move.mEditClickedListener = new MoveBarView.OnEditClickedListener() {
                    @Override
                    public void EditClicked(int mode) {
                        if (mode == 1) {
                            mirrorView.ImageMove(10, 0);
                        } else if (mode == 2) {
                            mirrorView.ImageMove(-10, 0);
                        } else if (mode == 3) {
                            mirrorView.ImageMove(0, 10);
                        } else if (mode == 4) {
                            mirrorView.ImageMove(0, -10);
                        } else if (mode == 5) {
                            mirrorView.Zoom(1.1f);
                        } else if (mode == 6) {
                            mirrorView.Zoom(0.9f);
                        }
                    }
                };

                FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) bar_move.getLayoutParams();
                if (lf == null) {
                    lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lf.gravity = Gravity.BOTTOM;
                int idx = toolbar.indexOfChild(bar_move);
                if (idx < 0) {
                    toolbar.addView(bar_move, lf);
                }
                resetBarButton();
                bt_move.setSelected(true);
                changeTextSize();
            }
        }
    }

    protected class BtnShareOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The previous output is recycled first, so only one shared bitmap is held.
            showProcessDialog();
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                BitmapUtils.recycle(shareBitmap, true);
            }
            shareBitmap = null;
            // The Handler is created on the UI thread, so the render runs on the main looper 100
            // ms after this click handler returns.
            Handler handler = new Handler();
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    // w and h give the rect the text overlay is scaled into. With an output size
                    // of 960 and a 3:4 ratio, hw = 1.333 and h = (int)(1280 + 0.5) = 1280, so the
                    // overlay fills (0, 0, 960, 1280).
                    int squaresize = AppSettings.getOutputSize(getApplicationContext());

                    float hw = (float) MirrorRatioHeight / (float) MirrorRatioWidth;
                    int w, h;
                    w = squaresize;
                    h = (int) (w * hw + 0.5f);
                    shareBitmap = mirrorView.getOutputImage(squaresize);
                    Canvas c = new Canvas(shareBitmap);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    paint.setAntiAlias(true);

                    // draw texts into bg
                    if (instaTextView != null) {
                        Bitmap bmpfont = instaTextView.getResultBitmap();
                        if (bmpfont != null) {
                            c.drawBitmap(bmpfont, null, new RectF(0, 0, w, h), paint);
                            // The overlay bitmap is used only for this one draw, so it is recycled
                            // straight after.
                            bmpfont.recycle();
                        }
                    }
                    // The swap slot keeps the result too. The recycle flag is false
                    // when the output is the very same object as the source bitmap.
                    InstaMirrorApplication.setSharedBitmap(shareBitmap);
                    if (shareBitmap == mSrcBitmap) {
                        InstaMirrorApplication.setIsSwapRecycle(false);
                    } else {
                        InstaMirrorApplication.setIsSwapRecycle(true);
                    }
                    // ShareActivity takes the saved image's uri, so the output is saved first.
                    BitmapSaver.save(TemplateMirrorActivity.this, shareBitmap, SaveDIR.PICTURES,
                            "MirrorPic", Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                                @Override
                                public void onSaved(String path, Uri uri) {
                                    // The saved image's uri goes to ShareActivity as a string in
                                    // the "uri" extra, the same key onCreate reads.
                                    dismissProcessDialog();
                                    Intent intent =
                                            new Intent(TemplateMirrorActivity.this,
                                                    ShareActivity.class);
                                    intent.putExtra("uri", uri.toString());
                                    startActivity(intent);
                                }

                                @Override
                                public void onSaveFailed(Exception e) {
                                    // On a failed save the dialog is closed and the screen stays
                                    // open; the rendered bitmap stays in the swap slot.
                                    dismissProcessDialog();
                                    Toast.makeText(TemplateMirrorActivity.this, "Sorry,Saved Failure",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            };
            handler.postDelayed(r, 100);
        }

    }

    /**
     * Empty in this class and protected, so a subclass can override it; onStickerItemClicked calls
     * upViewTopMargin.
     */
    protected void upViewTopMargin() {
    }

    protected void restViewTopMargin() {
    }

    /**
     * 加载google广告
     */
    protected void loadAdView() {
        // The banner container is shown even when no AdView is added to it.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.setVisibility(View.VISIBLE);
        try {
            int version = Build.VERSION.SDK_INT;
            // On any SDK level but 13, one banner AdView is built, added to the container and
            // loaded.
            if (version != 13) {
                adView = new AdView(this);
                adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
                adView.setAdSize(AdSize.BANNER);
                layout.addView(adView);
                // The request sets a gender targeting value. The listener below only logs each ad
                // event.
                AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE)
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.v("AdmobAdLoder", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("AdmobAdLoder", "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.v("AdmobAdLoder", "onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("AdmobAdLoder", "onAdClosed");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.v("AdmobAdLoder", "onAdLeftApplication");
                    }
                });

                adView.loadAd(adRequest);

            }

        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Works as a toggle: an open border bar is closed, and otherwise open bars are closed and a
     * new border bar is added to the toolbar.
     */
    private void OnBtnBorderClickImpl() {
        if (mBorderBarView != null) {
            resetBarViewStats();
        } else {
            resetBarViewStats();
            mBorderBarView = new MirrorBorderBarView(this);
            mBorderBarView.setOnMirrorBorderChangedListener(
                    new MirrorBorderBarView.OnMirrorBorderChangedListener() {

                        @Override
                        public void onBorderChanged(WBRes res) {
                            // A border resource is applied to the mirror; a null resource clears
                            // the border. The low-memory flag is passed on with both calls.
                            if (res != null && mirrorView != null) {
                                WBBorderRes bd = (WBBorderRes) res;
                                mirrorView.setBorderRes(bd,
                                        InstaMirrorApplication.lowMemory);
                            } else {
                                // Unlike the branch above, this call does not check mirrorView for
                                // null.
                                mirrorView.setBorderRes(null,
                                        InstaMirrorApplication.lowMemory);
                            }
                        }
                    });

            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mBorderBarView.getLayoutParams();
            if (lf == null) {
                lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lf.gravity = Gravity.BOTTOM;
            int idx = toolbar.indexOfChild(mBorderBarView);
            if (idx < 0) {
                toolbar.addView(mBorderBarView, lf);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 takes the image from getData, or from camera extras through IntentUriReader. It
        // stores the uri and marks the picture as not cropped.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: {
                    Uri u = data.getData();
                    if (u == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            u = IntentUriReader.readUri(data);
                        }
                    }
                    imageUri = u;
                    isCropedImage = false;
                    break;
                }
                default:
                    break;
            }
        }
        // Checked even when data is null. The sticker bar is rebuilt in onResume.
        if (resultCode == 256 || requestCode == 256) {
            updateStickerBarFlag = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The text view handles the back key first. If it does not consume it, an open filter bar
        // is closed, or else the screen finishes. Without a text view, back does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null) {
                boolean backKey = instaTextView.handleBackKey();
                if (!backKey) {
                    if (isShowSubBar) {
                        resetBarViewStats();
                        resetBarButton();
                    } else {
                        finish();
                    }
                }
            }
        }
        // Returns false on every path and does not call super.onKeyDown.
        return false;
    }

    /**
     * Each bar is disposed, removed from its parent and nulled, so a later open builds it fresh.
     * The template and ratio selections are read after dispose and before removal.
     */
    private void resetBarViewStats() {
        txtmessage.setVisibility(View.INVISIBLE);
        if (mBorderBarView != null) {
            mBorderBarView.dispose();
            toolbar.removeView(mBorderBarView);
            mBorderBarView = null;
        }
        if (Template_bar != null) {
            Template_bar.dispose();
            templateSelectItem = Template_bar.getSelectItem();
            toolbar.removeView(Template_bar);
            Template_bar = null;
        }
        if (ratioBarView != null) {
            ratioBarView.dispose();
            ratioSelectItem = ratioBarView.getSelectItem();
            toolbar.removeView(ratioBarView);
            ratioBarView = null;
        }
        if (bar_move != null) {
            bar_move.dispose();
            toolbar.removeView(bar_move);
            bar_move = null;
        }
        if (filter_bottom_bar != null) {
            filter_bottom_bar.dispose();
            toolbar.removeView(filter_bottom_bar);
            filter_bottom_bar = null;
        }
        // The sticker bar lives in rootview, so it is removed from there rather than from the
        // toolbar.
        if (mViewStickerBar != null) {
            mViewStickerBar.disposeAdapters();
            rootview.removeView(mViewStickerBar);
            mViewStickerBar = null;
        }
        isShowSubBar = false;
    }

    /**
     * Only selected buttons are changed, then the text show size is reset to the mirror's current
     * size.
     */
    private void resetBarButton() {
        if (bt_template.isSelected()) {
            bt_template.setSelected(false);
        }
        if (bt_filter.isSelected()) {
            bt_filter.setSelected(false);
        }
        if (bt_move.isSelected()) {
            bt_move.setSelected(false);
        }
        if (bt_ratio.isSelected()) {
            bt_ratio.setSelected(false);
        }
        if (bt_sticker.isSelected()) {
            bt_sticker.setSelected(false);
        }
        if (bottom_border.isSelected()) {
            bottom_border.setSelected(false);
        }
        resetTextSize();
    }

    protected class BtnTemplateOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // As with the other bars, any open bar is closed first, and a second click on the
            // selected button just deselects it.
            resetBarViewStats();
            if (bt_template.isSelected()) {
                resetBarButton();
                bt_template.setSelected(false);
            } else {
                Template_bar = new MirrorTemplateBarView(TemplateMirrorActivity.this);
                Template_bar.setSelectItem(templateSelectItem);
                Template_bar.mListener = new OnTemplateChangedListener() {
                    @Override
                    public void TemplateChanged(Bitmap bmp, WBRes res) {
                        // A null preview bitmap is ignored. The resource's name picks the layout
                        // type, for example "g2_1" gives TOPBOTTOM and "g2_2" gives LEFTRIGHT. An
                        // unmatched name changes nothing.
                        if (bmp != null) {
                            if ("g2_1".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.TOPBOTTOM);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g2_1_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.BOTTOMTOP);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g2_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.LEFTRIGHT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g2_2_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.RIGHTLEFT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g2_3".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.LEFTBOTTOM);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g2_3_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.TOPRIGHT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                            } else if ("g4_1".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURLEFTRIGHT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURLEFTRIGHT);
                            } else if ("g4_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURRIGHTLEFT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURRIGHTLEFT);
                            } else if ("g4_3".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURTOPBOTTOM);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURTOPBOTTOM);
                            } else if ("g4_4".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURBOTTOMTOP);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURBOTTOMTOP);
                            } else if ("g4_5".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURTOPTOP);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURTOPTOP);
                            } else if ("g4_6".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.FOURBOTTOMBOTTOM);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.FOURBOTTOMBOTTOM);
                            } else if ("g6_1_1".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.SIXLEFTRIGHT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.SIXLEFTRIGHT);
                            } else if ("g6_1_2".equals(((TPhotoComposeInfo) res).getName())) {
                                mirrorView.setLayoutType(LayoutType.SIXRIGHTLEFT);
                                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                                mirrorView.setPictureImageBitmap(LayoutType.SIXRIGHTLEFT);
                            }
                        }
                    }
                };
                FrameLayout.LayoutParams lf =
                        (FrameLayout.LayoutParams) Template_bar.getLayoutParams();

                if (lf == null) {
                    lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lf.gravity = Gravity.BOTTOM;
                int idx = toolbar.indexOfChild(Template_bar);
                if (idx < 0) {
                    toolbar.addView(Template_bar, lf);
                }
                // resetBarButton runs before setSelected(true), so the template button is not
                // cleared again right after being selected.
                resetBarButton();
                changeTextSize();
                bt_template.setSelected(true);
            }
        }
    }

    /**
     * Only closes whatever bar is open.
     */
    protected class BtnTextClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
        }
    }
}
