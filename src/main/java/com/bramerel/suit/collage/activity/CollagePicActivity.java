/*
 * Runs a collage editor for the photo URIs in the launching intent's "uris" extra. onCreate crops
 * them in the background, asks the template manager for the templates that fit that photo count,
 * and feeds the chosen template, the bitmaps, the canvas ratio and the saved spacing values into
 * the collage view tlView. The bottom bar opens one of two areas that CollageViewUtil slides in
 * and out while it relayouts the collage. One is a shared container whose layout, ratio and adjust
 * panels are swapped inside mLayoutContainer. The other is a single function view for the
 * background, frame, sticker and filter panels; which of these is open is kept in the static
 * CollageViewUtil.sBottomFunctionEnum. Per-photo edits use a slide-up editor bar, text snaps use
 * an EditText with a tag bar and the soft keyboard, and the share button renders the collage,
 * draws the snaps onto it and passes it to onShareClick, while onDestroy recycles the bitmaps held
 * here.
 */
package com.bramerel.suit.collage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.collage.LibCollageView;
import com.bramerel.suit.collage.collage.LibTemplateRes;
import com.bramerel.suit.collage.config.SysCollageConfig;
import com.bramerel.suit.collage.util.AdjustUtil;
import com.bramerel.suit.collage.util.BitmapCropUtil;
import com.bramerel.suit.collage.util.CollageUtil;
import com.bramerel.suit.collage.util.LogFlurry;
import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.bramerel.suit.collage.widget.LibCollageBottomBar;
import com.bramerel.suit.collage.widget.LibCollageTopBar;
import com.bramerel.suit.collage.widget.ViewTemplatePhotoEditorBar;
import com.bramerel.suit.collage.widget.filters.AdjustableFilterRes;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageFramePoint;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameView;
import com.bramerel.suit.collage.widget.groupbg.CollageBgGroupView;
import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import com.bramerel.suit.collage.widget.material.LibMaterialsActivity;
import com.bramerel.suit.collage.widget.ratio.CollageRatioAdapter;
import com.bramerel.suit.collage.widget.ratio.CollageRatioManager;
import com.bramerel.suit.collage.widget.ratio.CollageRatioView;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerRes;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerBarView;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageOnlineStickerDownloadView;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.bramerel.suit.collage.widget.template.NewCollageTemplateAdapter;
import com.bramerel.suit.collage.widget.template.NewCollageTemplateListView;
import com.bramerel.suit.collage.widget.template.NewTemplateInfo;
import com.bramerel.suit.collage.widget.template.NewTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.syssnap.DragSnapView;
import org.obvivex.syssnap.KeyboardLayout;
import org.obvivex.syssnap.TagNewBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriReader;
import c8.PreferenceHelper;

import activityhelper.ActivityHelper;
import analytics.EventLogger;
import org.obvivex.instatextview.res.manager.FontManager;
import org.obvivex.instatextview.res.FontRes;
import bitmap.BitmapUtils;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import com.miribex.instafilter.GPUFilter;
import util.ScreenUtil;

/**
 * Several members do little here: onShareClick, onBackImpl and onSnapViewDelete have empty bodies,
 * loadAdmobNormalAd returns false and getAdSetting returns TopAD, so sharing output, snap deletion
 * and the banner show nothing unless a subclass overrides them.
 */
public class CollagePicActivity extends FragmentActivityTemplate {
    private static final String TAG = "CollagePicActivity";
    /**
     * Request code for the add-photo picker; onActivityResult reads its "uris" list, crops the new
     * photos and appends them to mSrcBitmaps.
     */
    public static final int ADD_SELECT_CODE = 273;
    /**
     * Frame name reported through setFrameState; logged as "FrameUse" when the share button is
     * pressed and the name is not empty.
     */
    protected String useFrameString = "";
    /**
     * Request code for the gallery pick started by the background panel; the picked image becomes
     * bgBitmap and is drawn blurred behind the collage.
     */
    public static final int BG_PICK_IMAGE = 3;
    private LibCollageTopBar viewTemplateTopBar;
    private InstaTextView instaTextView;
    private ViewGroup ad_banner;
    protected FrameLayout snap_layout;
    private View res_download_fail_toast;
    /**
     * Template name at the last confirm; the confirm button compares it case-insensitively with
     * mLastTemplateName and logs only when they differ.
     */
    private String mCurrentTemplateName = "";
    /**
     * Set to "template_" plus the tapped template's name by the template list; also logged on
     * share and with the shadow event on confirm.
     */
    private String mLastTemplateName = "";
    /**
     * Display name of the chosen canvas ratio, replaced by the ratio panel and logged on confirm
     * when the ratio index changed.
     */
    private String mCanvasRatioName = "1:1";
    /**
     * Mirrors the shadow checkbox; read on confirm to log shadow use.
     */
    private boolean isUseShadow = false;
    protected LibCollageView tlView = null;
    private TextView mTxtMessage;
    private LibCollageBottomBar viewTemplateBottomBar;
    protected RelativeLayout rootLayout;
    private LinearLayout mLayoutPhotoEditor;
    /**
     * Guards showPhotoEditor and hidePhotoEditor so each slide runs once per state change, and
     * tells the back key, the collage-area tap and the filter panel whether the editor bar is up.
     */
    private boolean isShownPhotoEditorBar = false;
    private ViewTemplatePhotoEditorBar mViewTemplatePhotoEditorBar;
    /**
     * Cropped source photos, null until the first crop callback arrives; adding appends to it,
     * deleting replaces it with the collage view's list, and onDestroy recycles every entry. Index
     * 0 doubles as the default blur background.
     */
    private List<Bitmap> mSrcBitmaps;
    private FrameLayout mCollageViewContainer;
    private NewCollageTemplateListView mTemplateListView;
    private RelativeLayout mLayoutContainer;
    /**
     * Last rendered output; recycled before the next render and in onDestroy.
     */
    private Bitmap shareBitmap = null;
    /**
     * Template applied by the last successful updateTemplateData; onResume and updateCollageStyle
     * read it.
     */
    private LibTemplateRes mTemplateRes;
    private LinearLayout mBottomTemplateContainer;
    private RelativeLayout mBottomFunctionView;
    private CollageRatioView mCollageRatioView;
    private CollageViewAdjustBar mCollageAdjustView;
    private CollageBgGroupView mBgView;
    protected CollageOnlineFrameView mOnlineFrameView;
    private CollageFrameBorderRes mBorderRes = null;
    private CollageViewStickerBarView mViewStickerBarView;
    private CollageViewFiltersBar mFiltersNewBar;
    /**
     * Tabs of the bottom container; each click handler selects its own tab and deselects the other
     * two, and a tap on the tab already selected while the container is visible does nothing.
     */
    private FrameLayout layout_fl, ratio_fl, adjust_fl;
    /**
     * Set on the first share tap so repeated taps are ignored until onResume clears it.
     */
    private boolean sharing = false;

    private CollageViewUtil mCollageViewUtil = null;
    private ImageView mBtnConfirm = null;
    // 是否显示边框对比
    private boolean isFrameContract = false;
    // 边框对比byLiveData
    private MutableLiveData frameContractLive = new MutableLiveData();
    private List<Uri> mScrImageUriList; // 传递过来的Uri列表数组
    private int mLastPhotoNum = 0; // 上一次图片总数：模板总数发生变化时重新加载数据
    /**
     * True for every template mode except NORMAL, set in updateTemplateData; buildAdjustViewBar
     * reuses its bar only while this is true.
     */
    private boolean mIsShapeTemplate = false; // 当此值改变，内部值要重新设置
    private int mPhotoNum; // 图片总数
    /**
     * Holds the exit flow; backWithDialog hands the activity to its showBackAD.
     */
    private BackAdUtil mBackAdUtil = null;
    /**
     * Created in onCreate; its log call runs on each confirm of the bottom container.
     */
    private AdjustUtil mAdjustUtil = null;
    /**
     * True when the filter panel was opened from the photo editor bar; filters then go to the
     * selected photo through setFilter instead of to all photos, and the filter panel's confirm
     * resets it.
     */
    boolean isSingleFilter = false;
    /**
     * Ratio index at the last confirm; compared with mLastRatioIndex on confirm so only real
     * changes are logged.
     */
    private int mInitRatioIndex = 0;
    private int mLastRatioIndex = 0;
    /**
     * Ratio value from the selected RatioBean; every CollageViewUtil layout call made in this
     * class receives it.
     */
    private float mCurrentRatio = 1.0f;
    /**
     * Filter chosen in the filter panel; while null, mix changes are ignored. Cleared on the
     * panel's confirm.
     */
    private AdjustableFilterRes filterRes = null;
    private String filterUseString = "";
    /**
     * Busy flag for filter jobs: set before a job starts and cleared in its completion callback,
     * so clicks and mix changes that arrive meanwhile are dropped rather than queued.
     */
    private boolean isFiltering = false;
    /**
     * Handler bound to the thread that constructs the activity; used for the delayed list and
     * ratio selections.
     */
    protected Handler mHandler = new Handler();
    /**
     * Blur strength on the background panel's progress scale; divided by 100 before
     * setBlurBackground, so the default 20 gives 0.2.
     */
    protected int mBlurProgress = 20;

    /**
     * Ad placement choice; getAdSetting returns TopAD, so onCreate asks loadAdmobNormalAd to fill
     * ad_banner.
     */
    public enum EnumAd {
        TopAD, BottomAD, NoAD
    }

    /**
     * Animated hide that also clears the selection rectangle on the collage.
     */
    private void hidePhotoEditor() {
        hidePhotoEditor(true);
    }

    private void restoreCollageViewLayout() {
        restoreCollageViewLayout(mCurrentRatio);
    }

    /**
     * Public close of the function view that also clears the collage's selection rectangle.
     */
    public void hideBottomFunctionView() {
        hideBottomFunctionView(true);
    }

    private void hideBottomFunctionView(boolean isClearRect) {
        // The shared enum is reset before the view hides, so showPhotoEditor sees no open function
        // panel afterwards. isClearRect is false from onFilterItemClick while the editor bar is
        // up, which keeps the selected photo marked.
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_NONE;
        if (isClearRect && tlView != null) {
            tlView.clearViewDrawRectangle();
        }
        mCollageViewUtil.hideBottomFunctionView(mCurrentRatio);
    }

    /**
     * Opens a function panel of the given height without touching sBottomFunctionEnum, unlike the
     * item-click methods here, which set it first.
     */
    public void showBottomFunctionView(ViewGroup functionView, int height) {
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, functionView, height);
    }

    public void onAdjustItemClicked() {
        // 如果Adjust被选中
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && adjust_fl.isSelected()) {
            return;
        }
        // Built before the container changes so the new or reused bar is the one added below.
        buildAdjustViewBar();
        // 如果容器没有被显示，则显示容器
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            // With the container already open, the layout or ratio panel it shows is dropped;
            // otherwise the container opens and the show events are logged.
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
            LogFlurry.adjustLog("adjust_show");
            LogFlurry.adjustLog("shadow_show");
        }
        mLayoutContainer.addView(mCollageAdjustView);
        layout_fl.setSelected(false);
        ratio_fl.setSelected(false);
        adjust_fl.setSelected(true);
    }

    /**
     * isAnim only decides whether the selection rectangle is cleared; the slide runs either way.
     * The bar slides down by the height of the bottom container when it is visible, else by the
     * bottom bar's height.
     */
    private void hidePhotoEditor(boolean isAnim) {
        if (!isShownPhotoEditorBar)
            return;
        if (isAnim && tlView != null) {
            tlView.clearViewDrawRectangle();
        }
        int height;
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE)
            height = mBottomTemplateContainer.getHeight();
        else
            height = viewTemplateBottomBar.getHeight();
        CollageViewUtil.hideViewWidthAnimation(this, mLayoutPhotoEditor, 0, height);
        isShownPhotoEditorBar = false;
    }

    private void restoreCollageViewLayout(float ratio) {
        mCollageViewUtil.restoreCollageViewLayout(ratio, false);
    }

    /**
     * Builds the editor bar once and wires its buttons to tlView, then slides it in. The delete
     * button is hidden while one photo remains, so the collage cannot be emptied from this bar.
     */
    private void AddPhotoEditor() {
        if (mViewTemplatePhotoEditorBar == null) {
            mViewTemplatePhotoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
            mViewTemplatePhotoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewTemplatePhotoEditorBar.OnViewFreePhotoEditorBarListener() {
                @Override
                public void onViewDisappear() {
                    hidePhotoEditor();
                }

                @Override
                public void onItemDelete() {
                    // After a delete the photo list is re-read from the collage view and the
                    // template is reloaded for the smaller count with the list refreshed. Example:
                    // with 4 photos and one deleted, mPhotoNum becomes 3 and the index
                    // CollageUtil.getLastPosition gives for 3 is loaded.
                    hidePhotoEditor();
                    if (tlView != null) {
                        tlView.deleteItem();
                        mSrcBitmaps = tlView.getBitmapList();
                    }
                    mPhotoNum = mSrcBitmaps.size();
                    // 重新获取可用的最后一个模板
                    int index = CollageUtil.getInstance(CollagePicActivity.this).getLastPosition(mPhotoNum);
                    updateTemplateData(index, true);
                }

                @Override
                public void onRotateLeftClicked() {
                    if (tlView != null) {
                        // Left and right rotations turn the selected photo by -90 and +90 degrees;
                        // each button also logs its own analytics type.
                        tlView.doRotation(-90f);
                    }
                    onMobClickType("single_rotatel");
                }

                @Override
                public void onRotateRightClicked() {
                    if (tlView != null) {
                        tlView.doRotation(90f);
                    }
                    onMobClickType("single_rotater");
                }

                @Override
                public void onUpdownClicked() {
                    if (tlView != null) {
                        tlView.doReversal(0f);
                    }
                    onMobClickType("single_flip");
                }

                @Override
                public void onReversalClicked() {
                    if (tlView != null) {
                        tlView.doReversal(-180f);
                    }
                    onMobClickType("single_mirror");
                }

                @Override
                public void onFilterClicked() {
                    // Set before onFilterItemClick so the filter callbacks target the selected
                    // photo only.
                    isSingleFilter = true;
                    onFilterItemClick();
                    onMobClickType("single_filter");
                }
            });
            mLayoutPhotoEditor.addView(mViewTemplatePhotoEditorBar);
        }
        showPhotoEditor();
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            if (mSrcBitmaps.size() <= 1) {
                View view = mViewTemplatePhotoEditorBar.findViewById(R.id.item_delete);
                view.setVisibility(View.GONE);
            } else {
                View view = mViewTemplatePhotoEditorBar.findViewById(R.id.item_delete);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBackImpl() {
    }

    /**
     * FrameOnlineListener reports the frame now in use (re-added on resume) and its name for the
     * share log ("" for none).
     */
    void setFrameState(CollageFrameBorderRes res, String useName) {
        mBorderRes = res;
        useFrameString = useName;
    }

    /**
     * Shows or hides the hold-to-compare button.
     */
    void setFrameContract(boolean show) {
        // LiveData.setValue must run on the main thread; the observer registered in initView shows
        // or hides iv_contract from this value.
        isFrameContract = show;
        frameContractLive.setValue(show);
    }

    // 返回自定义
    private void backWithDialog() {
        // Logs the back event and hands the exit decision to BackAdUtil.showBackAD.
        Map<String, String> map = new HashMap<String, String>();
        map.put("collage", "back");
        EventLogger.logEvent("collage", map);
        mBackAdUtil.showBackAD(this);
    }

    /**
     * Reuses the existing bar only when both the current template and the bar are of shape type;
     * for normal templates a new bar with a new listener is built on each call.
     */
    private void buildAdjustViewBar() {
        if (mCollageAdjustView != null && mIsShapeTemplate && mCollageAdjustView.isShapeTemplate() == mIsShapeTemplate) {
            return;
        }
        mCollageAdjustView = new CollageViewAdjustBar(this, mIsShapeTemplate);
        mCollageAdjustView.mListener = new CollageViewAdjustBar.OnCropSeekBarChangeListener() {
            @Override
            public void progressChanged(CollageViewAdjustBar.AdjustModeEnum mode, int progress) {
                // resetPopupWindow runs before each change. Each mode passes -1 for the layout
                // value it leaves alone, the same value updateTemplateAndCollage gives as inner
                // for shape templates.
                tlView.resetPopupWindow();
                if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_OUTER) {
                    // Outer spacing is doubled, so progress 10 sets 20, matching the doubling in
                    // updateTemplateAndCollage.
                    tlView.changeLayout(-1, progress * 2);
                } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_INNER) {
                    tlView.changeLayout(progress, -1);
                } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_CORNER) {
                    // Corner radius arrives in dp and is converted to pixels before reaching the
                    // mask.
                    int pro = ScreenUtil.dip2px(CollagePicActivity.this, progress);
                    tlView.changeMaskRadius(pro);
                } else {
                    // 中间位置附近吸附为不旋转
                    if (progress >= 13 && progress <= 17) {
                        progress = 15;
                    }
                    // Rotation centres on 15: progress 20 gives 5 degrees and 10 gives -5, while
                    // anything from 13 to 17 has been snapped to 15 and gives 0.
                    tlView.setRotationDegree(progress - 15);
                }
            }
        };
    }

    /**
     * Built once; later calls reuse the same bar and listener.
     */
    private void buildFilterView() {
        if (mFiltersNewBar != null) {
            return;
        }
        mFiltersNewBar = new CollageViewFiltersBar(this);
        mFiltersNewBar.setOnFilterChangeListener(new CollageViewFiltersBar.OnFilterChangeListener() {
            @Override
            public void onSeekBarVisible(boolean show, int currentValue) {

            }

            @Override
            public void onChanged(final AdjustableFilterRes filterRes) {

                // A second filter click while a job runs is ignored outright, not applied later.
                if (isFiltering == false) {
                    isFiltering = true;

                    // Keeps the stored filter unless a different non-null one arrives; a null
                    // argument leaves the previous choice in place.
                    if (CollagePicActivity.this.filterRes == null && filterRes != null) {
                        CollagePicActivity.this.filterRes = filterRes;
                    } else if (CollagePicActivity.this.filterRes != null && filterRes != null && CollagePicActivity.this.filterRes != filterRes) {
                        CollagePicActivity.this.filterRes = filterRes;
                    }

                    try {

                        // Single-photo mode builds a GPU filter and divides the stored mix by 100,
                        // so 75 becomes 0.75; the all-photos path passes the integer mix straight
                        // to setAllFilter.
                        if (isSingleFilter) {
                            showProcessDialog();
                            GPUImageFilter filter = GPUFilter
                                    .createFilterForType(CollagePicActivity.this, CollagePicActivity.this.filterRes.getFilterType());
                            float percent = CollagePicActivity.this.filterRes.getMix() / 100.0f;
                            filter.setMix(percent);
                            tlView.setFilter(filter, new LibCollageView.OnAllFiltersChange() {
                                @Override
                                public void onCompleted() {
                                    dismissProcessDialog();
                                    isFiltering = false;
                                }
                            });

                        } else {
                            showProcessDialog();
                            FilterRes ae = new FilterRes();
                            ae.setFilterType(CollagePicActivity.this.filterRes.getFilterType());
                            tlView.setAllFilter(CollagePicActivity.this, ae, CollagePicActivity.this.filterRes
                                            .getMix(),
                                    new LibCollageView.OnAllFiltersChange() {
                                        @Override
                                        public void onCompleted() {
                                            dismissProcessDialog();
                                            isFiltering = false;
                                        }
                                    });
                            // Only the all-photos path records the filter name; it is logged now
                            // on click and again as "FilterUse" on share.
                            CollagePicActivity.this.filterUseString = CollagePicActivity.this.filterRes.getName();
                            if (!TextUtils.isEmpty(CollagePicActivity.this.filterUseString)) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("FilterClick", CollagePicActivity.this.filterUseString);
                                EventLogger.logEvent("Collage", map);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onCurrentMixChange(int mix) {
                filterValueChanged(mix);
            }

            @Override
            public void onSureClick() {
                // Confirm clears the chosen filter and single-photo mode, so later mix changes do
                // nothing until a new filter is picked.
                filterRes = null;
                isSingleFilter = false;
                hideBottomFunctionView();
            }

        });
    }

    /**
     * Returns true only when it created the view; onRatioItemClicked uses that to delay the first
     * selection by 150 ms.
     */
    private boolean buildRatioView() {
        if (mCollageRatioView == null) {
            mCollageRatioView = new CollageRatioView(this);
            mCollageRatioView.setListener(new CollageRatioAdapter.CanvasRatioChangeListener() {
                @Override
                public void onRatioChanged(int index, CollageRatioManager.RatioBean bean) {
                    // The index is stored both here and in CollageUtil, so
                    // updateTemplateAndCollage and the next opening of this panel start from it;
                    // the layout is then redrawn at the new ratio.
                    mLastRatioIndex = index;
                    CollageUtil.getInstance(CollagePicActivity.this).setLastCanvasRatioIndex(index);
                    mCurrentRatio = bean.getRatio();
                    changeLayoutRatio(mCurrentRatio);
                    mCanvasRatioName = bean.getName();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * scaleCollageViewLayout is used while the bottom container is open and
     * restoreCollageViewLayout otherwise; both take the new ratio.
     */
    private void changeLayoutRatio(float ratio) {
        if (mCollageViewUtil.isShowBottomContainer()) {
            mCollageViewUtil.scaleCollageViewLayout(ratio, 0, false);
        } else {
            mCollageViewUtil.restoreCollageViewLayout(ratio, false);
        }
    }

    /**
     * Built once; the listener covers closing, placing stickers, opening the materials and
     * download screens, and the loading indicator.
     */
    private void buildStickerListView() {
        // 界面初始化
        if (mViewStickerBarView != null) {
            return;
        }
        mViewStickerBarView = new CollageViewStickerBarView(this);
        mViewStickerBarView
                .setOnStickerItemClickListener(new CollageViewStickerBarView.onStickerItemClickListener() {
                    @Override
                    public void onStickersClose() {
                        hideBottomFunctionView();
                    }

                    @Override
                    public void onStickerItemClicked(WBRes wbResource, int index, final String mName) {
                        final CollageStickerRes res = (CollageStickerRes) wbResource;
                        res.getImageBitmap(CollagePicActivity.this, new WBImageRes.OnResImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {
                                // At most 10 stickers: once getStickerCount reaches 10, a toast is
                                // shown instead of adding.
                                if (tlView.getStickerCount() < 10) {
                                    tlView.addSticker(bitmap, mName);
                                } else {
                                    String msg = getResources().getString(R.string.max_sticker_add_toast);
                                    Toast.makeText(CollagePicActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onImageLoadFaile() {
                                Toast.makeText(CollagePicActivity.this, "Resource load failed !", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onStickersMoreClick() {
                        Intent intent = new Intent(CollagePicActivity.this, LibMaterialsActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onStickerDownload(CollageStickerGroupRes mGroupRes, int downIndex) {
                        Intent intent = new Intent(CollagePicActivity.this, CollageOnlineStickerDownloadView.class);
                        CollageStickersManager stickersManager = CollageStickersManager
                                .getInstance(CollagePicActivity.this);
                        int order = stickersManager.getNetResPos(mGroupRes);
                        intent.putExtra("group_order", order);
                        intent.putExtra("download_into", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void hideDownloading() {
                        CollagePicActivity.this.hideDownloading();
                    }

                    @Override
                    public void showDownloading() {
                        CollagePicActivity.this.showDownloading();
                    }
                });
    }

    /**
     * Styles the snap text and background, shows the edit box and raises the keyboard.
     * isDoubleClick true clears the box first; the tag bar's keyboard button passes false, so text
     * already typed is kept.
     */
    public void addTagClick(boolean isDoubleClick) {
        // 显示edit框
        dragSnapView.setSnapTextColor(-1);
        dragSnapView.setSnapBgColor(Color.parseColor("#88000000"));
        editTagText.setVisibility(View.VISIBLE);
        showEditViewWithClearText(isDoubleClick);
    }

    public boolean loadAdmobNormalAd(final ViewGroup viewGroup) {
        return false;
    }

    /**
     * Usage events for frame, template, background, filter and save go out first; then the old
     * output is recycled, a new one is rendered at the configured quality, and 100 ms after it
     * arrives the snaps are drawn onto it and onShareClick receives it.
     */
    private void onTopShareClick() {
        if (sharing) {
            return;
        }
        sharing = true;
        if (!TextUtils.isEmpty(useFrameString)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("FrameUse", useFrameString);
            EventLogger.logEvent("Collage", map);
        }

        if (mLastTemplateName != null && !mLastTemplateName.isEmpty()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TemplateUse", mLastTemplateName);
            EventLogger.logEvent("Collage", map);
        }

        // The background is logged with its group name as the event name, and only when both the
        // group and the confirmed name are set.
        if (!TextUtils.isEmpty(bgGroupName)) {
            if (!TextUtils.isEmpty(nowBgString)) {
                Map<String, String> map = new HashMap<>();
                map.put("use", nowBgString);
                EventLogger.logEvent(bgGroupName, map);
            }
        }

        if (!TextUtils.isEmpty(filterUseString)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("FilterUse", filterUseString);
            EventLogger.logEvent("Collage", map);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("collage1", "save");
        EventLogger.logEvent("collage", map);

        int quality = SysCollageConfig.getImageQuality(this);
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // Rendering is asynchronous; shareBitmap is set only in this callback.
        tlView.getOutputImage(quality, new LibCollageView.onOutputImageListener() {
            @Override
            public void onOutputImageFinish(Bitmap bitmap) {
                shareBitmap = bitmap;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Snaps are drawn only onto a live bitmap, but onShareClick is called
                        // either way, also when the bitmap is null.
                        if (shareBitmap != null && !shareBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(shareBitmap);
                            if (dragSnapView != null) {
                                dragSnapView.drawSnaps(canvas);
                            }
                        }
                        // 结束,传递到下个界面
                        onShareClick(shareBitmap);
                    }
                }, 100);
            }
        });
    }

    /**
     * The filter button is hidden while the filter panel is open. The bar then slides up from the
     * height of whichever area is open, checked in the order function view, bottom container,
     * bottom bar.
     */
    private void showPhotoEditor() {
        if (isShownPhotoEditorBar)
            return;

        if (CollageViewUtil.sBottomFunctionEnum == CollageViewUtil.BottomFunctionEnum.SHOW_FILTER) {
            mViewTemplatePhotoEditorBar.setFilterVisible(false);
        } else {
            mViewTemplatePhotoEditorBar.setFilterVisible(true);
        }

        int height;
        if (mCollageViewUtil.isShowBottomFunction()) {
            height = mBottomFunctionView.getHeight();
        } else if (mCollageViewUtil.isShowBottomContainer()) {
            height = mBottomTemplateContainer.getHeight();
        } else {
            height = viewTemplateBottomBar.getHeight();
        }
        mLayoutPhotoEditor.setVisibility(View.VISIBLE);
        CollageViewUtil.showViewWidthAnimation(mLayoutPhotoEditor, height, 0);
        isShownPhotoEditorBar = true;
    }

    /**
     * Reads the saved canvas ratio, then, when a template and photos exist, loads the photos into
     * the collage, lays it out for the open panels and reapplies spacing and corner values. With
     * no template or no photos only mCurrentRatio changes.
     */
    private void updateTemplateAndCollage(LibTemplateRes templateRes) {
        int index = CollageUtil.getInstance(this).getLastCanvasRatioIndex();
        List<CollageRatioManager.RatioBean> scaleList = CollageRatioManager.getInstance().getScaleSizeList();
        // A saved index out of range falls back to the first ratio; with 5 ratios, a saved 7 or -1
        // selects entry 0.
        CollageRatioManager.RatioBean ratioBean = scaleList.get(index >= 0 && index < scaleList.size() ? index : 0);
        mCurrentRatio = ratioBean.getRatio();
        if (templateRes != null && mSrcBitmaps.size() > 0) {
            tlView.setImageCount(mSrcBitmaps.size());
            tlView.setCollageImages(mSrcBitmaps, true);
            if (mCollageViewUtil.isShowBottomContainer() || mCollageViewUtil.isShowBottomFunction()) {// 如果底部存在功能模块
                topCollageViewLayout();
            } else {
                restoreCollageViewLayout();
            }
            // Reapplies the current rotation to the images just set.
            tlView.setRotationDegree(tlView.getRotationDegree());
            CollageUtil collageUtil = CollageUtil.getInstance(this);
            int inner;
            int pdi;
            // Shape templates get inner -1 and corner 0; normal templates read the saved inner
            // value and other modes use INNER_DEFAULT_VALUE, both reading the saved corner radius.
            if (templateRes.getMode() == LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_SHAPE) {
                inner = -1;
                pdi = 0;
            } else {
                if (templateRes.getMode() == LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {// 标准模板重新获取模板保存的值
                    inner = collageUtil.getMaskInner();
                } else {
                    inner = CollageUtil.INNER_DEFAULT_VALUE;
                }
                pdi = collageUtil.getMaskRadius();
            }
            // Same units as the adjust bar: outer spacing doubled, corner from dp to px.
            tlView.changeLayout(inner, collageUtil.getMaskOuter() * 2);
            tlView.changeMaskRadius(ScreenUtil.dip2px(this, pdi));
        }
    }

    /**
     * 重新设置模板和切图数据
     *
     * @param templateIndex
     */
    private void updateTemplateData(int templateIndex, boolean isUpdateList) {
        // 直接获取模板数据
        NewTemplateManager.getInstance(this).getTemplateInfoList(mPhotoNum,
                new NewTemplateManager.OnTemplateInfoListener() {

                    @Override
                    public void onFail() {
                        // No template data for this count: close the progress dialog anyway.
                        runOnUiThread(() -> dismissProcessDialog());
                    }

                    // Fetches the templates for mPhotoNum, takes the name at templateIndex, finds
                    // the template with that name ignoring case and applies it on the main thread.
                    // isUpdateList is true after photo-count changes so the list reloads, and
                    // false when the list itself made the choice.
                    @Override
                    public void onComplete(int photosNum, final List<NewTemplateInfo> templateInfoList,
                                           final List<String> nameList) {
                        if (templateInfoList != null && nameList != null && !nameList.isEmpty()) {
                            // A remembered index beyond this count's list falls back to the first.
                            final String name = nameList.get(templateIndex >= 0 && templateIndex < nameList.size() ? templateIndex : 0);
                            // With no name match the current template stays, but the dialog still
                            // closes and the top bar still appears. A null or empty name list
                            // skips this whole block.
                            final Optional<NewTemplateInfo> optionalNewTemplateInfo = templateInfoList.stream()
                                    .filter(info -> info.getName().equalsIgnoreCase(name))
                                    .findFirst();
                            runOnUiThread(() -> {
                                if (optionalNewTemplateInfo.isPresent()) {
                                    final NewTemplateInfo newTemplateInfo = optionalNewTemplateInfo.get();
                                    // The template and its shape flag are kept for
                                    // buildAdjustViewBar, updateCollageStyle and onResume.
                                    mTemplateRes = newTemplateInfo.getTemplateRes();
                                    // 设置模板内容
                                    mIsShapeTemplate = (mTemplateRes.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL);
                                    updateTemplateAndCollage(mTemplateRes);
                                    if (isUpdateList) {
                                        updateTemplateListView();
                                    }
                                }
                                dismissProcessDialog();

                                // The top bar starts invisible in initView and appears once a
                                // template name list arrives.
                                if (viewTemplateTopBar != null) {
                                    viewTemplateTopBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BG_PICK_IMAGE:
                    // Background pick: without data, or with neither a URI nor extras, nothing
                    // changes.
                    if (data == null)
                        return;
                    if (data.getData() == null && data.getExtras() == null)
                        return;
                    Uri imageUri = data.getData();

                    if (mSrcBitmaps != null) {
                        // The first source photo is the default blur source, so bgBitmap is
                        // recycled below only when it is a different bitmap.
                        Bitmap tempBmp = mSrcBitmaps.get(0);

                        // Without a data URI, IntentUriReader tries the extras; failing that, a
                        // bitmap in the "data" extra is used directly and blurred at the current
                        // strength.
                        if (imageUri == null && data.getExtras() != null) {
                            imageUri = IntentUriReader.readUri(data);
                            if (imageUri == null) {
                                Bundle extras = data.getExtras();
                                if (bgBitmap != tempBmp && bgBitmap != null && !bgBitmap.isRecycled()) {
                                    bgBitmap.recycle();
                                    bgBitmap = null;
                                }
                                bgBitmap = (Bitmap) extras.get("data");
                                setBlurBackground(mBlurProgress / 100.0f);
                                return;
                            }
                        }

                        if (imageUri == null) {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // An old background that is not the first source photo is recycled before
                        // the new one is cropped; when there is no first photo it is recycled in
                        // any case.
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            if (tempBmp != null) {
                                if (bgBitmap != tempBmp) {
                                    bgBitmap.recycle();
                                    bgBitmap = null;
                                }
                            }
                            if (tempBmp == null) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                        }
                        List<Uri> uris = new ArrayList<>();
                        uris.add(imageUri);
                        // The picked image is cropped with size 400 and blurred at mBlurProgress /
                        // 100, for example 0.2 at the default 20.
                        BitmapCropUtil.asyncBitmapCrop(this, uris, 400, new BitmapCropUtil.OnCollageBitmapCropListener() {
                            @Override
                            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                                if (bitmaps != null && bitmaps.size() >= 1) {
                                    bgBitmap = bitmaps.get(0);
                                    setBlurBackground(mBlurProgress / 100.0f);
                                    dismissProcessDialog();
                                } else {
                                    dismissProcessDialog();
                                }
                            }

                            @Override
                            public void onBitmapCropFail() {
                                dismissProcessDialog();
                                Toast.makeText(CollagePicActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onBitmapCropStart() {
                                showProcessDialog();
                            }
                        });

                    }

                    break;
                case ADD_SELECT_CODE:
                    if (data != null) {
                        List<Uri> uris = data.getParcelableArrayListExtra("uris");
                        if (uris != null && uris.size() > 0) {
                            // 计算切图大小
                            int add_count = mSrcBitmaps.size() + uris.size();
                            // The crop size is computed for the combined count, e.g. 4 existing
                            // plus 3 picked gives 7; the new bitmaps are then appended and the
                            // template is reloaded for 7 photos.
                            int cropSize = CollageViewUtil.getCollageCropSize(this, add_count);
                            BitmapCropUtil.asyncBitmapCrop(this, uris, cropSize, new BitmapCropUtil.OnCollageBitmapCropListener() {
                                @Override
                                public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                                    if (bitmaps != null && bitmaps.size() >= 1) {
                                        mSrcBitmaps.addAll(bitmaps);
                                        mPhotoNum = mSrcBitmaps.size();
                                        // 重新获取可用的最后一个模板
                                        int index = CollageUtil.getInstance(CollagePicActivity.this).getLastPosition(mPhotoNum);
                                        updateTemplateData(index, true);
                                    } else {
                                        dismissProcessDialog();
                                    }
                                }

                                @Override
                                public void onBitmapCropFail() {
                                    dismissProcessDialog();
                                }

                                @Override
                                public void onBitmapCropStart() {
                                    showProcessDialog();
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    public void clearEditTagText() {
        editTagText.setText("");
    }

    /**
     * Sets up text snaps: keyboard size forwarding to the tag bar, snap double-tap and long-press,
     * and the edit box with its done and back keys. Needs tlView, so it runs after initView;
     * without a snap_layout in the layout it stops right after computing the margin.
     */
    protected void initKeyListener() {
        // The edit box's top margin, 163 dp converted to pixels, applied at the end of this
        // method.
        edittext_top_margin = ScreenUtil.dip2px(this, 163f);
        if (findViewById(R.id.snap_layout) == null) {
            return;
        }
        root_tag_text = (KeyboardLayout) findViewById(R.id.root_tag_text);
        root_tag_text.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onBraydenChanged(boolean isShow, int oldw, int oldh, int h) {
                if (tagNewBar != null) {
                    tagNewBar.onKeyboardSizeChanged(oldw, oldh, h);
                }
            }
        });

        snap_layout = (FrameLayout) findViewById(R.id.snap_layout);

        // When tlView has no drag snap view, the edit box, its listeners and imm are left unset.
        dragSnapView = tlView.getDragSnapView();
        if (dragSnapView == null) {
            return;
        }
        dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {
            @Override
            public void doubleTapSnap(TextView view) {
                // A text snap copies its text into the box with the cursor at the end; an editable
                // snap also opens the tag bar and keyboard without clearing that text.
                if (dragSnapView.isTextSnap(view)) {
                    editTagText.setText("");
                    editTagText.setText(view.getText());
                    editTagText.setSelection(editTagText.length());
                }
                if (dragSnapView.isEditableSnap(view)) {
                    editTagText.setVisibility(View.VISIBLE);
                    onDoubleTapToShowTagBar();
                    showEditViewWithClearText(false);
                }
            }

            @Override
            public void longPressSnap() {
                onSnapViewDelete();
            }

        });

        editTagText = (EditText) findViewById(R.id.edit_tag_text);
        // 监听键盘事件
        editTagText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard closes snap editing; every editor action is reported as
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSnapView();
                }
                return true;
            }
        });

        editTagText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back inside the edit box closes snap editing and is consumed. Key-down and
                // key-up both land here; the second call only clears snap_layout because tagNewBar
                // is null by then.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideSnapView();
                    return true;
                }
                return false;
            }
        });
        // imm is read by showEditViewWithClearText and doneEditText.
        imm = (InputMethodManager) editTagText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editTagText.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editTagText.getLayoutParams();// 获取布局参数
        lp.topMargin = edittext_top_margin;
        editTagText.setLayoutParams(lp);
    }

    /**
     * Removes the tag bar; when one was open, the typed text is committed, the keyboard hidden and
     * the scroll reset.
     */
    private void hideSnapView() {
        snap_layout.removeAllViews();
        if (tagNewBar != null) {
            tagNewBar.hideBar();
            tagNewBar = null;
            doneEditText();
            mCollageViewUtil.scrollReset();
        }

    }

    /**
     * Focus flags are set again because doneEditText turns them off; true clears the box first.
     */
    public void showEditViewWithClearText(boolean isTouchTag) {
        // 直接show出来
        if (isTouchTag) {
            editTagText.setText("");
        }
        editTagText.setFocusable(true);
        editTagText.setFocusableInTouchMode(true);
        editTagText.requestFocus();
        imm.showSoftInput(editTagText, 0);
    }

    /**
     * Empty text leaves the snap unchanged; the keyboard is hidden only when the input method
     * reports active, and the top bar is shown again.
     */
    public void doneEditText() {
        if (editTagText.getText() != null && editTagText.getText().length() > 0) {
            dragSnapView.setSnapText(editTagText.getText());
        }
        editTagText.setFocusable(false);
        editTagText.setFocusableInTouchMode(false);
        editTagText.setVisibility(View.INVISIBLE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editTagText.getApplicationWindowToken(), 0);
            }
        }
        viewTemplateTopBar.setVisibility(View.VISIBLE);

    }

    /**
     * Looks up the views and wires their listeners; it runs before mCollageViewUtil is assigned in
     * onCreate, so the listeners here reach it only when they fire later.
     */
    protected void initView() {
        ad_banner = (ViewGroup) findViewById(R.id.ad_banner);

        mBottomTemplateContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);

        mLayoutContainer = (RelativeLayout) findViewById(R.id.secondary_menu);
        CheckBox shadowCheck = (CheckBox) findViewById(R.id.btn_shadow);
        shadowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUseShadow = isChecked;
                tlView.setShadow(isChecked);
            }
        });

        layout_fl = (FrameLayout) findViewById(R.id.layout_fl);
        layout_fl.setOnClickListener(view -> onTemplateItemClicked());

        ratio_fl = (FrameLayout) findViewById(R.id.ratio_fl);
        ratio_fl.setOnClickListener(view -> onRatioItemClicked());

        adjust_fl = (FrameLayout) findViewById(R.id.adjust_fl);
        adjust_fl.setOnClickListener(view -> onAdjustItemClicked());

        mBtnConfirm = (ImageView) findViewById(R.id.common_ok);
        // Confirm closes the container and logs the ratio and template only when they changed
        // since the last confirm, the shadow choice when it is on, and the adjust values.
        mBtnConfirm.setOnClickListener(view -> {
            hideBottomViewContainer();
            if (mLastRatioIndex != mInitRatioIndex) {
                mInitRatioIndex = mLastRatioIndex;
                LogFlurry.log("collage_canvas_use", mCanvasRatioName);
            }

            if (!mLastTemplateName.equalsIgnoreCase(mCurrentTemplateName)) {
                mCurrentTemplateName = mLastTemplateName;
                LogFlurry.log("collage_layout_use", mCurrentTemplateName);
            }
            if (isUseShadow) {
                LogFlurry.adjustLog("shadow_name_use", mLastTemplateName);
            }
            mAdjustUtil.log();
        });
        // Both bottom areas start hidden; CollageViewUtil shows them on demand.
        mBottomTemplateContainer.setVisibility(View.GONE);

        mBottomFunctionView = (RelativeLayout) findViewById(R.id.ly_sub_function);
        mBottomFunctionView.setVisibility(View.GONE);

        mLayoutPhotoEditor = (LinearLayout) findViewById(R.id.layout_photo_editor);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        viewTemplateBottomBar = (LibCollageBottomBar) findViewById(R.id.viewTemplateBottomBar);
        // Each bottom-bar item opens its feature and logs a type under "function_click"; Snap
        // toggles the tag bar.
        viewTemplateBottomBar
                .setOnTemplateBottomBarItemClickListener(new LibCollageBottomBar.OnTemplateBottomBarItemClickListener() {
                    @Override
                    public void OnTemplateBottomBarItemClick(LibCollageBottomBar.TemplateBottomItem item) {
                        if (item == LibCollageBottomBar.TemplateBottomItem.Template) {
                            onTemplateItemClicked();
                            onMobClickType("layout");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Background) {
                            onTemplateBgItemClicked();
                            onMobClickType("background");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.label) {
                            onLabelItemClicked();
                            onMobClickType("text");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Frame) {
                            onFrameItemClicked();
                            onMobClickType("frame");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Sticker) {
                            onStickerItemClicked();
                            onMobClickType("sticker");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Snap) {
                            tagBtnClick(false);
                            onMobClickType("snap");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Filter) {
                            onFilterItemClick();
                            onMobClickType("collage_filter");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Adjust) {
                            onAdjustItemClicked();
                            onMobClickType("adjust");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Common) {
                            onRatioItemClicked();
                            onMobClickType("canvas");
                        } else if (item == LibCollageBottomBar.TemplateBottomItem.Add) {
                            onAddItemCLick();
                            onMobClickType("add");
                        }
                    }
                });
        viewTemplateTopBar = (LibCollageTopBar) findViewById(R.id.templateTopBar);
        viewTemplateTopBar.setOnTemplateTopBarListener(new LibCollageTopBar.OnTemplateTopBarListener() {

            @Override
            public void onTopItemClick(LibCollageTopBar.TemplateTopBarType type) {
                if (type == LibCollageTopBar.TemplateTopBarType.TOP_SHARE)
                    onTopShareClick();
                else if (type == LibCollageTopBar.TemplateTopBarType.TOP_BACK)
                    backWithDialog();
            }
        });
        // Hidden until updateTemplateData receives a template list.
        viewTemplateTopBar.setVisibility(View.INVISIBLE);

        mCollageViewContainer = (FrameLayout) findViewById(R.id.template_container);
        // A tap on the collage area closes the photo editor bar.
        mCollageViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShownPhotoEditorBar) {
                    hidePhotoEditor();
                }
            }
        });

        tlView = (LibCollageView) findViewById(R.id.templateView);
        // tlView hands over its filter row; it is centred in the function view, with match-parent
        // width and 60 dp height when it has no layout params yet.
        tlView.setFilterOnClickListener(new LibCollageView.onFilterClickListener() {
            @Override
            public void addFilterBar(RelativeLayout ll_filters) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_filters.getLayoutParams();
                if (layoutParams == null) {
                    int height = ScreenUtil.dip2px(CollagePicActivity.this, 60.0f);
                    layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                layoutParams.gravity = Gravity.CENTER;
                ll_filters.setLayoutParams(layoutParams);
                mBottomFunctionView.addView(ll_filters);
            }

            @Override
            public void removeFilterBar(RelativeLayout ll_filters) {
                mBottomFunctionView.removeView(ll_filters);
            }
        });
        // tlView drives the photo editor bar: its add callback builds or shows the bar and its
        // remove callback hides it.
        tlView.setPhotoEditorClickListener(new LibCollageView.onPhotoEditorClickListener() {
            @Override
            public void addEditorBar(RelativeLayout ll_editor_menu) {
                AddPhotoEditor();
            }

            @Override
            public void removeEditorBar(RelativeLayout ll_editor_menu) {
                hidePhotoEditor();
            }
        });

        // Touches on the editor layout or the root layout are consumed and close the editor bar.
        mLayoutPhotoEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhotoEditor();
                return true;
            }
        });

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhotoEditor();
                return true;
            }
        });

        // 屏幕高度的计算
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Measures the visible window height on the first layout pass and removes
                        // itself; mCollageViewUtil is assigned by then because layout happens
                        // after onCreate returns.
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = r.bottom - r.top;
                        mCollageViewUtil.setScreenHeight(screenHeight);
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });


        // 长按，松开显示对比
        iv_contract = findViewById(R.id.iv_contract);
        // Hidden until the frame-compare flag turns true.
        iv_contract.setVisibility(View.GONE);
        iv_contract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button calls showFrameContact(false) and release calls it with true;
                // every touch event is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tlView.showFrameContact(false);
                    CollageFramePoint.flurryFrameViewBtn("frame_contrast");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tlView.showFrameContact(true);
                }
                return true;
            }
        });
        frameContractLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    iv_contract.setVisibility(View.VISIBLE);
                } else {
                    iv_contract.setVisibility(View.GONE);
                }
            }
        });
        // Pushes the current flag so the button matches it from the start.
        frameContractLive.setValue(isFrameContract);
        res_download_fail_toast = findViewById(R.id.res_download_fail_toast);
        res_download_fail_toast.setVisibility(View.GONE);

    }

    /**
     * Hold-to-compare button; its visibility follows frameContractLive.
     */
    private View iv_contract;

    /**
     * Hides the hint when only one photo was passed; with several, a long-press on a photo shows
     * the swap text, and its release or any tap hides it again.
     */
    private void initTextMessageView() {
        mTxtMessage = (TextView) findViewById(R.id.txt_message);
        if (mScrImageUriList != null && mScrImageUriList.size() == 1) {
            mTxtMessage.setVisibility(View.INVISIBLE);
        }
        tlView.mItemlistener = new LibCollageView.OnItemClickListener() {
            @Override
            public void ItemClick(View view) {
                mTxtMessage.setVisibility(View.INVISIBLE);
            }
        };
        tlView.mItemLonglistener = new LibCollageView.OnItemLongClickListener() {
            @Override
            public void ItemLongClick(View view, int index) {
                String headMessage = getString(R.string.exchangeimage);
                mTxtMessage.setText(headMessage);
                if (mScrImageUriList != null && mScrImageUriList.size() != 1) {
                    mTxtMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void itemLongClickUp() {
                if (mTxtMessage != null) {
                    mTxtMessage.setVisibility(View.GONE);
                }
            }
        };
    }

    private void showBottomViewContainer() {
        mCollageViewUtil.showBottomViewContainer(mCurrentRatio);
    }

    private void hideBottomViewContainer() {
        mCollageViewUtil.hideBottomViewContainer(mCurrentRatio);
    }

    protected void onStickerItemClicked() {
        buildStickerListView();
        // Marks the sticker panel open and shows it 270 high; ActivityHelper.register runs again
        // here as in onCreate.
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_STICKER;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mViewStickerBarView, 270);
        ActivityHelper.register(this);
    }

    /**
     * A snap double-tap opens the tag bar without clearing the edit box.
     */
    public void onDoubleTapToShowTagBar() {
        tagBtnClick(true);
    }

    public void onSnapViewDelete() {

    }

    /**
     * Adds a text item preset with InstaTextView's app name.
     */
    public void onLabelItemClicked() {
        if (this.instaTextView != null) {
            this.instaTextView.addText(InstaTextView.getAppName());
        }
    }

    protected void onFrameItemClicked() {
        if (mOnlineFrameView == null) {
            mOnlineFrameView = new CollageOnlineFrameView(this);
            mOnlineFrameView.setOnFrameOnlineListener(new FrameOnlineListener(this, tlView));
        }
        // The compare button is shown only when a frame other than "ori" was chosen.
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_FRAME;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mOnlineFrameView, 240);
        // 显示是否在添加对比展示
        if (mBorderRes == null || "ori".equals(mBorderRes.getName())) {
            isFrameContract = false;
        } else {
            isFrameContract = true;
        }
        frameContractLive.setValue(isFrameContract);
    }

    public void onAddItemCLick() {
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            // Caps the collage at 20 photos: with 7 photos the picker is allowed 13 more, and at
            // exactly 20 a toast is shown instead.
            if (mSrcBitmaps.size() == 20) {
                Toast.makeText(this, "you can add maximum 20 photos", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, CollageAddPhotoSelector.class);
            intent.putExtra("add_size", 20 - mSrcBitmaps.size());
            startActivityForResult(intent, ADD_SELECT_CODE);
            // Opening the picker dismisses the add marker and stores add_tip_btn, which
            // initAddFuncTip checks to keep it hidden.
            if (viewTemplateBottomBar.findViewById(R.id.ly_add_rp).getVisibility() == View.VISIBLE) {
                viewTemplateBottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.GONE);
                PreferenceHelper.setValue(this, "collage_tip", "add_tip_btn", "true");
            }
        }
    }

    /**
     * Logs the given type under event "function_click".
     */
    protected void onMobClickType(String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("collage", type);
        EventLogger.logEvent("function_click", map);
    }

    private void onRatioItemClicked() {
        // 如果Ratio被选中
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && ratio_fl.isSelected()) {
            return;
        }
        // Like the other tabs, a re-tap while selected does nothing. The saved index is read
        // before the view may be built; a newly built view selects it after 150 ms, a reused one
        // at once.
        int lastIndex = CollageUtil.getInstance(this).getLastCanvasRatioIndex();
        boolean createView = buildRatioView();
        // 如果容器没有被显示，则显示容器
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
            LogFlurry.adjustLog("shadow_show");
        }
        mLayoutContainer.addView(mCollageRatioView);
        if (createView) {
            mHandler.postDelayed(()-> mCollageRatioView.selectedItem(lastIndex), 150);
        } else {
            mCollageRatioView.selectedItem(lastIndex);
        }
        layout_fl.setSelected(false);
        ratio_fl.setSelected(true);
        adjust_fl.setSelected(false);
    }

    public void onTemplateBgItemClicked() {
        // buildTemplateBgView runs first so mBgView exists when the panel opens at height 210.
        buildTemplateBgView();
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_BG;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mBgView, 210);
    }

    public void onTemplateItemClicked() {
        // 如果Layout被选中
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && layout_fl.isSelected()) {
            return;
        }
        // 如果容器没有被显示，则显示容器
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
            LogFlurry.adjustLog("shadow_show");
        }
        // The list is refreshed before it is shown and added only when not already a child, so it
        // is never attached twice.
        updateTemplateListView();// 更新布局
        if (mLayoutContainer.indexOfChild(mTemplateListView) < 0) {
            mLayoutContainer.addView(mTemplateListView);
        }
        layout_fl.setSelected(true);
        ratio_fl.setSelected(false);
        adjust_fl.setSelected(false);
    }

    /**
     * Builds the template list once, then reloads its data when the photo count changed since the
     * last call and otherwise just reselects. mLastPhotoNum is updated at once, before the async
     * data returns.
     */
    private void updateTemplateListView() {
        if (mTemplateListView == null) {
            mTemplateListView = new NewCollageTemplateListView(this);
            mTemplateListView.setTemplateChangedListener(new NewCollageTemplateAdapter.OnTemplateChangedListener() {

                @Override
                public void onTemplateChanged(int templateIndex, String tempName) {
                    tlView.resetPopupWindow();
                    // A list tap stores the name for logging, remembers the index for the current
                    // photo count and applies the template without reloading the list.
                    mLastTemplateName = "template_" + tempName;
                    // 记录模板位置
                    CollageUtil.getInstance(CollagePicActivity.this).setLastTemplateIndex(templateIndex,
                            mPhotoNum);
                    updateTemplateData(templateIndex, false);
                }

            });
        }
        // 有上一次选中的图片数量，记住上次选中位置
        int phpoPosition = CollageUtil.getInstance(this).getLastPosition(mPhotoNum);
        Log.d(TAG, "updateTemplateListView: lastIndex=" + phpoPosition
                + ",mPhotoNum=" + mPhotoNum
                + ",mLastPhotoNum=" + mLastPhotoNum);
        // 重新获取数据
        if (mPhotoNum != mLastPhotoNum) {
            // Example: the first call with 4 photos finds mLastPhotoNum 0, so data is fetched;
            // after the list takes it, the remembered position is selected 100 ms later on
            // mHandler.
            NewTemplateManager.getInstance(this).getTemplateInfoList(mPhotoNum,
                    new NewTemplateManager.OnTemplateInfoListener() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onComplete(int photosNum, List<NewTemplateInfo> infoList, List<String> nameList) {
                            // Data arriving after onDestroy cleared the list view is dropped.
                            if (nameList == null || mTemplateListView == null) {
                                return;
                            }
                            runOnUiThread(() -> mTemplateListView.setTemplateData(nameList, mPhotoNum, () -> {
                                // 重新设置选中的位置
                                mHandler.postDelayed(() -> mTemplateListView.selectedLastItem(phpoPosition), 100);
                            }));

                        }
                    });
        } else {
            mTemplateListView.selectedLastItem(phpoPosition);
        }
        mLastPhotoNum = mPhotoNum;
    }

    /**
     * Closes whatever else is open before showing the filter panel at height 220: the bottom
     * container, a function panel (keeping the selection rectangle while the editor bar is up),
     * and the editor bar without clearing the rectangle, so the selected photo stays marked.
     */
    private void onFilterItemClick() {

        buildFilterView();

        if (mCollageViewUtil.isShowBottomContainer()) {
            hideBottomViewContainer();
        }

        if (mCollageViewUtil.isShowBottomFunction()) {
            hideBottomFunctionView(!isShownPhotoEditorBar);
        }

        if (isShownPhotoEditorBar) {
            hidePhotoEditor(false);
        }

        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_FILTER;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mFiltersNewBar, 220);
    }

    /**
     * Mix changes are dropped while a job runs or no filter is chosen. Single-photo mode sends
     * value / 100 to a new GPU filter, e.g. 40 gives 0.4; the all-photos path also stores the
     * value in filterRes.
     */
    private void filterValueChanged(int value) {
        if (isFiltering || filterRes == null) {
            return;
        }
        isFiltering = true;

        if (filterRes != null) {
            if (isSingleFilter) {

                showProcessDialog();

                GPUImageFilter filter = GPUFilter
                        .createFilterForType(CollagePicActivity.this, filterRes.getFilterType());
                float percent = value / 100.0f;
                filter.setMix(percent);
                tlView.setFilter(filter, new LibCollageView.OnAllFiltersChange() {
                    @Override
                    public void onCompleted() {
                        dismissProcessDialog();
                        isFiltering = false;
                    }
                });

            } else {
                showProcessDialog();

                filterRes.setMix(value);
                FilterRes ae = new FilterRes();
                ae.setFilterType(filterRes.getFilterType());

                tlView.setAllFilter(CollagePicActivity.this, ae, value, new LibCollageView.OnAllFiltersChange() {
                    @Override
                    public void onCompleted() {
                        dismissProcessDialog();
                        isFiltering = false;
                    }
                });
            }
        }
    }

    /**
     * Built once; handles gallery pick, blur, colour, gradient and image backgrounds, hue and
     * confirm.
     */
    private void buildTemplateBgView() {
        if (mBgView != null) {
            return;
        }
        mBgView = new CollageBgGroupView(this);
        mBgView.setOnViewBgItemChangeListener(new CollageBgGroupView.OnViewBgItemChangeListener() {

            @Override
            public void onBgSelect() {
                // Picks from external image media; the result comes back as BG_PICK_IMAGE.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, BG_PICK_IMAGE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("BgClick", "select");
                EventLogger.logEvent("Collage", map);
            }

            @Override
            public void onBgBlur(int progress) {
                // Blur from the panel: the strength is saved, the background blurred, and the
                // group set to "bg_local" with no item name.
                mBlurProgress = progress;
                float value = progress / 100.0f;
                setBlurBackground(value);
                isUseBlurBg = true;
                bgGroupName = "bg_local";
                mLastUseBgName = "";
            }

            @Override
            public void onBgItemChange(WBRes wbResource, String stringId) {

                // Re-tapping the confirmed background only restores its saved hue progress. While
                // nowBgString is still empty, a pick always counts as new and leaves nowBgString
                // for onSureClick to set.
                if (wbResource != null) {
                    isUseBlurBg = false;
                    boolean isNewBg = true;
                    try {

                        mLastUseBgName = wbResource.getName();
                        if (!TextUtils.isEmpty(mLastUseBgName) && !TextUtils.isEmpty(nowBgString)) {
                            if (mLastUseBgName.equals(nowBgString)) {
                                // 相同bg只恢复进度，不重新设置背景
                                mBgView.setSeekBarProgress(nowHueProgress);
                                isNewBg = false;
                            }
                            nowBgString = mLastUseBgName;
                        }

                        if (isNewBg) {
                            // Colour items also set tlView.backgroundColor; online images are
                            // decoded from their file, and local ones tile when their fit type is
                            // TITLE. Each path calls resetPopupWindow before setSquareBackground.
                            if (wbResource instanceof WBColorRes) {
                                WBColorRes colorItem = (WBColorRes) wbResource;
                                colorItem.setContext(CollagePicActivity.this);
                                ColorDrawable bgDrawable = new ColorDrawable(colorItem.getColorValue());
                                tlView.backgroundColor = colorItem.getColorValue();
                                tlView.resetPopupWindow();
                                tlView.setSquareBackground(bgDrawable);
                                bgGroupName = "bg_color";
                            } else if (wbResource instanceof CollageGradientRes) {
                                CollageGradientRes gradientItem = (CollageGradientRes) wbResource;
                                gradientItem.setContext(CollagePicActivity.this);
                                GradientDrawable drawable = gradientItem.getGradientDrawable();
                                tlView.resetPopupWindow();
                                tlView.setSquareBackground(drawable);
                                bgGroupName = "bg_gradient";
                            } else if (wbResource instanceof CollageBgRes) {
                                CollageBgRes bgRes = (CollageBgRes) wbResource;
                                bgRes.setContext(CollagePicActivity.this);
                                if (bgRes.getImageType() == WBRes.LocationType.ONLINE) {// 从网络来的图片
                                    Bitmap bitmap = BitmapFactory.decodeFile(bgRes.getImageFileName());
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        BitmapDrawable bmp = new BitmapDrawable(getResources(), bitmap);
                                        bmp.setDither(true);
                                        tlView.resetPopupWindow();
                                        tlView.setSquareBackground(bmp);
                                    }

                                } else {
                                    Bitmap bmp = bgRes.getLocalImageBitmap();
                                    if (bmp != null && !bmp.isRecycled()) {
                                        BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bmp);
                                        if (bgRes.getFitType() == WBImageRes.FitType.TITLE) {
                                            bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        }
                                        bgDrawable.setDither(true);
                                        tlView.resetPopupWindow();
                                        tlView.setSquareBackground(bgDrawable);
                                    }
                                }
                                // Image backgrounds are logged under "bg_" plus the panel's string
                                // id.
                                bgGroupName = "bg_" + stringId;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The click is logged under the current group name, which the colour, gradient
                    // or image branch has just set when the background was new.
                    if (!TextUtils.isEmpty(mLastUseBgName) && !TextUtils.isEmpty(bgGroupName)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("Click", mLastUseBgName);
                        EventLogger.logEvent(bgGroupName, map);
                    }

                }
            }

            @Override
            public void onBlurSelect(int progress) {

                // When a live background differs from the first photo, the blur source switches to
                // that photo; when bgBitmap is null setBlurBackground picks the same photo.
                mBlurProgress = progress;
                float value = progress / 100.0f;

                if (bgBitmap != null && !bgBitmap.isRecycled() && mSrcBitmaps.get(0) != null) {
                    if (bgBitmap != mSrcBitmaps.get(0)) {
                        bgBitmap = mSrcBitmaps.get(0);
                    }
                }
                setBlurBackground(value);
                isUseBlurBg = true;
                bgGroupName = "bg_local";
                mLastUseBgName = "";
            }

            @Override
            public void onSureClick() {
                // Confirm commits the picked name and hue progress that the re-tap check compares
                // against.
                if (!TextUtils.isEmpty(mLastUseBgName)) {
                    nowBgString = mLastUseBgName;
                }
                nowHueProgress = hueProgress;
                hideBottomFunctionView();
            }

            @Override
            public void showProgress() {
                showDownloading();
            }

            @Override
            public void hideProgress() {
                hideDownloading();
            }

            @Override
            public void onBgHue(float hueValue) {
                // Hue changes are applied to tlView and processed at once; setBlurBackground
                // resets hue to 0.
                tlView.setHueValue(hueValue);
                tlView.handleImage();
            }

        });
    }

    // 用以管理相关bg
    int hueProgress = 50;

    /**
     * Runs initAddFuncTip 500 ms later on a new handler.
     */
    public void enableAddTips() {
        new Handler().postDelayed(this::initAddFuncTip, 500);
    }

    public void initAddFuncTip() {
        // Two preference flags in "collage_tip": add_tip_btn, once set, keeps the add marker
        // hidden; add_tip lets the full-screen guide appear only while unset. Tapping the guide
        // closes it and shows the marker, while tapping its content or button also opens the
        // picker and sets add_tip_btn.
        String bottomTip = PreferenceHelper.getValue(this, "collage_tip", "add_tip_btn");
        if (TextUtils.isEmpty(bottomTip)) {
            String addTip = PreferenceHelper.getValue(this, "collage_tip", "add_tip");
            if (TextUtils.isEmpty(addTip)) {
                // 先切换到add，接着出现指引
                HorizontalScrollView effectLayout = (HorizontalScrollView) findViewById(R.id.bottom_scroll_view);
                effectLayout.smoothScrollTo((int) (ScreenUtil.getScreenWidth(this) * 18f / 11), 0);

                @SuppressLint("InflateParams")
                final View addTipView = LayoutInflater.from(this).inflate(R.layout.collage_func_add_tip, null, false);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.addView(addTipView, layoutParams);
                // Stored as soon as the guide is added, so later calls skip the guide even if it
                // was closed without using add.
                PreferenceHelper.setValue(this, "collage_tip", "add_tip", "true");
                addTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(addTipView);
                        viewTemplateBottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.VISIBLE);
                    }
                });

                addTipView.findViewById(R.id.add_tip_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(addTipView);
                        onAddItemCLick();
                        viewTemplateBottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.VISIBLE);
                        PreferenceHelper.setValue(CollagePicActivity.this, "collage_tip", "add_tip_btn", "true");
                    }
                });
                addTipView.findViewById(R.id.add_tip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(addTipView);
                        onAddItemCLick();
                        viewTemplateBottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.VISIBLE);
                        PreferenceHelper.setValue(CollagePicActivity.this, "collage_tip", "add_tip_btn", "true");
                    }
                });
            }
        } else {
            viewTemplateBottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.GONE);
        }
    }

    boolean isUseBlurBg = false;
    protected String bgGroupName = "";
    // 当前选中的bg名称
    private String nowBgString = "";
    /**
     * Hue progress at the last background confirm; restored when the same background is tapped
     * again.
     */
    protected int nowHueProgress = 50;
    // 记录上次使用bg
    private String mLastUseBgName = "";
    /**
     * Top margin in pixels for the edit box, set in initKeyListener.
     */
    protected int edittext_top_margin = 0;
    /**
     * True while the download indicator shows; the back key hides it before anything else below
     * text editing.
     */
    boolean isShowLoading = false;

    /**
     * Both download-indicator methods post to the main thread, so callers on any thread can use
     * them.
     */
    public void showDownloading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isShowLoading = true;
                findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideDownloading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isShowLoading = false;
                findViewById(R.id.download_anim).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the failure banner for 2 seconds; calls while it is up are ignored rather than
     * extending it.
     */
    public void downloadFailed() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (res_download_fail_toast.getVisibility() == View.VISIBLE) {
                    return;
                }
                res_download_fail_toast.setVisibility(View.VISIBLE);
                res_download_fail_toast.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        res_download_fail_toast.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Back closes one layer per press in this order: text editing, download indicator, function
     * panel (also hiding the compare button), editor bar, bottom container, then the exit flow.
     * The method returns true only when the indicator was hidden.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null && instaTextView.handleBackKey()) {
                return false;
            } else if (isShowLoading) {
                hideDownloading();
                return true;
            } else if (mCollageViewUtil.isShowBottomFunction()) {// 如果底部存在view,点击隐藏
                if (frameContractLive != null) {
                    isFrameContract = false;
                    frameContractLive.setValue(Boolean.FALSE);
                }
                hideBottomFunctionView();
            } else if (isShownPhotoEditorBar) {
                hidePhotoEditor();
                tlView.clearViewDrawRectangle();
            } else if (mCollageViewUtil.isShowBottomContainer()) {// 如果底部存在layout、bg
                hideBottomViewContainer();
            } else {
                backWithDialog();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and tlView are set up first, initKeyListener needs tlView, and CollageViewUtil
        // receives its views and containers before the crop starts, so the crop callbacks find
        // everything wired.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 加载文字字体
        List<Typeface> typefaceList = new LinkedList<>();
        FontManager fontManager = new FontManager(this);
        int count = fontManager.getCount();
        // Fonts without a typeface are skipped. The list is given to InstaTextView, which holds it.
        for (int i = 0; i < count; i++) {
            FontRes fontRes = fontManager.getRes(i);
            if (fontRes.getTypeface(getApplicationContext()) != null) {
                typefaceList.add(fontRes.getTypeface(getApplicationContext()));
            }
        }
        InstaTextView.setTfList(typefaceList);
        InstaTextView.setAppName("SquareLite");
        // The launching intent must carry the "uris" list; its size sets mPhotoNum before any
        // crop.
        mScrImageUriList = getIntent().getParcelableArrayListExtra("uris");
        mPhotoNum = mScrImageUriList.size();
        initView();
        // The swap hint and the cell click/long-press listeners that drive it.
        initTextMessageView();
        findViewById(R.id.save_anim).setVisibility(View.GONE);
        initKeyListener();
        mCollageViewUtil = CollageViewUtil.getInstance(this);
        mCollageViewUtil.setScreenResizeViews(new View[]{viewTemplateTopBar, ad_banner, mCollageViewContainer});
        mCollageViewUtil.setBottomLayoutContainer(mBottomTemplateContainer);
        mCollageViewUtil.setBottomFunctionView(mBottomFunctionView);
        mCollageViewUtil.setCollageContainer(mCollageViewContainer);
        mCollageViewUtil.setLayoutContainer(mLayoutContainer);
        // 计算切图大小
        int cropSize = CollageViewUtil.getCollageCropSize(this, mScrImageUriList.size());
        // Crop callbacks post their work to the main thread; success stores the bitmaps and loads
        // the template CollageUtil gives for this count, while an empty result closes the dialog
        // with a toast.
        BitmapCropUtil.asyncBitmapCrop(this, mScrImageUriList, cropSize, new BitmapCropUtil.OnCollageBitmapCropListener() {
            @Override
            public void onBitmapCropFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                    }
                });
            }

            @Override
            public void onBitmapCropStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProcessDialog();
                    }
                });
            }

            @Override
            public void onBitmapCropSuccess(final List<Bitmap> bitmaps) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrcBitmaps = bitmaps;
                        if (mSrcBitmaps != null && mSrcBitmaps.size() >= 1) {
                            int index = CollageUtil.getInstance(CollagePicActivity.this).getLastPosition(mPhotoNum);
                            updateTemplateData(index, true);
                            return;
                        }
                        dismissProcessDialog();
                        Toast.makeText(CollagePicActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void findshEditing() {
                mCollageViewUtil.scrollReset();
            }

            @Override
            public void startEditing() {
                mCollageViewUtil.scrollTop();
            }
        });
        ActivityHelper.register(this);
        // Links the text layer and the collage's sticker canvas both ways; onDestroy clears the
        // collage side.
        instaTextView.getShowTextView().setStickerCanvasView(tlView.getSfcView_faces());
        tlView.addStickerStateCallSpreader(instaTextView.getShowTextView());
        if (getAdSetting() == EnumAd.TopAD) {
            loadAdmobNormalAd(ad_banner);
        }
        mBackAdUtil = new BackAdUtil();
        mBackAdUtil.initBackNativeAD(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("collage1", "show");
        EventLogger.logEvent("collage", map);
        // Mask rotation is reset to its default on each launch.
        CollageUtil.getInstance(this).setMaskRotation(CollageUtil.ROTATION_DEFAULT_VALUE);
        mAdjustUtil = new AdjustUtil(this);
        mAdjustUtil.initMaskJustValue();
    }

    @Override
    protected void onResume() {
        // On return from another screen, sharing is allowed again, the chosen frame is re-added,
        // and rotation is reapplied once photos and a template exist.
        super.onResume();

        sharing = false;

        if (mBorderRes != null) {
            tlView.addFrame(mBorderRes);
        }
        if (tlView != null) {
            // 当前数据不为空，才赋值，避免出现内部数据为空还重置
            if (mSrcBitmaps != null && mTemplateRes != null) {
                tlView.setRotationDegree(tlView.getRotationDegree());
            }
        }
        isJumped = false;
    }

    protected void scrollReset() {
        mCollageViewUtil.scrollReset();
    }

    protected void scrollTop() {
        mCollageViewUtil.scrollTop();
    }

    protected InputMethodManager imm;
    protected EditText editTagText;
    /**
     * Non-null exactly while the tag bar is shown; tagBtnClick and hideSnapView toggle on it.
     */
    protected TagNewBarView tagNewBar;
    protected DragSnapView dragSnapView;
    protected KeyboardLayout root_tag_text;
    /**
     * Source of the blurred background: a picked image or the first source photo; recycled on
     * change only when it is not that photo, and in onDestroy.
     */
    protected Bitmap bgBitmap;

    private Bitmap mFilterShowBitmap;

    /**
     * Toggles the tag bar: the first call scrolls the collage up, builds and shows the bar and
     * clears the box unless it came from a double-tap; the next call closes it through
     * hideSnapView.
     */
    public void tagBtnClick(boolean isDoubleClick) {
        if (tagNewBar == null) {
            mCollageViewUtil.scrollTop();
            tagNewBar = new TagNewBarView(this, editTagText, imm);
            if (!isDoubleClick) {
                clearEditTagText();
            }
            tagNewBar.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {
                @Override
                public void onTagNewBarDoneClicked() {
                    hideSnapView();
                }

                @Override
                public void onTagNewBarKeyboardClicked() {
                    addTagClick(false);
                }
            });
            snap_layout.addView(tagNewBar);
            tagNewBar.showBar();
        } else {
            hideSnapView();
        }
    }

    /**
     * 设置模糊背景
     *
     * @param blur
     */
    protected void setBlurBackground(float blur) {
        // Does nothing without source photos and swallows every error. Hue is reset to 0, the
        // source defaults to the first photo, and a copy scaled with sizes 400, 400 (retried at
        // 200, 200) is blurred by blur × 55 pixels, truncated: 0.2 gives 11 and 0.5 gives 27,
        // while 0 leaves it sharp.
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            try {
                tlView.setHueValue(0.0f);
                tlView.handleImage();
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    bgBitmap = mSrcBitmaps.get(0);
                }
                Bitmap blurBmp = BitmapUtils.scale(bgBitmap, 400, 400);
                if (blurBmp == null || blurBmp.isRecycled()) {
                    try {
                        blurBmp = BitmapUtils.scale(bgBitmap, 200, 200);
                    } catch (Exception ex) {

                    }
                }

                if (blur != 0) {
                    if (blurBmp != null && !blurBmp.isRecycled()) {
                        int blurPixel = (int) (blur * 55.0f);
                        try {
                            blurBmp = FastBlurFilter.blur(blurBmp, blurPixel, true);
                        } catch (Exception ex) {
                        }
                    }
                }
                if (blurBmp != null && !blurBmp.isRecycled()) {
                    BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), blurBmp);
                    bgDrawable.setDither(true);
                    tlView.setSquareBackground(bgDrawable);
                }
            } catch (Exception ex) {

            }
        }
    }

    public void updateCollageStyle(int inner, int outer, boolean isChanged) {
        // Passes outer before inner to setCollageStyle, the reverse of this method's parameter
        // order.
        tlView.setCollageStyle(mTemplateRes, outer, inner, isChanged);
    }

    public EnumAd getAdSetting() {
        // Fixed to TopAD here, which makes onCreate call loadAdmobNormalAd.
        return EnumAd.TopAD;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After a restore, panels that already exist reload their data.
        super.onRestoreInstanceState(savedInstanceState);
        if (mBgView != null) {
            mBgView.getData();
        }
        if (mOnlineFrameView != null) {
            mOnlineFrameView.getData();
        }
        if (mViewStickerBarView != null) {
            mViewStickerBarView.initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the text layer callbacks and clears the collage before the bitmaps it shows are
        // recycled; super.onDestroy runs last.
        if (tlView != null) {
            tlView.clearStickerStateCallSpreader();
            tlView.resetCollageViewAndClearBitmap();
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        if (mFilterShowBitmap != null && !mFilterShowBitmap.isRecycled()) {
            mFilterShowBitmap.recycle();
        }
        mFilterShowBitmap = null;
        if (mTemplateListView != null) {
            mTemplateListView.destroyView();
            mTemplateListView = null;
        }
        if (mCollageViewUtil != null) {
            mCollageViewUtil.dispose();
            mCollageViewUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Cleared in every onResume.
     */
    protected boolean isJumped = false;

    /**
     * Receives the rendered collage with snaps drawn, or null when rendering gave none; empty
     * here.
     */
    public void onShareClick(Bitmap shareBitmap) {
    }

    // 切换布局
    private void topCollageViewLayout() {
        // Places the collage for an open bottom area at the current ratio.
        mCollageViewUtil.topCollageViewLayout(mCurrentRatio, false);
    }

}
