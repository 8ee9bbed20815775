/*
 * Draws a rounded bar with a centred percentage label, mixing a timed simulated progress with
 * reported real progress. startAnimation posts progressRunnable, which raises the shown progress
 * by one every 30 ms until it reaches 70. setProgress stores the real value but only maps it into
 * the 70 to 100 range once the shown value has reached 70. At 100, onDraw shows textString if one
 * is set and notifies the listener once.
 */
package com.miribex.styleinstamirror.widget.view;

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

import com.miribex.styleinstamirror.R;

public class RoundedRectProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backColor, barColor, textColor;
    private float radius;
    /**
     * The percentage that onDraw draws, held between 0 and 100.
     */
    int progress=0;
    private int realProgress=0;
    private String textString=null;
    /**
     * Makes sure onProgressConplete is called at most once for the life of the view.
     */
    private boolean completeNotified=false;
    /**
     * Bound to the looper of the thread that creates the view.
     */
    Handler handler=new Handler();
    Runnable progressRunnable= new Runnable(){

        @Override
        public void run() {
            // From 69 the increment gives 70, which is not below 70, so nothing is reposted and
            // the animation stops there.
            if(++progress<70){
                handler.postDelayed(this,30);
            }
            // If the real progress already reached 100 during the animation, the bar jumps
            // straight to 100; otherwise it waits at 70 for setProgress.
            if(progress>=70){
                if(realProgress>=100) {
                    progress = 100;
                }
            }
            Log.d("ttt","progress="+progress);
            postInvalidate();
        }
    };

    public interface ProgressCompleteListener {
        public void onProgressConplete();
    }

    public ProgressCompleteListener progressListener=null;

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RoundedRectProgressBar, defStyle, 0);

        // Only attributes set in XML are visited, so missing ones stay 0, which as a colour is
        // fully transparent.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int index = ta.getIndex(i);

            if (index == R.styleable.RoundedRectProgressBar_backColor) {
                backColor = ta.getColor(index, Color.GRAY);
            } else if (index == R.styleable.RoundedRectProgressBar_barColor) {
                barColor = ta.getColor(index, Color.GREEN);
            } else if (index == R.styleable.RoundedRectProgressBar_textColor) {
                textColor = ta.getColor(index, Color.WHITE);
            } else if (index == R.styleable.RoundedRectProgressBar_radius) {
                radius = ta.getDimensionPixelSize(index, 0);
            }
        }

        ta.recycle();
    }
    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public void startAnimation(){
        handler.post(progressRunnable);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backColor);
        paint.setStyle(Paint.Style.FILL);
        RectF bgRectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bgRectF, radius, radius, paint);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);


        // The fill width scales with progress; for example, a 300px bar at 70 fills 210px.
        bgRectF = new RectF(0, 0, getMeasuredWidth() * progress / 100.0f, getMeasuredHeight());
        canvas.drawRoundRect(bgRectF, radius, radius, paint);
        paint.setColor(textColor);

        paint.setTextSize(getMeasuredHeight()/2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Clamped before the label is built, so the label never shows more than 100%.
        if(progress>=100)
        progress=100;
        String str=progress+"%";
        // The text string replaces the percentage only at 100. The listener fires on the first
        // such draw only.
        if(progress==100 ) {
            if(textString!=null) {
                str = textString;
                if (progressListener != null && !completeNotified) {
                    completeNotified = true;
                    progressListener.onProgressConplete();
                }
            }
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically; for example, with height 50, top -30 and bottom 8, the
        // baseline is (50-8-30)/2+30 = 36.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(str, getMeasuredWidth() / 2f, baseline, paint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int trueProgress){
        Log.d("ttt","trueProgress="+trueProgress);
        this.realProgress= trueProgress;
        // Values that arrive during the animation are only stored, for the runnable to check at
        // 70.
        if(progress<70)
            return;
        // Maps 0 to 100 onto 70 to 100; for example, 50 gives 15+70 = 85.
        progress=(int)(trueProgress*0.3)+70;
        if(trueProgress>=100){
            progress=100;
        }
        postInvalidate();
    }

    public void setTextString(String str){
        this.textString=str;
        Log.d("ttt","str="+str);
        postInvalidate();
    }


    public void setonProgressListner(ProgressCompleteListener listener){
        this.progressListener=listener;
    }




}
