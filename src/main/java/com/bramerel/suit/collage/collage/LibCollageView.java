/*
 * Lays out a photo collage inside one RelativeLayout. A template gives cell rectangles in a
 * 3060-unit space, and each cell is a masked, zoomable image view placed by scaling those
 * rectangles to the current view size. Unfiltered sources sit in mSrcBitmapList by cell index,
 * while filtered copies sit in mSrc2FilterMap keyed by their source bitmap, so flips, rotations,
 * swaps and re-filters must keep both in step and recycle what they replace. Selection, long-press
 * swapping and split-line dragging through handle views share state in fields such as m_vSel,
 * isLongMode, imgExchanger and dragView. getOutputImage composes background, cells, frame and
 * stickers into one bitmap at a requested width.
 */
package com.bramerel.suit.collage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.ResUtil;
import com.bramerel.suit.collage.view.CollageIgnoreRecycleImageViewBg;
import com.bramerel.suit.collage.widget.filters.LibCollageFilterBarView;
import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageFramesViewProcess;
import com.bramerel.suit.collage.widget.sticker_online.CollageOnlineSticker;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerPoints;

import analytics.EventLogger;

import bitmap.BitmapUtils;
import com.miribex.lib.filter.listener.OnPostFilteredListener;
import com.miribex.instafilter.GPUFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;
import org.obvivex.syssnap.DragSnapView;


/**
 * Also serves as an AdapterView item listener, which reports an item's frame-layout box to
 * listener. It is the sticker layer's state callback too, and forwards most sticker events to
 * every registered spreader.
 */
public class LibCollageView extends RelativeLayout implements AdapterView.OnItemClickListener, StickerStateCallback {
    private onPhotoEditorClickListener mPhotoEditorClickListener;
    public onFilterClickListener filterListener;
    private PopupWindow popupwindow;
    /**
     * Number of cell views initView creates once. Every per-cell loop indexes into that fixed
     * array, and setItemFilter compares filterIndex against its length.
     */
    private final static int INIT_MASK_COUNT = 20;
    /**
     * Cell i here corresponds to source i in mSrcBitmapList and to entry i in the template's
     * collage info list; layout, export and filtering all rely on that shared index.
     */
    private LibMaskImageViewTouch[] mMaskImageViewList;
    private FrameLayout mMaskViewContainer;
    FrameLayout moveViewParent;
    ImageView curMoveImageView;
    private Drawable mBackgroundDrawable;
    /**
     * Number of cells the per-cell loops visit. setImageCount keeps it at the larger of the
     * previous and new counts, so views left over from a bigger earlier layout are still visited
     * and hidden.
     */
    private int mMaskCount = 0;
    /**
     * Image count from the latest setImageCount. setCollageImages shows only cells below this
     * count.
     */
    private int mLastMaskCount = 0;
    /**
     * Frame widths last passed to changeLayout. A value of -1 there means the template's own width
     * is kept. layoutCompose copies these back into every cell when asked to reset frames.
     */
    private int mInnerWidth = 0;
    private int mOuterWidth = 0;
    /**
     * Stored only for normal-mode templates. onLayout re-applies it whenever it is nonzero.
     */
    private int mRotation = 0;
    /**
     * Corner radius pushed to every cell on each layout pass and by changeMaskRadius.
     */
    private float mRadius = 0f;
    private FilterRes currentFilterRes;
    /**
     * Carries a source bitmap while a swap is pending: first the long-pressed cell's source, then,
     * inside ExchangeImage, the drop target's source, so each can be written into the other slot.
     */
    public Bitmap m_vOriginalBitmap;
    private CollageIgnoreRecycleImageViewBg img_bg;
    Bitmap mProcessedBitmap;
    /**
     * True from a long press until a swap runs or the long-press gesture ends. ExchangeImage does
     * nothing while it is false.
     */
    public Boolean imgExchanger = false;
    public int backgroundColor = Color.WHITE; // DEFAULT BACKGROUND COLOR
    public OnItemClickListener mItemlistener;
    public OnItemLongClickListener mItemLonglistener;
    private CollageFramesViewProcess mFrameView;
    private CollageFrameBorderRes mBorderRes;// 網格 還是 線框
    ImageView img_fg;
    /**
     * m_vSel is the cell that the filter, flip, rotate and bitmap setters act on; m_vSelOri is the
     * long-pressed origin of a pending swap.
     */
    LibMaskImageViewTouch m_vSel, m_vSelOri;
    DragSnapView mDragSnapView;
    /**
     * Its size, not mMaskCount, bounds the lookups in getViewBitmap, getViewBitmapFiltered,
     * setSelectIndexRectColor and getLongUpPointFromViewIndex.
     */
    private List<Bitmap> mSrcBitmapList;
    /**
     * Source bitmap of the selected cell, refreshed on click, flip and rotation. Both setFilter
     * methods filter this bitmap and store the result under it as key.
     */
    private Bitmap mResourceBmp;
    private Bitmap backgroundBitmap;
    /**
     * Collage size in pixels, set by setCollageStyle. The 720 defaults apply until then, and
     * getOutputImage falls back to the measured size when either is below 1.
     */
    int mHeight = 720;

    int mWidth = 720;
    private float mMaxZoom = 2.5f, mMinZoom = .3f;
    /**
     * Half the width of the last bitmap placed through setViewBitmap; each new sticker is built
     * with it.
     */
    int viewWidth = 720;
    GPUImageFilter currentFilter;
    Bitmap picBitmap;
    private Context mContext;
    /**
     * Keyed by the source bitmap object, so when a cell's source is replaced the entry has to move
     * to the new object, as doReversal and doRotation do. Values are recycled when replaced and on
     * reset.
     */
    private final HashMap<Bitmap, Bitmap> mSrc2FilterMap = new HashMap<Bitmap, Bitmap>();
    StickerCanvasView sfcView_faces;
    Sticker mCurrentFace;
    /**
     * Receivers of forwarded sticker callbacks; created in initView, so it is non-null after
     * construction.
     */
    private List<StickerStateCallback> stickerStateCallSpreaders;
    /**
     * Bitmaps handed to addSticker, kept so editButtonClicked can recycle the one whose sticker it
     * deletes.
     */
    private final List<Bitmap> stickerBitmapList = new ArrayList<Bitmap>();
    public OnViewItemClickListener listener;
    private float mHueValue = 0f;
    /**
     * Split-line handles currently in mTouchImgLayout. When it is non-empty the handles are on
     * screen, and layout changes must move or rebuild them.
     */
    List<ImageView> lstTouchImageViews = new ArrayList<ImageView>();
    FrameLayout mTouchImgLayout;
    /**
     * Cell index of the next step in setItemFilter's chain. It is reset to 0 whenever a chain
     * ends, so the next run starts at cell 0.
     */
    int filterIndex = 0;
    LibTemplateRes mComposeInfo;
    /**
     * Side of each square split-line handle in pixels, from 36 dp.
     */
    int imageWidth = ScreenUtil.dip2px(getContext(), 36.0f);
    ImageView borderView;
    /**
     * Handle being pressed. ImgDragOnTouchListener sets it on touch-down and clears it on
     * touch-up, and LayoutDragOnTouchListener reads it while moving.
     */
    private View dragView;
    /**
     * True while a handle drag is active. The handle layer's listener consumes events only in this
     * state.
     */
    private boolean mDragOnTouchDown = false;
    /**
     * True between a long press on a cell and the end of that gesture. While it is set,
     * onInterceptTouchEvent drives the floating preview and the swap.
     */
    private boolean isLongMode = false;
    /**
     * getLongUpPointFromViewIndex skips this index as a drop target; -1 matches no cell.
     */
    private int curDownIndex = -1;

    /**
     * Host hooks for the filter bar. onMaskTouchUp disposes the open bar and then hands it to
     * removeFilterBar.
     */
    public interface onFilterClickListener {
        void addFilterBar(RelativeLayout filter_bar);

        void removeFilterBar(RelativeLayout filter_bar);
    }

    /**
     * Host hooks for the editor bar. onMaskTouchUp calls addEditorBar when a cell stays selected
     * and removeEditorBar otherwise, passing null in both cases.
     */
    public interface onPhotoEditorClickListener {
        void addEditorBar(RelativeLayout filter_bar);

        void removeEditorBar(RelativeLayout filter_bar);
    }

    public interface OnItemClickListener {
        void ItemClick(View view);
    }

    /**
     * ItemLongClick receives the pressed cell and the value 2 from onMaskLongClick.
     * itemLongClickUp fires when the long-press gesture lifts in onInterceptTouchEvent.
     */
    public interface OnItemLongClickListener {
        void ItemLongClick(View view, int mode);

        void itemLongClickUp();
    }

    /**
     * Receives the clicked cell's index and its box, with the layout margins as position and the
     * layout width and height as size.
     */
    public interface OnViewItemClickListener {
        void onCollageViewItemClick(View view, int index, int leftMargin, int topMargin, int width, int height);
    }

    public LibCollageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LibCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public LibCollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Drops the selected cell's source from the list but never the last remaining one. Cell views
     * are not touched here. Needs m_vSel to be set.
     */
    public void deleteItem() {
        int index = m_vSel.getIndex();
        if (mSrcBitmapList.size() > 1) {
            mSrcBitmapList.remove(index);
        }
    }

    /**
     * Needs existing layout params, which a view has once it is added to a parent. The arguments
     * are height first, then width.
     */
    public void updateCollageSize(int hi, int wi) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = hi;
        lp.width = wi;
        setLayoutParams(lp);
    }

    /**
     * A repeating bitmap goes in as the view background so it tiles across the whole area; any
     * other drawable goes in as the image content. Either way the drawable is kept in
     * mBackgroundDrawable, which getOutputImage redraws at export size.
     */
    public void setSquareBackground(Drawable back) {
        mBackgroundDrawable = back;
        if (back instanceof BitmapDrawable) {
            if (((BitmapDrawable) back).getTileModeX() == Shader.TileMode.REPEAT) {
                img_bg.setImageDrawable(null);
                img_bg.setBackground(mBackgroundDrawable);
            } else {
                img_bg.setBackground(null);
                img_bg.setImageDrawable(mBackgroundDrawable);
            }
        } else {
            img_bg.setBackground(null);
            img_bg.setImageDrawable(mBackgroundDrawable);
        }
    }

    /**
     * Example: going from 4 images to 2 sets mMaskCount to 4 and mLastMaskCount to 2, so
     * setCollageImages still walks cells 2 and 3 and hides them. A later call with 3 gives max(2,
     * 3) = 3.
     */
    public void setImageCount(int count) {
        this.mMaskCount = Math.max(mLastMaskCount, count);
        this.mLastMaskCount = count;
    }

    /**
     * Resets to plain white through the overridden setBackgroundColor, which also recycles any
     * bitmap background.
     */
    public void noBg() {
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Colors the background image view, not this layout. The bitmap behind the previous drawable
     * and any background bitmap are recycled first. Then a ColorDrawable of the color becomes
     * mBackgroundDrawable, so exports paint the same color.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = Color.WHITE;
        if (mBackgroundDrawable != null) {
            recycleDrawable(mBackgroundDrawable);
            mBackgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            img_bg.setBackground(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        backgroundColor = color;
        mBackgroundDrawable = new ColorDrawable(color);
        img_bg.setBackgroundColor(color);
    }

    /**
     * New cells start invisible; the layout methods show a cell once it has a path and layout
     * params.
     */
    private LibMaskImageViewTouch creatMaskView() {
        LibMaskImageViewTouch obj = new LibMaskImageViewTouch(mContext);
        obj.setFitToScreen(true);
        obj.setVisibility(View.INVISIBLE);
        return obj;
    }

    /**
     * Scales a template rectangle by size / 3060, rounding origin and size separately and
     * rebuilding right and bottom from them. Example: size 1530 gives ratio 0.5, so rect (306,
     * 612, 1530, 3060) becomes left 153, top 306, width 612 and height 1224, that is (153, 306,
     * 765, 1530).
     */
    private Rect getLayoutPosition(int size, Rect rect) {
        float ratio = (float) size / 3060;
        int x_start = rect.left;
        int x_start_scale = (int) ((x_start * ratio) + 0.5f);
        int y_start = rect.top;
        int y_start_scale = (int) ((y_start * ratio) + 0.5f);
        int new_width = (int) (((rect.right - rect.left) * ratio) + 0.5f);
        int new_height = (int) (((rect.bottom - rect.top) * ratio) + 0.5f);
        Rect img_rect = new Rect();
        img_rect.left = x_start_scale;
        img_rect.top = y_start_scale;
        img_rect.right = img_rect.left + new_width;
        img_rect.bottom = img_rect.top + new_height;
        return img_rect;
    }

    public int getRotationDegree() {
        return mRotation;
    }

    /**
     * Without a template this returns at once. In shaped (non-normal) templates a rotation of 0
     * also returns at once, and any other value is replaced by 0 and not stored. In normal
     * templates the value is stored so onLayout can re-apply it. Every template cell then gets the
     * rotation, is redrawn and is made visible.
     */
    public void setRotationDegree(int rotation) {
        if (mComposeInfo == null) {
            return;
        }
        if (mComposeInfo.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
            if (rotation == 0) {
                return;
            }
            rotation = 0;
        } else {
            this.mRotation = rotation;
        }
        for (int i = 0; i < mComposeInfo.getCollageInfo().size(); ++i) {
            if (mComposeInfo.getCollageInfo().size() < 1) {
                mMaskImageViewList[i].setVisibility(INVISIBLE);
            } else {
                mMaskImageViewList[i].setRotationDegree(rotation);
                mMaskImageViewList[i].invalidate();
                mMaskImageViewList[i].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A cell whose collage info disables shadow gets none whatever is passed; the others follow
     * the argument. Each template cell is redrawn and made visible. Without a template nothing
     * happens.
     */
    public void setShadow(boolean isshowshadow) {
        if (mComposeInfo == null) {
            return;
        }
        for (int i = 0; i < mComposeInfo.getCollageInfo().size(); i++) {
            if (mComposeInfo.getCollageInfo().size() < 1) {
                mMaskImageViewList[i].setVisibility(INVISIBLE);
            } else {
                if (!mComposeInfo.getCollageInfo().get(i).isShowShadow()) {
                    mMaskImageViewList[i].setIsUsingShadow(false);
                } else {
                    mMaskImageViewList[i].setIsUsingShadow(isshowshadow);
                }
                mMaskImageViewList[i].invalidate();
                mMaskImageViewList[i].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shaped templates are placed in a square whose side is the shorter dimension, centered along
     * the longer one. Example: 1080 wide by 720 high gives shape_x_start 180 and ratio 720/3060 ≈
     * 0.2353, so a cell starting at template x 306 lands at 72 + 180 = 252. A width of -1 keeps
     * the cell's outer frame width, and an mInnerWidth of -1 keeps its inner one.
     */
    private void changeLayoutWithShape(int sourceHeight, int sourceWidth, int width) {
        if (mComposeInfo == null || mComposeInfo.getCollageInfo() == null) {
            return;
        }
        int shape_x_start = 0;
        int shape_y_start = 0;
        if (sourceWidth > sourceHeight) {
            shape_x_start = (sourceWidth - sourceHeight) / 2;
        } else {
            shape_y_start = (sourceHeight - sourceWidth) / 2;
        }
        float ratio = (float) Math.min(sourceWidth, sourceHeight) / 3060;

        for (int i = 0; i < mComposeInfo.getCollageInfo().size(); ++i) {
            if (mComposeInfo.getCollageInfo().size() < 1) {
                mMaskImageViewList[i].setVisibility(INVISIBLE);
            } else {
                LibCollageInfo obj = mComposeInfo.getCollageInfo().get(i);
                if (width != -1) obj.setOutFrameWidth(width);
                if (mInnerWidth != -1) obj.setInnerFrameWidth(mInnerWidth);
                final Rect imageRect1 = obj.GetRect(1);
                Path path = obj.getPath(ratio, ratio, imageRect1.left, imageRect1.top, 1);
                int w = imageRect1.right - imageRect1.left;
                int h = imageRect1.bottom - imageRect1.top;

                int x_start = imageRect1.left;
                int x_start_scale = (int) ((x_start * 1f * ratio) + 0.5f) + shape_x_start;
                int y_start = imageRect1.top;
                int y_start_scale = (int) ((y_start * 1f * ratio) + 0.5f) + shape_y_start;
                int new_width = (int) (((w * 1f) * ratio) + 0.5f);
                int new_height = (int) (((h * 1f) * ratio) + 0.5f);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new_width, new_height);
                lp.setMargins(x_start_scale, y_start_scale, 0, 0);
                lp.gravity = Gravity.LEFT;

                mMaskImageViewList[i].setLayoutParams(lp);
                mMaskImageViewList[i].setPath(path);
                mMaskImageViewList[i].setRadius((int) mRadius);
                mMaskImageViewList[i].invalidate();
                mMaskImageViewList[i].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Stores the frame widths before the template check, so they persist even when no template is
     * set yet. Shaped templates go to changeLayoutWithShape. Normal ones give GetRect the
     * height-to-width ratio and scale the result by width / 3060. Afterwards, shown handles are
     * moved because the points they mark may have shifted.
     */
    public void changeLayout(int inner, int width) {
        mInnerWidth = inner;
        mOuterWidth = width;
        if (mComposeInfo == null || mComposeInfo.getCollageInfo() == null) {
            return;
        }
        int sourceWidth = mWidth;
        int sourceHeight = mHeight;
        if (mComposeInfo.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
            changeLayoutWithShape(sourceHeight, sourceWidth, width);
            return;
        }
        float ratio = (float) sourceHeight / sourceWidth;
        float scaledRatio = (float) sourceWidth / 3060; // calculate ratios of current screen to standard screen (3060 * (scaledRatio x ratio))
        List<LibCollageInfo> infolist = mComposeInfo.getCollageInfo();
        for (int i = 0; i < infolist.size(); ++i) {
            LibCollageInfo obj = infolist.get(i);
            if (inner != -1) obj.setInnerFrameWidth(inner);
            if (width != -1) obj.setOutFrameWidth(width);

            final Rect imageRect = obj.GetRect(ratio);

            float x_start = imageRect.left;
            int x_start_scale = (int) ((x_start * scaledRatio * 1) + 0.5f);
            float y_start = imageRect.top;
            int y_start_scale = (int) ((y_start * scaledRatio * 1) + 0.5f);
            // Right and bottom edges are rounded on their own and the rounded origin is
            // subtracted, so two cells whose template edges coincide end and start on the same
            // pixel. Example: with scaledRatio 1080/3060 a shared edge at 1530 becomes 540 for
            // both cells.
            int new_width = (int) (imageRect.right * scaledRatio * 1 + 0.5f) - x_start_scale;
            int new_height = (int) ((imageRect.bottom * scaledRatio) * 1 + 0.5f) - y_start_scale;

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new_width, new_height);
            lp.setMargins(x_start_scale, y_start_scale, 0, 0);
            lp.gravity = Gravity.START;

            Path path =
                    obj.getPath(scaledRatio, scaledRatio, imageRect.left, imageRect.top, ratio);
            mMaskImageViewList[i].setLayoutParams(lp);
            mMaskImageViewList[i].setPath(path);
            mMaskImageViewList[i].setRadius((int) mRadius);
            mMaskImageViewList[i].invalidate();
            mMaskImageViewList[i].setVisibility(VISIBLE);
        }

        if (lstTouchImageViews.size() > 0) {
            changeTouchImagePosition();
        }
    }

    /**
     * Uses the same square placement as changeLayoutWithShape. When isUnset is false it also
     * reloads each cell's mask, collage info and display matrix and shows the cell; otherwise only
     * path and layout params change. With isResetFrame the stored outer width is copied into each
     * cell first.
     */
    private void layoutComposeWithShape(boolean isResetFrame, int sourceHeight, int sourceWidth
            , boolean isUnset) {
        int shape_x_start = 0;
        int shape_y_start = 0;
        if (sourceWidth > sourceHeight) {
            shape_x_start = (sourceWidth - sourceHeight) / 2;
        } else {
            shape_y_start = (sourceHeight - sourceWidth) / 2;
        }
        float ratio = (float) Math.min(sourceWidth, sourceHeight) / 3060;

        List<LibCollageInfo> infolist = mComposeInfo.getCollageInfo();

        for (int i = 0; i < infolist.size(); ++i) {
            LibCollageInfo obj = infolist.get(i);
            if (isResetFrame) obj.setOutFrameWidth(mOuterWidth);
            final Rect imageRect1 = obj.GetRect(1);
            int w = imageRect1.right - imageRect1.left;
            int h = imageRect1.bottom - imageRect1.top;

            int x_start = imageRect1.left;
            int x_start_scale = (int) ((x_start * ratio) + 0.5f) + shape_x_start;
            int y_start = imageRect1.top;
            int y_start_scale = (int) ((y_start * ratio) + 0.5f) + shape_y_start;
            int new_width = (int) (((w * 1f) * ratio) + 0.5f);
            int new_height = (int) (((h * 1f) * ratio) + 0.5f);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new_width, new_height);
            lp.setMargins(x_start_scale, y_start_scale, 0, 0);
            lp.gravity = Gravity.LEFT;
            Path path = obj.getPath(ratio, ratio, imageRect1.left, imageRect1.top, 1);
            if (!isUnset) {
                String maskName = obj.getMaskUri();
                if (obj.getMaskUri() == null) {
                    mMaskImageViewList[i].setMask(null);
                } else {
                    Bitmap mask = null;
                    // A mask named by a drawable resource is rasterised at the layout ratio; other
                    // masks come from the collage info. If rasterising throws, the cell gets no
                    // mask.
                    int maskId = ResUtil.getResIdByFieldName(maskName);
                    if (maskId != -1) {
                        try {
                            mask = getBitmapFromVectorDrawable(mContext, maskId, ratio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mask = obj.getMaskBitmap(getContext());
                    }
                    mMaskImageViewList[i].setMask(mask);
                }
                mMaskImageViewList[i].resetDisplayMatrix();
                mMaskImageViewList[i].setFitToScreen(true);
                mMaskImageViewList[i].setVisibility(View.VISIBLE);
                mMaskImageViewList[i].setCollageInfo(obj);
                mMaskImageViewList[i].invalidate();
            }

            mMaskImageViewList[i].setPath(path);
            mMaskImageViewList[i].setLayoutParams(lp);
        }
    }

    //矢量转位图
    private Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, float ratio) {
        // Scales the drawable's intrinsic size by ratio and stretches the drawable over the whole
        // bitmap. Example: a 3060 by 3060 drawable at ratio 0.2353 gives a 720 by 720 bitmap. A
        // size that truncates to 0 makes createBitmap throw, which layoutComposeWithShape catches.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap =
                Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * ratio), (int) (drawable.getIntrinsicHeight() * ratio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sends shaped templates to layoutComposeWithShape. For normal ones each cell is scaled as in
     * changeLayout, but width and height are rounded from the rectangle's size. isResetFrame
     * copies both stored frame widths into every cell. With isUnset false, mask, collage info,
     * corner and frame flags, display matrix and radius are set before the new geometry, and the
     * cell is shown.
     */
    private void layoutCompose(boolean isResetFrame, int sourceHeight, int sourceWidth,
                               boolean isUnset) {
        if (mComposeInfo == null) {
            return;
        }
        if (mComposeInfo.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
            layoutComposeWithShape(isResetFrame, sourceHeight, sourceWidth, isUnset);
            return;
        }
        float ratio = (float) sourceHeight / sourceWidth;
        float scaledRatio = (float) sourceWidth / 3060; // calculate ratios of current screen to standard screen (3060 * (scaledRatio x ratio))

        List<LibCollageInfo> infolist = mComposeInfo.getCollageInfo();
        for (int i = 0; i < infolist.size(); ++i) {
            LibCollageInfo obj = infolist.get(i);
            if (isResetFrame) {
                obj.setInnerFrameWidth(mInnerWidth);
                obj.setOutFrameWidth(mOuterWidth);
            }
            final Rect imageRect1 = obj.GetRect(ratio);
            float x_start = imageRect1.left;
            int x_start_scale = (int) ((x_start * scaledRatio * 1) + 0.5f);
            float y_start = imageRect1.top;
            int y_start_scale = (int) ((y_start * scaledRatio * 1) + 0.5f);
            int new_width = (int) ((imageRect1.right - imageRect1.left) * 1f * scaledRatio + 0.5f);
            int new_height = (int) ((imageRect1.bottom - imageRect1.top) * 1f * scaledRatio + 0.5f);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new_width, new_height);
            lp.setMargins(x_start_scale, y_start_scale, 0, 0);
            lp.gravity = Gravity.START;

            Path path =
                    obj.getPath(scaledRatio, scaledRatio, imageRect1.left, imageRect1.top, ratio);
            if (!isUnset) {
                if (obj.getMaskUri() == null) {
                    mMaskImageViewList[i].setMask(null);
                } else {
                    mMaskImageViewList[i].setMask(obj.getMaskBitmap(getContext()));
                }
                mMaskImageViewList[i].setCollageInfo(obj);
                mMaskImageViewList[i].setIsCanCorner(obj.getIsCanCorner());
                mMaskImageViewList[i].setIsShowFrame(obj.getIsShowFrame());
                mMaskImageViewList[i].resetDisplayMatrix();
                mMaskImageViewList[i].setRadius((int) mRadius);
                mMaskImageViewList[i].setVisibility(View.VISIBLE);
            }
            mMaskImageViewList[i].setPath(path);
            mMaskImageViewList[i].setLayoutParams(lp);
            mMaskImageViewList[i].invalidate();
        }
    }

    /**
     * A null template keeps the current one. This view and the frame view are resized to h by w,
     * and the snap view only when it has children. Cells are laid out without resetting frame
     * widths. Shown handles are rebuilt because the size they are scaled by has changed. Layout
     * params must already exist.
     */
    public void setCollageStyle(LibTemplateRes temp, int h, int w, boolean isUnset) {
        mHeight = h;
        mWidth = w;
        if (temp != null) {
            mComposeInfo = temp;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = h;
        lp.width = w;
        setLayoutParams(lp);
        layoutCompose(false, h, w, isUnset);

        // Change frame
        ViewGroup.LayoutParams framelp = mFrameView.getLayoutParams();
        framelp.height = h;
        framelp.width = w;
        mFrameView.setLayoutParams(framelp);
        mFrameView.invalidate();
        requestLayout();
        if (mDragSnapView.getChildCount() > 0) {
            ViewGroup.LayoutParams lp1 = mDragSnapView.getLayoutParams();
            lp1.height = h;
            lp1.width = w;
            mDragSnapView.setLayoutParams(lp1);
            mDragSnapView.requestLayout();
        }
        if (lstTouchImageViews.size() > 0) {
            setTouchImage();
        }
    }

    /**
     * Removes every handle from the handle layer and forgets them, so later layout changes skip
     * handle repositioning.
     */
    private void clearTouchImage() {
        mTouchImgLayout.removeAllViews();
        lstTouchImageViews.clear();
    }

    /**
     * Only acts when a cell is selected; the selection itself is kept.
     */
    public void clearViewDrawRectangle() {
        if (m_vSel != null) {
            m_vSel.setDrawRectangle(false);
            m_vSel.setDrawLineMode(-1);
            clearTouchImage();
        }
    }

    // set Mask image
    private void createMaskTouchView(int maskCount) {
        // Each cell gets its position as tag and index, and the mask callbacks use that index to
        // look up mMaskImageViewList. All views join the container here and are only shown or
        // hidden afterwards.
        mMaskImageViewList = new LibMaskImageViewTouch[maskCount];
        for (int i = 0; i < maskCount; ++i) {
            LibMaskImageViewTouch obj = creatMaskView();
            obj.setTag(i);
            OnViewItemListener viewItemListener;

            viewItemListener = new OnViewItemListener(i);
            obj.setOnClickListener(viewItemListener);
            mMaskImageViewList[i] = obj;
            mMaskImageViewList[i].setIndex(i);
            mMaskImageViewList[i].mClickListener = new LibMaskImageViewTouch.OnMaskClickListener() {
                @Override
                public void onMaskClick(int index) {
                    m_vSel = mMaskImageViewList[index];
                    // Read before the loop below clears every outline, so it tells whether this
                    // cell was outlined before the click.
                    Boolean drawRectangle = m_vSel.getDrawRectangle();
                    for (int i = 0; i < mMaskCount; ++i) {
                        mMaskImageViewList[i].setDrawRectangle(false);
                        mMaskImageViewList[i].setDrawLineMode(-1);
                    }
                    // A pending swap runs on the clicked cell, unless a long press is still in
                    // progress.
                    if (imgExchanger && !isLongMode) {
                        ExchangeImage(m_vSel);
                    }
                    // A second click on an outlined cell removes its handles; a first click
                    // outlines it and builds its handles. mResourceBmp is refreshed afterwards so
                    // filters apply to the clicked cell.
                    if (!drawRectangle) {
                        m_vSel.setDrawRectangle(true);
                        setTouchImage();
                    } else {
                        clearTouchImage();
                    }
                    mResourceBmp = getSelBitmap();
                    if (mItemlistener != null) {
                        mItemlistener.ItemClick(m_vSel);
                    }
                }

                @Override
                public void onMaskTouchUp(int index) {
                    // Hides the floating preview and leaves long mode. A selected cell with no
                    // swap pending closes any open filter bar, gets a green outline and asks for
                    // the editor bar; otherwise the editor bar is removed.
                    moveViewParent.setVisibility(View.GONE);
                    curMoveImageView.setImageBitmap(null);
                    Boolean drawRectangle = m_vSel.getDrawRectangle();
                    isLongMode = false;
                    if (drawRectangle && !imgExchanger) {
                        if (filter_bottom_bar != null) {
                            filter_bottom_bar.dispose();
                            filterListener.removeFilterBar(filter_bottom_bar);
                            filter_bottom_bar = null;
                        }

                        m_vSel.setDrawRectangle(true);
                        m_vSel.setDrawLineMode(Color.GREEN);
                        if (mPhotoEditorClickListener != null) {
                            mPhotoEditorClickListener.addEditorBar(null);
                        }
                    } else if (mPhotoEditorClickListener != null) {
                        mPhotoEditorClickListener.removeEditorBar(null);
                    }
                }
            };
            mMaskImageViewList[i].setMaskLongClickListener(new LibMaskImageViewTouch.OnMaskLongClickListener() {
                @Override
                public void onMaskLongClick(int index) {
                    // Starts a swap gesture: the popup is dismissed, long mode begins, the pressed
                    // cell gets a red outline and becomes the swap origin through setOriginalView,
                    // which also arms imgExchanger. Handles are removed, and the long-click
                    // listener receives the cell with mode 2.
                    if (popupwindow != null) {
                        if (popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                    }

                    isLongMode = true;
                    m_vSel = mMaskImageViewList[index];
                    m_vSel.setDrawRectangle(true);
                    m_vSel.setDrawLineMode(Color.RED);
                    setOriginalView();
                    clearTouchImage();
                    if (mItemLonglistener != null) {
                        mItemLonglistener.ItemLongClick(mMaskImageViewList[index], 2);
                    }
                }
            });

            mMaskViewContainer.addView(obj, i);
        }
    }

    /**
     * Keeps the given list itself, so later set, remove and clear calls here change the caller's
     * list. When one mask is counted, long-click is turned off on cell 0; otherwise it is turned
     * on there. Cells below mLastMaskCount are shown and loaded.
     */
    public void setCollageImages(List<Bitmap> bmps, boolean isResetZoom) {
        mSrcBitmapList = bmps;
        if (mMaskCount == 1) {
            mMaskImageViewList[0].setLongClick(false);
        } else {
            mMaskImageViewList[0].setLongClick(true);
        }
        for (int i = 0; i < mMaskCount; ++i) {
            mMaskImageViewList[i].setVisibility(mLastMaskCount > i ? View.VISIBLE : View.INVISIBLE);
            mMaskImageViewList[i].setTag(i);
            mMaskImageViewList[i].setIndex(i);
            if (mMaskImageViewList[i].getVisibility() == VISIBLE) {
                //判断重复添加滤镜
                try {
                    // A live filtered copy stored under the new source is shown in place of the
                    // source, so filters survive a reload. If the lookup throws, the source is
                    // shown as it is.
                    Bitmap viewBitmap = getViewBitmap(mMaskImageViewList[i]);
                    Bitmap pathFilter = mSrc2FilterMap.get(viewBitmap);
                    if (pathFilter != null && !pathFilter.isRecycled()) {
                        mMaskImageViewList[i].setImageBitmap(pathFilter, isResetZoom, null,
                                4.0f);
                    } else {
                        mMaskImageViewList[i].setImageBitmap(bmps.get(i), isResetZoom, null,
                                4.0f);
                    }
                } catch (Exception e) {
                    mMaskImageViewList[i].setImageBitmap(bmps.get(i), isResetZoom, null,
                            4.0f);
                }

            }
        }
    }

    /**
     * Outlines only the cell at index in the given color and clears the rest. An index of -1,
     * which getLongUpPointFromViewIndex returns when no cell is under the finger, clears every
     * outline. Only cells within the source list are touched.
     */
    public void setSelectIndexRectColor(int index, int color) {
        for (int i = 0; i < mSrcBitmapList.size(); ++i) {
            if (i == index) {
                mMaskImageViewList[i].setDrawLineMode(color);
                mMaskImageViewList[i].setDrawRectangle(true);
            } else {
                mMaskImageViewList[i].setDrawLineMode(-1);
                mMaskImageViewList[i].setDrawRectangle(false);
            }
            mMaskImageViewList[i].invalidate();
        }
    }

    // set single image in self collage
    private void setViewBitmap(View v, Bitmap bmp, String blurName) {
        // Finds the cell by identity, shows the bitmap, stores it in that list slot without
        // recycling the old source, and records half its width for later stickers.
        for (int i = 0; i < mMaskCount; ++i) {
            if (mMaskImageViewList[i] == v) {
                mMaskImageViewList[i].setImageBitmap(bmp);
                mSrcBitmapList.set(i, bmp);
                viewWidth = bmp.getWidth() / 2;
                break;
            }
        }
    }

    /**
     * Acts on the selected cell only and then re-applies the stored corner radius to every cell.
     * Without a selection nothing happens.
     */
    public void setViewBitmap(Bitmap bmp, String blurName) {
        if (m_vSel != null) {
            setViewBitmap(m_vSel, bmp, bmp == null ? "" : blurName);
            changeMaskRadius((int) mRadius);
        }
    }

    public void setViewBitmapWithKeepStat(int index, Bitmap bmp) {
        // The cell is emptied first, then its old source is recycled unless it is the new bitmap.
        // The list slot is written only when an old source existed, which holds only for indexes
        // inside the list.
        LibMaskImageViewTouch maskImgV = mMaskImageViewList[index];
        Bitmap oldBmp = getViewBitmap(maskImgV);
        maskImgV.setImageBitmapWithStatKeep(null);
        if (oldBmp != null && !oldBmp.isRecycled() && oldBmp != bmp) {
            oldBmp.recycle();
        }
        if (oldBmp != null) {
            mSrcBitmapList.set(index, bmp);
        }
        maskImgV.setImageBitmap(bmp, false);
        maskImgV.invalidate();
    }

    /**
     * Stores the radius for later layouts, pushes it to every counted cell and, when a template is
     * set, into the template.
     */
    public void changeMaskRadius(int radius) {
        mRadius = radius;
        for (int i = 0; i < mMaskCount; ++i) {
            LibMaskImageViewTouch tmp = mMaskImageViewList[i];
            if (tmp != null) {
                tmp.changeRadius(radius);
            }
        }
        if (mComposeInfo != null) mComposeInfo.setRoundRadius(radius);
    }

    public void resetCollageViewAndClearBitmap() {
        // Cells are cleared first so no cell still draws a bitmap that this method then recycles.
        for (int i = 0; i < mMaskCount; ++i) {
            LibMaskImageViewTouch tmp = mMaskImageViewList[i];
            if (tmp != null) {
                tmp.clear();
            }
        }
        if (mSrcBitmapList != null) {
            for (Bitmap srcBmp : mSrcBitmapList) {
                if (srcBmp != null && !srcBmp.isRecycled()) {
                    srcBmp.recycle();
                }
            }
            // Empties the list passed to setCollageImages, so the caller's list is emptied as
            // well.
            mSrcBitmapList.clear();
        }
        if (img_bg != null)
            img_bg.setBackground(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        if (mProcessedBitmap != null) {
            if (!mProcessedBitmap.isRecycled()) {
                mProcessedBitmap.recycle();
            }
            mProcessedBitmap = null;
        }
        // The bitmap inside mBackgroundDrawable is recycled here, while the drawable itself is
        // replaced by white only in the noBg call at the end.
        if (mBackgroundDrawable instanceof BitmapDrawable) {
            img_bg.setImageDrawable(null);
            img_bg.setBackground(null);
            recycleDrawable(mBackgroundDrawable);
        }
        if (picBitmap != null) {
            if (!picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
            picBitmap = null;
        }
        if (m_vOriginalBitmap != null) {
            if (!m_vOriginalBitmap.isRecycled()) {
                m_vOriginalBitmap.recycle();
            }
            m_vOriginalBitmap = null;
        }
        if (borderView != null) {
            borderView = null;
        }
        if (sfcView_faces != null) {
            sfcView_faces.clearStickers();
        }
        for (Map.Entry<Bitmap, Bitmap> entry : mSrc2FilterMap.entrySet()) {
            Bitmap value = entry.getValue();
            if (value != null && !value.isRecycled()) {
                value.recycle();
            }
        }
        mSrc2FilterMap.clear();
        mFrameView.dispose();
        noBg();

    }

    /**
     * Only a BitmapDrawable holds a bitmap to recycle; other drawables are left as they are.
     */
    private void recycleDrawable(Drawable dr) {
        if (dr instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) dr).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Applies the hue from setHueValue. It goes to the background drawable when the background
     * view has one, which is the case for colors and tiled bitmaps; otherwise it goes to the
     * view's image. Call after setHueValue.
     */
    public void handleImage() {
        if (img_bg != null && img_bg.getBackground() != null) {
            img_bg.getBackground().setColorFilter(ColorFilterGenerator.adjustHue(mHueValue));
            img_bg.invalidate();
        } else {
            img_bg.setColorFilter(ColorFilterGenerator.adjustHue(mHueValue));
            img_bg.invalidate();
        }
    }

    /**
     * Matches the view by identity against cells within the source list's size. Cells past it and
     * unknown views give null.
     */
    private Bitmap getViewBitmap(View view) {
        if (mMaskImageViewList == null) {
            return null;
        }
        if (mSrcBitmapList == null) {
            return null;
        }
        for (int i = 0; i < mSrcBitmapList.size(); ++i) {
            if (view == mMaskImageViewList[i]) {
                return mSrcBitmapList.get(i);
            }
        }

        return null;
    }

    //获取当前滤镜效果
    private Bitmap getViewBitmapFiltered(View view) {
        // Same lookup as getViewBitmap, but returns the filtered copy of the source when the map
        // holds one.
        if (mMaskImageViewList == null) {
            return null;
        }
        if (mSrcBitmapList == null) {
            return null;
        }
        for (int i = 0; i < mSrcBitmapList.size(); ++i) {
            if (view == mMaskImageViewList[i]) {
                Bitmap srcbmp = mSrcBitmapList.get(i);
                Bitmap bmp = mSrc2FilterMap.get(srcbmp);
                if (bmp != null) {
                    return bmp;
                } else {
                    return srcbmp;
                }
            }
        }

        return null;
    }

    /**
     * Selects cell 0 as a side effect when nothing is selected yet.
     */
    public Bitmap getSelBitmap() {
        if (m_vSel == null) {
            m_vSel = mMaskImageViewList[0];
        }
        return getViewBitmap(m_vSel);
    }

    /**
     * Returns the live list, so callers see and can change this view's sources.
     */
    public List<Bitmap> getBitmapList() {
        return mSrcBitmapList;
    }

    public DragSnapView getDragSnapView() {
        return mDragSnapView;
    }

    //flip start
    public void doReversal(float roc) {
        // Defaults the selection to cell 0. A cell without a source leaves everything unchanged.
        if (m_vSel == null) {
            m_vSel = mMaskImageViewList[0];
        }
        Bitmap bmpView = getViewBitmap(m_vSel);
        Bitmap pathFilter = null;
        if (bmpView != null && mSrc2FilterMap.get(bmpView) != null) {
            pathFilter = mSrc2FilterMap.get(bmpView);
        }
        if (bmpView == null) {
            return;
        }
        // With roc 0 the result is an upside-down copy of the same size, and with roc 180 a
        // left-right mirror. createBitmap sizes its output to the transformed bounds, so the pivot
        // does not move the pixels.
        Matrix ma = new Matrix();
        //flip in vertical direction
        ma.postScale(1f, -1f, getWidth() / 2, getHeight() / 2);
        //rotate by the given angle
        ma.postRotate(roc, getWidth() / 2, getHeight() / 2);
        Bitmap bitmap =
                Bitmap.createBitmap(bmpView, 0, 0, bmpView.getWidth(), bmpView.getHeight(), ma,
                        true);
        // The old map entry is dropped before the old source is recycled, so no entry is left
        // keyed by a recycled bitmap.
        if (pathFilter != null) {
            mSrc2FilterMap.remove(bmpView);
        }
        if (!bmpView.isRecycled()) {
            bmpView.recycle();
        }
        // Shows the new unfiltered source, replaces the list slot and re-applies the radius.
        setViewBitmap(bitmap, "");
        // The filtered copy gets the same transform, replaces the source just shown and is stored
        // under the new source, so the filter survives the flip; the old filtered copy is then
        // recycled.
        if (pathFilter != null) {
            Matrix savePathMatrix = new Matrix();
            savePathMatrix.postScale(1f, -1f, getWidth() / 2, getHeight() / 2);
            savePathMatrix.postRotate(roc, getWidth() / 2, getHeight() / 2);
            Bitmap savePathBitmap =
                    Bitmap.createBitmap(pathFilter, 0, 0, pathFilter.getWidth(),
                            pathFilter.getHeight(), savePathMatrix, true);
            setPictureImageBitmapNoReset(savePathBitmap);
            mSrc2FilterMap.put(bitmap, savePathBitmap);
            if (!pathFilter.isRecycled()) {
                pathFilter.recycle();
            }
        }
        // Keeps filtering aimed at the new source object.
        mResourceBmp = getSelBitmap();
    }

    //rotation功能_start
    public void doRotation(float roc) {
        // Follows the same steps as doReversal without the vertical flip, except that here the new
        // source is shown before the old map entry is dropped. Example: roc 90 on a 1000 by 600
        // source gives a 600 by 1000 bitmap.
        if (m_vSel == null) {
            m_vSel = mMaskImageViewList[0];
        }
        Bitmap bmpView = getViewBitmap(m_vSel);
        Bitmap pathFilter = null;
        if (bmpView != null && mSrc2FilterMap.get(bmpView) != null) {
            pathFilter = mSrc2FilterMap.get(bmpView);
        }
        if (bmpView == null) {
            return;
        }
        Matrix ma = new Matrix();
        ma.postRotate(roc, getWidth() / 2, getHeight() / 2);
        Bitmap bitmap =
                Bitmap.createBitmap(bmpView, 0, 0, bmpView.getWidth(), bmpView.getHeight(), ma,
                        true);
        setViewBitmap(bitmap, "");
        if (pathFilter != null) {
            mSrc2FilterMap.remove(bmpView);
        }
        if (!bmpView.isRecycled()) {
            bmpView.recycle();
        }
        if (pathFilter != null) {
            Matrix savePathMatrix = new Matrix();
            savePathMatrix.postRotate(roc, getWidth() / 2, getHeight() / 2);
            Bitmap savePathBitmap =
                    Bitmap.createBitmap(pathFilter, 0, 0, pathFilter.getWidth(),
                            pathFilter.getHeight(), savePathMatrix, true);
            setPictureImageBitmapNoReset(savePathBitmap);
            mSrc2FilterMap.put(bitmap, savePathBitmap);
            if (!pathFilter.isRecycled()) {
                pathFilter.recycle();
            }
        }
        mResourceBmp = getSelBitmap();
    }

    /**
     * Swaps what the selected cell shows without touching the source list; filter, flip and rotate
     * use it to show the filtered copy. Needs m_vSel.
     */
    public void setPictureImageBitmapNoReset(Bitmap bmp) {
        m_vSel.setImageBitmapWithStatKeep(null);
        m_vSel.setImageBitmap(bmp, false);
        m_vSel.invalidate();
    }

    /**
     * Marks the selected cell as swap origin, records its source and arms imgExchanger.
     */
    public void setOriginalView() {
        m_vSelOri = m_vSel;
        setOriginalBitmap(m_vSelOri);
        imgExchanger = true;
    }

    /**
     * Stores the source of the matching cell, or null when that cell's index lies past the list's
     * end.
     */
    private void setOriginalBitmap(View view) {
        if (mMaskImageViewList == null) {
            return;
        }
        if (mSrcBitmapList == null) {
            return;
        }
        for (int i = 0; i < mMaskCount; ++i) {
            if (view == mMaskImageViewList[i]) {
                if (i < mSrcBitmapList.size()) {
                    m_vOriginalBitmap = mSrcBitmapList.get(i);
                } else {
                    m_vOriginalBitmap = null;
                }
                return;
            }
        }
    }

    /**
     * Writes m_vOriginalBitmap into the list slot of the matching cell. An index past the list's
     * end throws inside and is ignored.
     */
    private void setExchangeViewBitmap(View v) {
        try {
            for (int i = 0; i < mMaskCount; ++i) {
                if (v == mMaskImageViewList[i]) {
                    mSrcBitmapList.set(i, m_vOriginalBitmap);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    // swaps the images of the long-pressed view and the target view
    private void ExchangeImage(View ms) {
        // The flag is cleared first, so a second call for the same gesture returns at once.
        // Dropping on the origin itself only disarms the swap.
        if (!imgExchanger) {
            return;
        }
        imgExchanger = false;
        if (ms != m_vSelOri) {
            Map<String, String> map = new HashMap<>();
            map.put("collage", "drag_photo");
            // Reports the drag-swap to analytics.
            EventLogger.logEvent("function_click", map);
            LibMaskImageViewTouch maskImgV = (LibMaskImageViewTouch) ms;
            LibMaskImageViewTouch oriImageV = m_vSelOri;
            getResources();

            // Each cell takes the other's displayed image, the filtered copy when one exists. The
            // list slots are then swapped through m_vOriginalBitmap: first the origin's source
            // goes into the target's slot, then the target's source into the origin's. Filtered
            // copies stay keyed by their sources, so they follow the swap.
            m_vOriginalBitmap = getViewBitmap(m_vSelOri);
            Bitmap bmperss = getViewBitmap(ms);

            Bitmap sonbmperss = getViewBitmapFiltered(m_vSelOri);
            Bitmap sonbmp = getViewBitmapFiltered(ms);

            if (sonbmperss != null) {
                maskImgV.setImageBitmap(sonbmperss, true, null, mMaxZoom);
            }
            setExchangeViewBitmap(ms);
            maskImgV.enableLongTouch(false);
            if (sonbmp != null) {
                oriImageV.setImageBitmap(sonbmp, true, null, mMaxZoom);
            }
            m_vOriginalBitmap = bmperss;
            setExchangeViewBitmap(m_vSelOri);
            imgExchanger = false;
            maskImgV.setDrawRectangle(true);
        }
    }

    /**
     * Click listener per cell that reports its fixed index and current box to listener. Nothing
     * happens without a listener or layout params.
     */
    class OnViewItemListener implements OnClickListener {
        int index;

        public OnViewItemListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View view) {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp != null && listener != null) {
                int height = lp.height;
                int width = lp.width;
                int leftMargin = lp.leftMargin;
                int topMargin = lp.topMargin;
                listener.onCollageViewItemClick(view, this.index, leftMargin, topMargin, width,
                        height);
            }
        }
    }

    /**
     * Gives the same report for an adapter item. The item's params must be FrameLayout params, or
     * the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp != null && listener != null) {
                int height = lp.height;
                int width = lp.width;
                int leftMargin = lp.leftMargin;
                int topMargin = lp.topMargin;
                listener.onCollageViewItemClick(view, position, leftMargin, topMargin, width,
                        height);
            }
        }
    }

    /**
     * Each layout pass re-applies the current frame at the measured size and re-applies a nonzero
     * rotation, since both depend on the view's size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBorderRes != null && mFrameView != null) {
            mMaskViewContainer.invalidate();
            mFrameView.width = getWidth();
            mFrameView.height = getHeight();
            mFrameView.changeRes(mBorderRes);
        }
        if (mRotation != 0) {
            setRotationDegree(mRotation);
        }
    }

    public void setHueValue(float v) {
        mHueValue = v;
    }

    /**
     * Output width is tempw, and the height follows the collage's aspect; a result below 1 falls
     * back to the stored size. Example: tempw 1080 for a 1080 by 1440 collage gives 1440. Layers
     * are painted as background, cells, frame, then stickers. Without a template or a valid size
     * the method returns without calling the listener; any exception delivers null.
     */
    public void getOutputImage(int tempw, onOutputImageListener outputImageListener) {
        try {
            Paint paint = new Paint();
            if (mHeight < 1) {
                this.mHeight = getHeight();
            }
            if (mWidth < 1) {
                this.mWidth = getWidth();
            }
            float sourceRatio = (float) this.mHeight / mWidth;
            int hi = (int) ((tempw * sourceRatio) + 0.5F);
            if (mComposeInfo == null) {
                return;
            }
            int exportWidth = tempw;
            int exportHeight = hi;
            if (hi < 1 || tempw < 1) {
                exportWidth = mWidth;
                exportHeight = mHeight;
            }
            if (exportHeight < 1 || exportWidth < 1) {
                return;
            }
            Bitmap bitmap =
                    Bitmap.createBitmap(exportWidth, exportHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect oldRect = null;
            if (mBackgroundDrawable != null) {
                //draw bg
                int bgWidth = mBackgroundDrawable.getIntrinsicWidth();
                int bgHeight = mBackgroundDrawable.getIntrinsicHeight();
                if (bgWidth > 0 && bgHeight > 0) {
                    // The crop trims equal margins from the side that is too long, so the source
                    // keeps the export's aspect. Example: a 2000 by 1000 drawable for a 1080 by
                    // 1440 export trims (2000 − 1000 × 0.75) / 2 = 625 from each side and leaves
                    // 750 by 1000.
                    int bgScaledWidth = 0;
                    int bgScaledHeight = 0;
                    //the bg bitmap has lower ratio than the output ratio
                    if ((bgWidth * exportHeight) > (exportWidth * bgHeight)) {
                        bgScaledWidth =
                                (int) (((float) bgWidth - (float) bgHeight * ((float) exportWidth / (float) exportHeight)) * 0.5F);
                    } else {
                        bgScaledHeight =
                                (int) (((float) bgHeight - ((float) bgWidth) * ((float) exportHeight / (float) exportWidth)) * 0.5F);
                    }
                    int count = canvas.getSaveCount();
                    canvas.save();
                    oldRect = mBackgroundDrawable.copyBounds();
                    if (mBackgroundDrawable instanceof BitmapDrawable) {
                        if (((BitmapDrawable) mBackgroundDrawable).getTileModeX() == Shader.TileMode.REPEAT) {
                            // A tiled drawable is first drawn at the view's size and that bitmap
                            // is stretched to the export, so the tile count matches the preview.
                            Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
                                    ((mBackgroundDrawable.getOpacity() != PixelFormat.OPAQUE) ?
                                            Bitmap.Config.ARGB_8888 :
                                            Bitmap.Config.RGB_565));

                            Canvas tmpCanvas = new Canvas(bmp);
                            mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
                            mBackgroundDrawable.draw(tmpCanvas);
                            canvas.drawBitmap(bmp, null, new Rect(0, 0, exportWidth,
                                    exportHeight), null);
                            canvas.restoreToCount(count);
                            if (bmp != null) {
                                if (!bmp.isRecycled()) {
                                    bmp.recycle();
                                }
                            }
                        } else {
                            // A plain bitmap drawable is drawn at its intrinsic size, and the
                            // cropped region is then scaled to fill the export.
                            Bitmap bg =
                                    Bitmap.createBitmap(bgWidth, bgHeight,
                                            ((mBackgroundDrawable.getOpacity() != PixelFormat.OPAQUE) ?
                                                    Bitmap.Config.ARGB_8888 :
                                                    Bitmap.Config.RGB_565));
                            Canvas bgcanvas = new Canvas(bg);
                            mBackgroundDrawable.setBounds(0, 0, bgWidth, bgHeight);
                            mBackgroundDrawable.draw(bgcanvas);
                            canvas.drawBitmap(bg, new Rect(bgScaledWidth, bgScaledHeight, bgWidth - bgScaledWidth,
                                    bgHeight - bgScaledHeight), new Rect(0, 0, exportWidth, exportHeight), (Paint) null);
                            canvas.restoreToCount(count);
                            if (bg != null) {
                                if (!bg.isRecycled()) {
                                    bg.recycle();
                                }
                            }
                        }
                    } else {
                        // Other drawables with an intrinsic size are drawn straight to the export
                        // bounds.
                        mBackgroundDrawable.setBounds(0, 0, exportWidth, exportHeight);
                        mBackgroundDrawable.draw(canvas);
                        canvas.restoreToCount(count);
                    }
                } else {
                    // Drawables reporting no intrinsic size, such as a ColorDrawable, just fill
                    // the export.
                    oldRect = mBackgroundDrawable.copyBounds();
                    mBackgroundDrawable.setBounds(0, 0, exportWidth, exportHeight);
                    mBackgroundDrawable.draw(canvas);
                    if (mBackgroundDrawable != null) {
                        mBackgroundDrawable.setBounds(oldRect);
                    }
                }
            }

            // Bounds are restored so the on-screen drawing of the background is not changed by the
            // export.
            if (oldRect != null && mBackgroundDrawable != null) {
                mBackgroundDrawable.setBounds(oldRect);
            }
            // draw photos
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            int originWidth = exportWidth;
            // For shaped templates, cells come from a square of the shorter side with GetRect
            // ratio 1, matching changeLayoutWithShape.
            float scaledRatio = sourceRatio;
            if (mComposeInfo.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
                originWidth = Math.min(exportWidth, exportHeight);
                scaledRatio = 1;
            }
            for (int i = 0; i < mComposeInfo.getCollageInfo().size(); ++i) {
                LibCollageInfo collageInfo = mComposeInfo.getCollageInfo().get(i);
                Rect currentRect = getLayoutPosition(originWidth, collageInfo.GetRect(scaledRatio));
                int currentWidth = currentRect.right - currentRect.left;
                int currentHeight = currentRect.bottom - currentRect.top;
                if (mComposeInfo.getMode() != LibTemplateRes.TemplateModeEnum.TEMPLATE_MODE_NORMAL) {
                    // Centers that square along the longer side, as changeLayoutWithShape does on
                    // screen.
                    int offset = 0;
                    if (exportWidth > exportHeight) {
                        offset = (exportWidth - exportHeight) / 2;
                        currentRect.left = (int) (currentRect.left + offset);
                        currentRect.right = (int) (currentRect.right + offset);
                    } else {
                        offset = (exportHeight - exportWidth) / 2;
                        currentRect.top = (int) (currentRect.top + offset);
                        currentRect.bottom = (int) (currentRect.bottom + offset);
                    }
                }
                // The bitmap the cell returns for this target size is drawn into its rectangle and
                // then recycled.
                Bitmap currentBitmap = mMaskImageViewList[i].getDisplayImage(currentWidth, currentHeight);
                if (currentBitmap != null) {
                    canvas.drawBitmap(currentBitmap, null, currentRect, paint);
                    currentBitmap.recycle();
                }
            }
            // draw frame
            if (mFrameView != null) {
                // The frame bitmap covers the whole export and is recycled after drawing.
                final Bitmap frameBitmap = mFrameView.getBitmap();
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    final Rect frameRect = new Rect(0, 0, exportWidth, exportHeight);
                    final Paint paint1 = new Paint();
                    canvas.drawBitmap(frameBitmap, null, frameRect, paint1);
                    if (!frameBitmap.isRecycled()) {
                        frameBitmap.recycle();
                    }
                }
            }
            // draw sticker faces
            // The sticker layer gives no bitmap while it holds no sticker.
            Bitmap pic = sfcView_faces.getResultBitmap();
            if (pic != null) {
                Rect rect = new Rect(0, 0, pic.getWidth(), pic.getHeight());
                canvas.drawBitmap(pic, rect, new Rect(0, 0, exportWidth, exportHeight), null);
                if (!pic.isRecycled()) {
                    pic.recycle();
                }
            }

            if (outputImageListener != null) {
                outputImageListener.onOutputImageFinish(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (outputImageListener != null) {
                outputImageListener.onOutputImageFinish(null);
            }
        }
    }

    /**
     * Errors from the frame view are printed and otherwise ignored.
     */
    public void resetFrameAdjust() {
        try {
            if (mFrameView != null) {
                mFrameView.resetAdjust();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StickerCanvasView getSfcView_faces() {
        return sfcView_faces;
    }

    /**
     * This and the two setters below pass values straight to the frame view and do nothing without
     * one.
     */
    public void setFrameSize(int sizePrcent) {
        if (mFrameView != null) {
            mFrameView.setSizeProgress(sizePrcent);
        }
    }

    public void setFrameHue(int hue) {
        if (mFrameView != null) {
            mFrameView.setHue(hue);
        }
    }

    public void setFrameAlpha(int alpha) {
        if (mFrameView != null) {
            mFrameView.setAlphaProgress(alpha);
        }
    }

    /**
     * Returns 0 when there is no sticker layer.
     */
    public int getStickerCount() {
        if (sfcView_faces != null) {
            return sfcView_faces.getStickersCount();
        }
        return 0;
    }

    /**
     * Clears the current sticker and forwards the event to each spreader.
     */
    @Override
    public void noStickerSelected() {
        mCurrentFace = null;
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback s : stickerStateCallSpreaders) {
                s.noStickerSelected();
            }
        }
    }

    /**
     * Records the sticker as current so editButtonClicked can delete it, then forwards the event
     * to each spreader.
     */
    @Override
    public void stickerSelected(Sticker sticker) {
        mCurrentFace = sticker;
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback s : stickerStateCallSpreaders) {
                s.stickerSelected(sticker);
            }
        }
    }

    /**
     * Records the touched sticker as current without forwarding.
     */
    @Override
    public void onImageDown(Sticker sticker) {
        mCurrentFace = sticker;
    }

    @Override
    public void onStickerChanged() {
    }

    /**
     * Called once per run, at the end of setItemFilter's chain or when an asynchronous single-cell
     * filter finishes.
     */
    public interface OnAllFiltersChange {
        void onCompleted();
    }

    @Override
    public void onDoubleClicked() {
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback s : stickerStateCallSpreaders) {
                s.onDoubleClicked();
            }
        }
    }

    // applies the filter to each view in turn, starting from index2
    private void setItemFilter(final GPUImageFilter filter, final int position,
                               final int index2, final OnAllFiltersChange listener) {
        // The chain stops when filterIndex passes the cell array or, sooner, when a cell has no
        // source. In either case the filter is destroyed, filterIndex is reset and the listener is
        // told. Example with three images: cells 0, 1 and 2 are filtered one after another from
        // the async callback, then cell 3 has no source and ends the run.
        if (filterIndex >= mMaskImageViewList.length) {
            filterIndex = 0;
            filter.destroy();
            if (listener != null) {
                listener.onCompleted();
            }
            return;
        }
        final LibMaskImageViewTouch maskImgV = mMaskImageViewList[index2];
        final Bitmap src = getViewBitmap(maskImgV);
        if (src == null || src.isRecycled() || maskImgV == null) {
            filterIndex = 0;
            filter.destroy();
            if (listener != null) {
                listener.onCompleted();
            }
        } else {
            // The previous filtered copy is recycled unless it is the source itself, and its entry
            // is dropped, so a failed filter leaves no stale entry.
            maskImgV.setImageBitmapWithStatKeep(null);
            Bitmap pathFilter = mSrc2FilterMap.get(src);
            if (pathFilter != null && !pathFilter.isRecycled()) {
                if (pathFilter != src) {
                    mSrc2FilterMap.get(src).recycle();
                }
            }
            mSrc2FilterMap.remove(src);
            // position is a percent: 50 gives a mix of 0.5.
            float myprogress = (float) position / 100;
            filter.setMix(myprogress);

            if (!src.isRecycled()) {
                GPUFilter.asyncFilterForFilter(src, filter,
                        new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(final Bitmap bmp) {
                                // On a missing or recycled result the source is shown again and
                                // the run ends early.
                                if (bmp == null || bmp.isRecycled()) {
                                    maskImgV.setImageBitmap(src, false);
                                    maskImgV.invalidate();
                                    filterIndex = 0;
                                    filter.destroy();
                                    if (listener != null) {
                                        listener.onCompleted();
                                    }
                                    return;
                                }
                                mSrc2FilterMap.put(src, bmp);
                                maskImgV.setImageBitmap(bmp, false);
                                maskImgV.invalidate();
                                // The next step starts only inside this callback, so cells are
                                // filtered strictly one at a time with the same filter object.
                                filterIndex++;
                                setItemFilter(filter, position, filterIndex, listener);
                            }
                        });
            }
        }
    }

    /**
     * Filters the selected source synchronously by type and shows the result, recycling the
     * previous filtered copy and replacing its entry. Needs a selected cell and mResourceBmp,
     * which onMaskClick, doReversal and doRotation set.
     */
    public void setFilter(FilterRes filterRes) {
        currentFilterRes = filterRes;
        if (currentFilterRes != null && mResourceBmp != null) {
            if (m_vSel != null) {
                m_vSel.setImageBitmapWithStatKeep(null);
                final Bitmap pathfFilterRes = mSrc2FilterMap.get(mResourceBmp);
                if (pathfFilterRes != null && !pathfFilterRes.isRecycled()) {
                    mSrc2FilterMap.get(mResourceBmp).recycle();
                }
                mSrc2FilterMap.remove(mResourceBmp);

                Bitmap onlinefilterbmp = GPUFilter.filterForType(mContext, mResourceBmp, currentFilterRes.getFilterType());
                mSrc2FilterMap.put(mResourceBmp, onlinefilterbmp);
                setPictureImageBitmapNoReset(onlinefilterbmp);
            }
        }
    }


    /**
     * Starts the chain at filterIndex, which is 0 unless a run is still in progress.
     */
    public void setAllFilter(Context context, FilterRes filterRes,
                             final int position, final OnAllFiltersChange listener) {
        currentFilterRes = filterRes;
        if (currentFilterRes != null) {
            setItemFilter(GPUFilter.createFilterForType(context, currentFilterRes.getFilterType()), position,
                    filterIndex, listener);
        }
    }

    /**
     * Asynchronous single-cell version. The previous filtered copy is recycled unless it is the
     * source itself. A null result shows the source again, and the listener is called in both
     * cases.
     */
    public void setFilter(GPUImageFilter filter, final OnAllFiltersChange listener) {
        currentFilter = filter;
        if (currentFilter != null && mResourceBmp != null) {
            if (m_vSel != null) {
                m_vSel.setImageBitmapWithStatKeep(null);
                Bitmap pathfFilterRes = mSrc2FilterMap.get(mResourceBmp);
                if (pathfFilterRes != null && !pathfFilterRes.isRecycled() && pathfFilterRes != mResourceBmp) {
                    mSrc2FilterMap.get(mResourceBmp).recycle();
                }
                mSrc2FilterMap.remove(mResourceBmp);
                GPUImageFilter imgfilter = currentFilter;
                GPUFilter.asyncFilterForFilter(mResourceBmp, imgfilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bmp) {
                        if (bmp == null) {
                            setPictureImageBitmapNoReset(mResourceBmp);
                            if (listener != null) listener.onCompleted();
                            return;
                        }
                        mSrc2FilterMap.put(mResourceBmp, bmp);
                        setPictureImageBitmapNoReset(bmp);
                        if (listener != null) listener.onCompleted();
                    }
                });
            }
        }
    }

    /**
     * The reference is dropped only when the popup was showing and has been dismissed.
     */
    public void resetPopupWindow() {
        if (popupwindow != null) {
            if (popupwindow.isShowing()) {
                popupwindow.dismiss();
                popupwindow = null;
            }
        }
    }

    public void setFilterOnClickListener(onFilterClickListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setPhotoEditorClickListener(onPhotoEditorClickListener editorClickListener) {
        mPhotoEditorClickListener = editorClickListener;
    }

    /**
     * Inflates the template layout and binds its children. The background starts as a white
     * ColorDrawable, so an export before any background call still paints white.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.collage_view_template, this, true);
        img_bg = (CollageIgnoreRecycleImageViewBg) findViewById(R.id.img_bg);
        img_bg.setBackgroundColor(backgroundColor);
        mBackgroundDrawable = new ColorDrawable(backgroundColor);
        mMaskViewContainer = (FrameLayout) findViewById(R.id.imgvwlayout);
        img_fg = (ImageView) findViewById(R.id.img_fg);
        mTouchImgLayout = findViewById(R.id.touchimglayout);
        mTouchImgLayout.setOnTouchListener(new LayoutDragOnTouchListener());
        curMoveImageView = (ImageView) findViewById(R.id.move_img_view);
        moveViewParent = (FrameLayout) findViewById(R.id.moveview_parent);
        // The preview's parent consumes every touch it receives, so nothing beneath it gets
        // touches while it is shown; onInterceptTouchEvent still sees them first.
        moveViewParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFrameView = (CollageFramesViewProcess) findViewById(R.id.frame_fv);
        sfcView_faces = (StickerCanvasView) findViewById(R.id.img_facial);
        sfcView_faces.initRender();
        sfcView_faces.showCanvas();
        // Routes the sticker layer's callbacks to this view, which forwards them to the spreaders.
        sfcView_faces.setStickerCallBack(this);
        stickerStateCallSpreaders = new ArrayList<StickerStateCallback>();

        mDragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);
        // Cells are created last because they are added to the container bound above.
        createMaskTouchView(INIT_MASK_COUNT);
    }

    /**
     * The sticker is scaled to a third of the view width and moved to a third of width and height.
     * Example: a 540-pixel sticker on a 1080-pixel view gives factor 0.667, so it becomes 360 wide
     * at x 360. A non-empty category name is recorded.
     */
    public void addSticker(Bitmap bitmap, String stickerCateName) {
        CollageOnlineSticker sticker = new CollageOnlineSticker(viewWidth);
        sticker.stickerGroupName = stickerCateName;
        if (!TextUtils.isEmpty(stickerCateName)) {
            CollageStickerPoints.recordSticker(stickerCateName);
        }
        sticker.setBitmap(bitmap);

        float factor = getWidth() / 3f / sticker.getWidth();
        Matrix m1 = new Matrix();
        Matrix m2 = new Matrix();
        Matrix m3 = new Matrix();
        m3.postScale(factor, factor);
        m2.postTranslate(getWidth() / 3f, getHeight() / 3f);
        stickerBitmapList.add(bitmap);
        sfcView_faces.addSticker(sticker, m1, m2, m3);

        sfcView_faces.refreshStickers();
        sfcView_faces.invalidate();
    }


    /**
     * Spreaders receive sticker selection, double-click and delete events in the order they were
     * added.
     */
    public void addStickerStateCallSpreader(StickerStateCallback spreader) {
        if (stickerStateCallSpreaders != null) {
            stickerStateCallSpreaders.add(spreader);
        }
    }

    public void clearStickerStateCallSpreader() {
        if (stickerStateCallSpreaders != null) {
            stickerStateCallSpreaders.clear();
        }
    }

    /**
     * Deletes the current sticker: it is removed from the layer, its category record is taken
     * back, and its bitmap is recycled when addSticker tracked it. Spreaders are told even when no
     * sticker is current. Errors are printed.
     */
    @Override
    public void editButtonClicked() {
        try {
            if (mCurrentFace != null) {
                if (sfcView_faces != null) {
                    sfcView_faces.removeCurrentSticker();
                }
                if (mCurrentFace instanceof CollageOnlineSticker) {
                    String stickerCateName = ((CollageOnlineSticker) mCurrentFace).stickerGroupName;
                    if (!TextUtils.isEmpty(stickerCateName)) {
                        CollageStickerPoints.removeSticker(stickerCateName);
                    }
                }
                Bitmap delBmp = mCurrentFace.getBitmap();
                for (int i = 0; i < stickerBitmapList.size(); ++i) {
                    if (delBmp == stickerBitmapList.get(i)) {
                        stickerBitmapList.remove(delBmp);
                        delBmp.recycle();
                        delBmp = null;
                    }
                }
                mCurrentFace = null;
            }
            if (stickerStateCallSpreaders != null) {
                for (StickerStateCallback s : stickerStateCallSpreaders) {
                    s.editButtonClicked();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses INVISIBLE, so the frame view keeps its size and resource while hidden.
     */
    public void showFrameContact(boolean showContent) {
        if (showContent) {
            mFrameView.setVisibility(View.VISIBLE);
        } else {
            mFrameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null resource or the names "ori" and "b00" clear the frame; any other resource is applied
     * at the current size. mBorderRes comes from the frame view, so onLayout re-applies the same
     * resource.
     */
    public void addFrame(CollageFrameBorderRes res) {
        if (res == null || "ori".equals(res.getName()) || "b00".equals(res.getName())) {
            mFrameView.width = 0;
            mFrameView.changeRes(null);
        } else {
            mMaskViewContainer.invalidate();
            mFrameView.width = getWidth();
            mFrameView.height = getHeight();
            mFrameView.changeRes(res);
        }
        mBorderRes = mFrameView.getCurrentRes();
        mFrameView.invalidate();
    }


    /**
     * Receives the composed bitmap, or null when composing threw.
     */
    public interface onOutputImageListener {
        void onOutputImageFinish(Bitmap bitmap);
    }

    /**
     * Disposed and dropped by onMaskTouchUp when a cell stays selected.
     */
    private LibCollageFilterBarView filter_bottom_bar;

    /**
     * Watches gestures without taking them: it always returns false, so cells still receive every
     * event. Only in long mode does it act, and ACTION_DOWN (0) is skipped. A move (2) shows the
     * floating preview and outlines the cell under the finger in red. An up (1) hides the preview,
     * swaps with that cell if any, selects it in green with handles, and leaves long mode. Other
     * actions hide the preview.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (this.isLongMode && action != 0) {
            if (action == 1) {
                int upIndex = getLongUpPointFromViewIndex(x, y);
                moveViewParent.setVisibility(View.GONE);
                curMoveImageView.setImageBitmap(null);
                if (upIndex != -1) {
                    ExchangeImage(this.mMaskImageViewList[upIndex]);
                    setSelectIndexRectColor(upIndex, Color.GREEN);
                    this.m_vSel = this.mMaskImageViewList[upIndex];
                    setTouchImage();
                }
                if (this.mItemLonglistener != null) {
                    mItemLonglistener.itemLongClickUp();
                }
                this.isLongMode = false;
                this.imgExchanger = Boolean.valueOf(false);
            } else if (action == 2) {
                setCurMoveView(x, y);
                setSelectIndexRectColor(getLongUpPointFromViewIndex(x, y), Color.RED);
            } else {
                moveViewParent.setVisibility(View.GONE);
                curMoveImageView.setImageBitmap(null);
            }
        }
        return false;
    }

    /**
     * Returns the first cell within the source list that contains the point, skipping the swap
     * origin and curDownIndex, or -1 when there is none.
     */
    public int getLongUpPointFromViewIndex(int x, int y) {
        for (int i = 0; i < mSrcBitmapList.size(); i++) {
            if (this.mMaskImageViewList[i].isInViewArea(x, y) && i != this.curDownIndex && this.mMaskImageViewList[i] != this.m_vSelOri) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the selected cell's source as a translucent preview 160 dp wide, with its height taken
     * from the bitmap's aspect, centered on (x, y). Example: a 1000 by 1500 source gives a height
     * 1.5 times the width; a missing or recycled source gives a square.
     */
    public void setCurMoveView(int x, int y) {
        Bitmap bitmap = this.m_vSel.getSrcBitmap();
        float ratio = 1.0f;
        if (!(bitmap == null || bitmap.isRecycled())) {
            ratio = (((float) bitmap.getHeight()) * 1.0f) / ((float) bitmap.getWidth());
        }
        float newWidth = (float) ScreenUtil.dip2px(this.mContext, 160.0f);
        int width = (int) newWidth;
        this.curMoveImageView.getLayoutParams().width = width;
        int height = (int) (ratio * newWidth);
        this.curMoveImageView.getLayoutParams().height = height;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.curMoveImageView.getLayoutParams();
        lp.leftMargin = x - (width / 2);
        lp.topMargin = y - (height / 2);
        this.curMoveImageView.setAlpha(160);
        this.moveViewParent.setVisibility(View.VISIBLE);
        this.curMoveImageView.setImageBitmap(bitmap);
        this.curMoveImageView.requestLayout();
        this.curMoveImageView.invalidate();
    }

    /**
     * Listener on the handle layer. Once a handle has set dragView on touch-down, moves here shift
     * the split points and re-lay out the collage; an up ends the drag.
     */
    public class LayoutDragOnTouchListener implements OnTouchListener {
        int lastX = 0;
        int lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (mDragOnTouchDown && dragView != null) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (v == null) {
                                return true;
                            }

                            // Pixel deltas become template units by dividing by the view size over
                            // the template side, adjusted for frame widths. Example: a 1080-wide
                            // view with zero frames gives 0.3529, so a 10-pixel move becomes 28
                            // units.
                            int viewHeight = v.getHeight(); // the height of touch dispatch layout
                            int viewWidth = v.getWidth(); // the width of touch dispatch layout
                            if (dragView.getTag() != null) {
                                LibCollageInfo.LibCollageTouchPoint tp =
                                        (LibCollageInfo.LibCollageTouchPoint) dragView.getTag();
                                List<LibCollageInfo> collageInfos = mComposeInfo.getCollageInfo();
                                float scaledRatioW = (float) viewWidth / (3060 - collageInfos.get(0).getInnerFrameWidth() * 2 + collageInfos.get(0).getOutFrameWidth() * 2);
                                float scaledRatioH = (float) viewHeight / (3060 - collageInfos.get(0).getInnerFrameWidth() * 2 + collageInfos.get(0).getOutFrameWidth() * 2); // the ratio of current preview view and the standard view

                                int eventX = (int) event.getX();
                                int eventY = (int) event.getY();

                                int dx1, dy1;
                                // State 0 drags along x with the h line mode and axis 0, and other
                                // states drag along y with the v line mode and axis 1. A step is
                                // applied only while the point stays strictly between the limits
                                // set by moveSplitLine. It goes to every cell so shared edges move
                                // together.
                                if (tp.getTouchState() == 0) {
                                    dx1 = (int) ((eventX - lastX) / scaledRatioW);
                                    if (dx1 > 0) {
                                        if (tp.getTouchPoint().x + dx1 < tp.getPointMaxValue()) {
                                            for (int i = 0; i < collageInfos.size(); ++i) {
                                                collageInfos.get(i).createNewPoint(tp.gethLineMode(),
                                                        0, dx1);
                                            }
                                        }
                                    } else {
                                        if (tp.getTouchPoint().x + dx1 > tp.getPointMinValue()) {
                                            for (int i = 0; i < collageInfos.size(); ++i) {
                                                collageInfos.get(i).createNewPoint(tp.gethLineMode(),
                                                        0, dx1);
                                            }
                                        }
                                    }
                                } else {
                                    dy1 = (int) ((eventY - lastY) / scaledRatioH);
                                    if (dy1 > 0) {
                                        if (tp.getTouchPoint().y + dy1 < tp.getPointMaxValue()) {
                                            for (int i = 0; i < collageInfos.size(); ++i) {
                                                collageInfos.get(i).createNewPoint(tp.getvLineMode(),
                                                        1, dy1);
                                            }
                                        }
                                    } else {
                                        if (tp.getTouchPoint().y + dy1 > tp.getPointMinValue()) {
                                            for (int i = 0; i < collageInfos.size(); ++i) {
                                                collageInfos.get(i).createNewPoint(tp.getvLineMode(),
                                                        1, dy1);
                                            }
                                        }
                                    }
                                }
                                // Re-lays out every cell and moves the handles from the changed
                                // points.
                                changeLayout(mInnerWidth, mOuterWidth);
                            }
                            // Updated on every move, so each delta covers only the last step.
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            mDragOnTouchDown = false;
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                    }

                    return true;
                }
            } catch (Exception e) {
                String temp = e.getMessage();
                System.out.println("error:" + temp);

            }
            return false;
        }

    }

    /**
     * Allowed range of the dragged point, narrowed by moveSplitLine from a start of ±3060.
     */
    int minAreaValue = -3060;
    int maxAreaValue = 3060;

    /**
     * Builds one handle per touch point of the selected cell's collage info, centered on the point
     * scaled to the view, with an icon chosen by touch state. The stored index links each handle
     * to its point. scaledRatioH × ratio equals mHeight / 3060. Example: 1080 by 1440 with point
     * (1530, 1530) and a 108-pixel handle gives margins 486 and 666.
     */
    private void setTouchImage() {
        LibCollageInfo ci = m_vSel.getCollageInfo();
        if (ci == null) {
            return;
        }
        List<LibCollageInfo.LibCollageTouchPoint> tps = ci.getTouchCollagePoints();
        if (tps.size() <= 0) {
            return;
        }
        mTouchImgLayout.removeAllViews();
        lstTouchImageViews.clear();

        float ratio = 1;
        ratio = (float) mHeight / mWidth;

        float scaledRatioW = (float) mWidth / 3060;
        float scaledRatioH = (float) mHeight / (3060 * ratio);
        int index = 0;

        for (LibCollageInfo.LibCollageTouchPoint tp : tps) {
            Point p = tp.getTouchPoint();
            tp.setIndex(index);
            index++;
            ImageView imgView = new ImageView(getContext());

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            lp.setMargins((int) (p.x * scaledRatioW - imageWidth / 2f), (int) (p.y * scaledRatioH * ratio - imageWidth / 2f), 0, 0);

            lp.gravity = Gravity.LEFT;
            if (tp.getTouchState() == 0) {
                imgView.setImageResource(R.drawable.collage_img_drop_leftright);
            } else {
                imgView.setImageResource(R.drawable.collage_img_drop_updown);
            }

            imgView.setTag(tp);
            imgView.setOnTouchListener(new ImgDragOnTouchListener());
            lstTouchImageViews.add(imgView);
            mTouchImgLayout.addView(imgView, lp);

        }
    }

    /**
     * Touch-down marks this handle as dragView and computes its move limits; touch-up clears both.
     * Returning false lets the event go on to the handle layer's listener.
     */
    public class ImgDragOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mDragOnTouchDown = true;
                    dragView = v;
                    moveSplitLine();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;
                case MotionEvent.ACTION_UP:
                    mDragOnTouchDown = false;
                    dragView = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
            return false;
        }
    }

    /**
     * Moves existing handles to their points' new positions, matching each by the index
     * setTouchImage stored. The fresh touch point objects take over the old limits and become the
     * tags.
     */
    private void changeTouchImagePosition() {
        List<LibCollageInfo.LibCollageTouchPoint> tps =
                m_vSel.getCollageInfo().getTouchCollagePoints();
        if (tps.size() <= 0) {
            return;
        }
        float ratio = 1;

        ratio = (float) mHeight / mWidth;

        float scaledRatioW = (float) mWidth / 3060;
        float scaledRatioH = (float) mHeight / (3060 * ratio);

        int i = 0;
        for (LibCollageInfo.LibCollageTouchPoint tp : tps) {
            Point p = tp.getTouchPoint();
            for (int j = 0; j < lstTouchImageViews.size(); ++j) {
                ImageView imgView = (ImageView) lstTouchImageViews.get(j);
                LibCollageInfo.LibCollageTouchPoint tagTp =
                        (LibCollageInfo.LibCollageTouchPoint) imgView.getTag();
                if (tagTp.getIndex() == i) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageWidth);

                    lp.setMargins((int) (p.x * scaledRatioW - imageWidth / 2f), (int) (p.y * scaledRatioH * ratio - imageWidth / 2f), 0, 0);
                    lp.gravity = Gravity.LEFT;
                    tp.setIndex(i);
                    tp.setPointMaxValue(tagTp.getPointMaxValue());
                    tp.setPointMinValue(tagTp.getPointMinValue());
                    imgView.setTag(tp);
                    imgView.setLayoutParams(lp);
                }
            }
            ++i;
        }
    }

    /**
     * Narrows the dragged point's allowed range across all cells by keeping the largest minimum
     * and the smallest maximum. The limits are then pulled in by the inner plus outer frame width.
     * Example: point x 1530, combined range -1000 to 800 and gap 20 give limits 550 to 2310.
     */
    public void moveSplitLine() {
        if (dragView == null) {
            return;
        }
        LibCollageInfo.LibCollageTouchPoint tp =
                (LibCollageInfo.LibCollageTouchPoint) dragView.getTag();
        minAreaValue = -3060;
        maxAreaValue = 3060;
        for (int i = 0; i < mComposeInfo.getCollageInfo().size(); ++i) {
            LibCollageInfo collageinfo = mComposeInfo.getCollageInfo().get(i);
            if (tp.getTouchState() == 0) {
                tp = collageinfo.getPointArea(tp.gethLineMode(), 0, tp);
                if (tp.getAreaMinValue() > minAreaValue) {
                    minAreaValue = tp.getAreaMinValue();
                }
                if (tp.getAreaMaxValue() < maxAreaValue) {
                    maxAreaValue = tp.getAreaMaxValue();
                }
            } else {
                tp = collageinfo.getPointArea(tp.getvLineMode(), 1, tp);
                if (tp.getAreaMinValue() > minAreaValue) {
                    minAreaValue = tp.getAreaMinValue();
                }
                if (tp.getAreaMaxValue() < maxAreaValue) {
                    maxAreaValue = tp.getAreaMaxValue();
                }
            }
        }
        int gap = mComposeInfo.getCollageInfo().get(0).getInnerFrameWidth() + mComposeInfo.getCollageInfo().get(0).getOutFrameWidth();
        if (tp.getTouchState() == 0) {
            tp.setPointMaxValue(tp.getTouchPoint().x + maxAreaValue - gap);
            tp.setPointMinValue(tp.getTouchPoint().x + minAreaValue + gap);
        } else {
            tp.setPointMaxValue(tp.getTouchPoint().y + maxAreaValue - gap);
            tp.setPointMinValue(tp.getTouchPoint().y + minAreaValue + gap);
        }
    }
}
