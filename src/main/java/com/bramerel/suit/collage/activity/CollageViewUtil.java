/*
 * Fits the collage container to a given aspect ratio in the space left above a bottom panel. It
 * also slides two bottom panels in and out (a function panel and a container panel) and moves a
 * set of registered views up or down along with them. The two show flags couple the panels: hiding
 * the function panel scrolls the registered views back only when the container panel is not open.
 * A single instance sits in a static field, bound to the first context passed in. The views must
 * be given through the setters before the show and hide methods use them.
 */
package com.bramerel.suit.collage.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.ScreenUtil;


public class CollageViewUtil {
    public enum BottomFunctionEnum {
        SHOW_NONE,
        SHOW_BG,
        SHOW_FILTER,
        SHOW_FRAME,
        SHOW_STICKER;
    }

    public static BottomFunctionEnum sBottomFunctionEnum = BottomFunctionEnum.SHOW_NONE;
    public final static int ANIMATION_DURATION = 300;
    /**
     * This and the other height constants are in dp and are converted to pixels with
     * ScreenUtil.dip2px where they are used.
     */
    private final static int COLLAGE_BOTTOM_MARGIN = 10;
    private final static int TOP_BANNER_HEIGHT = 60;
    private final static int TOP_BAR_HEIGHT = 50;
    private final static int BOTTOM_MENU_HEIGHT = 70;
    private final static int TOP_MARGIN = TOP_BAR_HEIGHT + TOP_BANNER_HEIGHT;
    /**
     * Adds up to 190 dp, the vertical space taken by the bars, the banner and the bottom menu.
     */
    private final static int TOP_BOTTOM_MARGIN = BOTTOM_MENU_HEIGHT + COLLAGE_BOTTOM_MARGIN + TOP_BANNER_HEIGHT + TOP_BAR_HEIGHT;
    private RelativeLayout mLayoutContainer;
    private LinearLayout mBottomLayoutContainer;
    private RelativeLayout mBottomFunctionView;
    private FrameLayout mCollageViewContainer;
    private View[] mAnimViewComponent = null;
    /**
     * Pixel form of TOP_MARGIN (110 dp), the distance the registered views move up in scrollTop.
     */
    private float mScrollTopHeight = 0.0f;
    private int containerWidth = 720;
    private int containerHeight = 720;
    /**
     * Set by every layout call, so the public overloads that do not take a margin reuse the last
     * one applied.
     */
    private int mBottomMargin = 0;
    private int mBottomViewHeight = 0;
    private boolean mIsShowBottomFunctionView = false;
    private boolean mIsShowBottomContainer = false;
    private Context mContext;
    private int screenHeight;
    private int screenWidth;
    private static CollageViewUtil _instance;

    /**
     * Keeps the bottom margin from the last layout call and only changes the bottom panel height.
     */
    public void scaleCollageViewLayout(float ratio, int whichBottomHeight, boolean updateCollage){
        scaleCollageViewLayout(ratio, whichBottomHeight, mBottomMargin, updateCollage);
    }
    public void topCollageViewLayout(float ratio, boolean updateCollage) {
        scaleCollageViewLayout(ratio, 0, mBottomMargin, updateCollage);
    }
    //input ratio , output how much margin in the screen Y axis
    private void scaleCollageViewLayout(float ratio, int whichBottomHeight, int bottomMargin, boolean updateCollage) {
        if (mCollageViewContainer == null)
            return;
        mBottomMargin = bottomMargin;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCollageViewContainer.getLayoutParams();
        int maxHeight = screenHeight - ScreenUtil.dip2px(mContext, whichBottomHeight + mBottomMargin + COLLAGE_BOTTOM_MARGIN);
        int height = maxHeight;
        int width = screenWidth;
        if (height > (int) (width / ratio)) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        int x = screenWidth > width ? (screenWidth - width) / 2 : 0;
        int y = maxHeight > height ? (maxHeight - height) / 2 : 0;
        params.leftMargin = x;
        params.topMargin = y;
        params.width = width;
        params.height = height;
        containerWidth = width;
        containerHeight = height;
        CollagePicActivity collagePicActivity = (CollagePicActivity) mContext;
        // mContext must be a CollagePicActivity, which redraws the collage at the new size.
        collagePicActivity.updateCollageStyle(width, height, updateCollage) ;
    }
    /**
     * Passes whichBottomHeight as the bottom margin with a panel height of 0, so the value becomes
     * the stored mBottomMargin.
     */
    public void topCollageViewLayout(float ratio, int whichBottomHeight, boolean updateCollage) {
        scaleCollageViewLayout(ratio, 0, whichBottomHeight,updateCollage);
    }

    public CollageViewUtil(Context context) {
        mContext = context;
        mScrollTopHeight = ScreenUtil.dip2px(mContext, TOP_MARGIN);
        screenHeight = ScreenUtil.getScreenHeight(context);
        screenWidth = ScreenUtil.getScreenWidth(context);

        // Starts from the height left once the full 190 dp of bars, banner and bottom menu is
        // removed.
        containerHeight = screenHeight - ScreenUtil.dip2px(mContext, TOP_BOTTOM_MARGIN);
    }

    /**
     * Returns an edge length in pixels for cropping images, based on the app's memory class in MB
     * and the number of frames. Each of counts 1 to 5 uses a fixed table. The default for those
     * counts is 600, except that count 2 starts at 800 and count 4 starts at 500. Count 5 compares
     * with strict "greater than", so a memory class from 65 to 128 keeps 600.
     */
    public static int getCollageCropSize(Context context, int mFrameCount) {
        int enough = 600;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClazz = am.getMemoryClass();
        if (mFrameCount == 1) {
            if (memoryClazz >= 256)
                enough = 1920;
            else if (memoryClazz >= 128)
                enough = 1600;
            else if (memoryClazz >= 64)
                enough = 1080;
            else if (memoryClazz >= 32)
                enough = 800;
        } else if (mFrameCount == 2) {
                enough = 800;
                if (memoryClazz >= 384)
                    enough = 1920;
                else if (memoryClazz >= 256)
                    enough = 1800;
                else if (memoryClazz >= 128)
                    enough = 1400;
                else if (memoryClazz >= 64)
                    enough = 1080;
        } else if (mFrameCount == 3) {
            if (memoryClazz >= 384)
                enough = 1920;
            else if (memoryClazz >= 256)
                enough = 1600;
            else if (memoryClazz >= 128)
                enough = 1080;
            else if (memoryClazz >= 64)
                enough = 800;
        } else if (mFrameCount == 4) {
            enough = 500;
            if (memoryClazz >= 384)
                enough = 1920;
            else if (memoryClazz >= 256)
                enough = 1600;
            else if (memoryClazz >= 128)
                enough = 1080;
            else if (memoryClazz >= 64)
                enough = 800;
        } else if (mFrameCount == 5) {
            if (memoryClazz > 384)
                enough = 1800;
            else if (memoryClazz > 256)
                enough = 1440;
            else if (memoryClazz > 128)
                enough = 960;
            else if (memoryClazz <= 64)
                enough = 400;
        } else {
            // For any other count the edge is ceil(sqrt(memoryClass * 1e6 / (16 * (count + 2)))).
            // For example, 6 frames with 256 MB gives sqrt(2,000,000), which rounds up to 1415.
            float baseSize = 1000 * 1000;
            int count = mFrameCount + 2;
            enough = (int) Math.ceil(Math.sqrt((memoryClazz * 1f * baseSize) / (4f * 4f * count)));
        }
        return enough;
    }
    /**
     * Creates the instance on the first call only. Later calls ignore their context until dispose
     * clears the instance.
     */
    public static CollageViewUtil getInstance(Context context) {
        if (_instance == null) {
            _instance = new CollageViewUtil(context);
        }
        return _instance;
    }

    /**
     * Slides the view from startY to endY over 300 ms. A TranslateAnimation does not move the
     * view's layout, so at the end the view is collapsed and set to GONE; otherwise it would
     * reappear in its original place.
     */
    public static void hideViewWidthAnimation(final Activity context, final ViewGroup parentView, int startY, final int endY) {
        final ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        Animation anim = new TranslateAnimation(0, 0, startY, endY);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lp.height = 0;
                        parentView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        parentView.startAnimation(anim);

    }

    public static void showViewWidthAnimation(ViewGroup mLayoutContainer, int startY, final int endY) {
        // Sets the height to the slide distance, and then slides the view from that offset up to
        // its resting position.
        mLayoutContainer.getLayoutParams().height = startY;
        Animation anim = new TranslateAnimation(0, 0, startY, endY);
        anim.setDuration(300);
        mLayoutContainer.startAnimation(anim);
    }


    public void dispose() {
        if (mContext != null)
            mContext = null;
        // Clears the static instance so the next getInstance call builds a new one with a fresh
        // context.
        _instance = null;
        mAnimViewComponent = null;
        mBottomFunctionView = null;
        mCollageViewContainer = null;
        mLayoutContainer = null;
        mBottomLayoutContainer = null;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public void hideBottomFunctionView(float ratio) {
        mIsShowBottomFunctionView = false;
        // Leaves the registered views scrolled up while the container panel is still open.
        if (!mIsShowBottomContainer) {
            scrollReset();
        }
        restoreCollageViewLayout(ratio, true);
        // Slides the panel down by the height recorded in showBottomFunctionView, and then removes
        // its content.
        hideViewWidthAnimation((Activity) mContext, mBottomFunctionView, 0, mBottomViewHeight);
        mBottomFunctionView.removeAllViews();
    }

    public void hideBottomViewContainer(float ratio) {
        mIsShowBottomContainer = false;
        restoreCollageViewLayout(ratio, true);
        scrollReset();
        int startYp = ScreenUtil.dip2px(mContext, 200);
        // Slides the container down by 200 dp, the same distance showBottomViewContainer slid it
        // up.
        hideViewWidthAnimation((Activity) mContext, mBottomLayoutContainer, 0, startYp);
        mLayoutContainer.removeAllViews();
    }

    public boolean isShowBottomContainer() {
        return mIsShowBottomContainer;
    }

    public boolean isShowBottomFunction() {
        return mIsShowBottomFunctionView;
    }

    public void restoreCollageViewLayout(float ratio, boolean updateCollage) {
        // Uses a panel height of 110 dp and a margin of 70 dp, so 190 dp in all is taken from the
        // screen height, and 70 dp becomes the stored margin.
        scaleCollageViewLayout(ratio, TOP_BOTTOM_MARGIN - BOTTOM_MENU_HEIGHT - COLLAGE_BOTTOM_MARGIN, BOTTOM_MENU_HEIGHT, updateCollage);
    }

    public void screenResize(float topOffset, float finalHeight) {
        if (mAnimViewComponent == null) {
            return;
        }

        for (int i = 0; i < mAnimViewComponent.length; i++) {
            // Animates each registered view's translationY from topOffset to finalHeight with an
            // ease-in-out curve. The method does nothing when no views are registered.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimViewComponent[i], "translationY", topOffset, finalHeight);
            anim.setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
        }
    }

    public void scrollReset() {
        screenResize(-mScrollTopHeight, 0);
    }

    public void scrollTop() {
        screenResize(0, -mScrollTopHeight);
    }

    public void setBottomFunctionView(RelativeLayout relativeLayout) {
        mBottomFunctionView = relativeLayout;
    }

    public void setBottomLayoutContainer(LinearLayout mBottomLayoutContainer) {
        this.mBottomLayoutContainer = mBottomLayoutContainer;
    }

    public void setCollageContainer(FrameLayout frameLayout) {
        this.mCollageViewContainer = frameLayout;
    }

    public void setLayoutContainer(RelativeLayout mLayoutContainer) {
        this.mLayoutContainer = mLayoutContainer;
    }

    /**
     * Overrides the measured screen height that later layout calls use.
     */
    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public void setScreenResizeViews(View[] views) {
        this.mAnimViewComponent = views;
    }

    /**
     * The width argument is passed to topCollageViewLayout as the aspect ratio. bottomHeight2 is
     * in dp, and it also becomes the stored bottom margin through that call.
     */
    public void showBottomFunctionView(float width, ViewGroup bottomView, int bottomHeight2) {
        mIsShowBottomFunctionView = true;
        if (!mIsShowBottomContainer) {
            scrollTop();
        }
        // Stops here after dispose, but only after the flag and the scroll have already been
        // applied.
        if (mContext == null) {
            return;
        }
        int bottomHeight = ScreenUtil.dip2px(mContext, bottomHeight2);
        topCollageViewLayout(width, bottomHeight2, true);
        // Adds the view only when it is not already a child, so showing the same panel twice does
        // not add it twice.
        if (mBottomFunctionView.indexOfChild(bottomView) < 0) {
            mBottomFunctionView.addView(bottomView);
        }
        ViewGroup.LayoutParams params = bottomView.getLayoutParams();
        params.height = bottomHeight;
        params.width =ScreenUtil.getScreenWidth(mContext);
        // Saved so that hideBottomFunctionView slides the panel down by the same distance.
        mBottomViewHeight = bottomHeight;
        mBottomFunctionView.setVisibility(View.VISIBLE);
        showViewWidthAnimation(mBottomFunctionView, bottomHeight, 0);
    }

    public void showBottomViewContainer(float ratio) {
        mIsShowBottomContainer = true;
        int startYp = ScreenUtil.dip2px(mContext, 200);
        // Lays out the collage with a 200 dp bottom margin. Unlike the function panel, this always
        // scrolls the registered views up.
        this.topCollageViewLayout(ratio, 200, true);
        scrollTop();
        mBottomLayoutContainer.setVisibility(View.VISIBLE);
        showViewWidthAnimation(mBottomLayoutContainer, startYp, 0);
    }
}
