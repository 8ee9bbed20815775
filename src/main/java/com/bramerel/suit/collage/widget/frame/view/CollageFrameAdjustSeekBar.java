/*
 * Draws a progress label for the frame-adjust slider: a filled path at the canvas origin, then
 * text whose x position follows mProgress as a percentage of the view width. All three
 * constructors call init, which sets the sizes, the path, both paints and the side padding.
 * setProgress only stores the value that onDraw reads later.
 */
package com.bramerel.suit.collage.widget.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;


//外框调节得SeekBar
public class CollageFrameAdjustSeekBar extends View {
    /**
     * Thumb width in pixels, from 16 dp; it sets the side padding and the text offset used in
     * onDraw.
     */
    private int mThumbWidth;
    private Paint mPaint;
    private Paint mBgPaint;
    /**
     * Filled with mBgPaint at the view's top-left corner. It is built once in init from fixed
     * coordinates that are not scaled by screen density.
     */
    private Path textBg = new Path();
    private int mTextSize;
    private Rect mProgressTextRect = new Rect();
    /**
     * Read as a percentage: onDraw divides it by 100, so 100 maps to the full view width.
     */
    private int mProgress = 0;



    private void init() {
        mThumbWidth = ScreenUtil.dip2px(getContext(), 16);
        mTextSize = ScreenUtil.dip2px(getContext(), 6);
        // Clearing the path first means it holds only this outline, even if init runs a second
        // time.
        textBg.reset();
        textBg.moveTo(15.583014F, 35.909817F);
        textBg.cubicTo(15.848468F, 35.527893F, 16.204662F, 35.059753F, 16.666103F, 34.508442F);
        textBg.cubicTo(18.16894F, 32.712917F, 20.311506F, 30.637423F, 23.261782F, 28.266882F);
        textBg.cubicTo(27.721245F, 25.564703F, 30.5F, 20.760565F, 30.5F, 15.472715F);
        textBg.cubicTo(30.5F, 7.2033954F, 23.784784F, 0.5F, 15.5F, 0.5F);
        textBg.cubicTo(7.2152157F, 0.5F, 0.5F, 7.2033954F, 0.5F, 15.472715F);
        textBg.cubicTo(0.5F, 20.050333F, 2.5719862F, 24.287315F, 6.070813F, 27.114172F);
        textBg.lineTo(6.8847866F, 27.771818F);
        textBg.lineTo(6.8312354F, 27.783339F);
        textBg.cubicTo(6.986763F, 27.908974F, 7.199525F, 28.07996F, 7.524801F, 28.341122F);
        textBg.cubicTo(9.014606F, 29.537275F, 9.92376F, 30.281368F, 10.955957F, 31.167046F);
        textBg.cubicTo(11.404114F, 31.551586F, 11.826534F, 31.922607F, 12.223146F, 32.28094F);
        textBg.cubicTo(13.86767F, 33.766743F, 15.009871F, 34.967793F, 15.583014F, 35.909817F);
        textBg.close();
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ff484848"));
        mPaint.setTextSize(mTextSize);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#ffffffff"));
        mBgPaint.setStyle(Paint.Style.FILL);

        // Keeps half a thumb of padding on each side of the view.
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
    }


    public CollageFrameAdjustSeekBar(Context context) {
        super(context);
        init();
    }

    public CollageFrameAdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageFrameAdjustSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background path is drawn before the text so the text lands on top of it.
        canvas.drawPath(textBg, mBgPaint);

        mPaint.getTextBounds("", 0, 0, mProgressTextRect);
        float curProgress1 = mProgress;
        float curProgress2 = curProgress1 * 1.0f / 100;

        //最左边0在ProgressBar得X位置
        float left0Pos = (mThumbWidth - mProgressTextRect.width()) / 2 - mThumbWidth * curProgress2;
        float curPos = left0Pos + getWidth() * curProgress2;
        // The baseline is the vertical centre plus half the measured text height.
        float textY = getHeight() / 2f + mProgressTextRect.height() / 2f;
        int viewWidth = getWidth();
        int halfThumbWidth = mThumbWidth / 2;
        // At zero or below, the text is placed at the left position centred within the thumb,
        // which is the same x that curPos gives at exactly 0.
        if (curProgress2 > 0) {
            canvas.drawText("", curPos, textY, mPaint);
            //获取最终text绘制区域
            mProgressTextRect.offsetTo((int) curPos, (int) textY);
        } else {
            canvas.drawText("", (mThumbWidth - mProgressTextRect.width()) / 2, textY, mPaint);
        }
    }

    /**
     * Only stores the value; nothing here triggers a redraw, so the change appears on the next
     * onDraw.
     */
    public void setProgress(int p) {
        this.mProgress = p;
    }
}
