/*
 * Draws a rounded progress bar whose fill width follows progress as a percent, with the percent,
 * or a closing text, centred on it. startProgress animates progress from 0 up to 70 one step every
 * 30 ms, while setProgress records the real percent in trueProgress. From 70 on, the real percent
 * is mapped into the last 30 points. At 100, once setTextString has given a text, onDraw shows
 * that text and calls the onProgressListner once.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bramerel.suit.collage.R;

public class CollageRoundedRectProgressBar extends View {

    private float radius;//圆角
    private int backColor;//背景颜色
    private int barColor;//进度条颜色
    private int textColor;//字体颜色
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Displayed percent, 0 to 100, driven first by the animation and then by setProgress.
     */
    int progress = 0;
    /**
     * Last real percent given to setProgress, stored even while the animation runs.
     */
    private int trueProgress = 0;
    private String str = null;
    /**
     * Never reset, so the listener fires at most once for each view instance.
     */
    private boolean completeNotified = false;

    Handler mHandler = new Handler();

    Runnable mRunable = new Runnable() {

        @Override
        public void run() {
            // Each tick reposts itself until progress reaches 70, about 70 ticks of 30 ms, roughly
            // 2.1 s.
            if (++progress < 70) {
                mHandler.postDelayed(mRunable, 30);
            }
            // At 70 the real progress stored during the animation is mapped into the range 70 to 100.
            // Later values arrive through setProgress.
            if (progress >= 70) {
                progress = (int) (0.3 * (trueProgress)) + 70;
                if (trueProgress >= 100) {
                    progress = 100;
                }
            }

            Log.d("ttt", "progress=" + progress);
            postInvalidate();
        }
    };

    public CollageRoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public CollageRoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes absent from the XML are not in the index list, so their fields keep 0: a
     * transparent color and square corners.
     */
    public CollageRoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义的属性
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollageRoundedRectProgressBar, defStyleAttr, 0);
        int count = mTypedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = mTypedArray.getIndex(i);
            if (attr == R.styleable.CollageRoundedRectProgressBar_backColor) {
                backColor = mTypedArray.getColor(attr, Color.GRAY);
            } else if (attr == R.styleable.CollageRoundedRectProgressBar_barColor) {
                barColor = mTypedArray.getColor(attr, Color.GREEN);
            } else if (attr == R.styleable.CollageRoundedRectProgressBar_textColor) {
                textColor = mTypedArray.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.CollageRoundedRectProgressBar_radius) {
                radius = mTypedArray.getDimensionPixelSize(attr, 0);
            }
        }
        mTypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rect_all = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect_all, radius, radius, mPaint);
        //画进度条
        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL);//实心
        // With a 300 px width and progress 85, the fill is 300 * 0.85 = 255 px wide.
        float percent = progress / 100.0f;//进度条的长度占比例
        float progress_w = getMeasuredWidth() * percent;//进度条的长度
        RectF rect_progress = new RectF(0, 0, progress_w, getMeasuredHeight());
        canvas.drawRoundRect(rect_progress, radius, radius, mPaint);
        //画文字
        mPaint.setColor(textColor);
        // A 40 px tall bar gets 16 px text.
        mPaint.setTextSize(getMeasuredHeight() / 2.5f);//文字大小为view高度的2.5分之一
        mPaint.setTextAlign(Paint.Align.CENTER);//文字居中
        if (progress >= 100) {
            progress = 100;
        }

        String text = progress + "%";
        // The listener runs once, on the first draw where progress is 100 and str is set.
        if (progress == 100 && str != null) {
            text = str;
            if (mListener != null && !completeNotified) {
                completeNotified = true;
                mListener.onProgressConplete();
            }
        }

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        //文字垂直居中的基线
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        float x = getMeasuredWidth() / 2.0f;
        canvas.drawText(text, x, baseline, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * 接口回调的方式
     * 当进度条的进度走完之后，告诉用户走完了
     */
    public interface onProgressListner {
        public void onProgressConplete();
    }

    public onProgressListner mListener = null;

    /*
     * trueProgress:
     * 设置真实的进度
     */
    public void setProgress(int trueProgress) {
        Log.d("ttt", "trueProgress=" + trueProgress);
        this.trueProgress = trueProgress;
        if (progress < 70) {
            return;
        }
        progress = (int) (0.3 * (trueProgress)) + 70;
        if (trueProgress >= 100) {
            progress = 100;
        }

        postInvalidate();
    }

    /*
     *   str:
     *     当进度走完之后显示的字符串
     */
    public void setTextString(String str) {
        this.str = str;
        Log.d("ttt", "str=" + str);
        postInvalidate();
    }

    /*
     *   mListener:
     *     当进度走完的回调函数
     * */
    public void setonProgressListner(onProgressListner mListner) {
        this.mListener = mListner;
    }

    /*
     * 开启进度条动画
     * */
    public void startProgress() {
        mHandler.post(mRunable);
    }

}
