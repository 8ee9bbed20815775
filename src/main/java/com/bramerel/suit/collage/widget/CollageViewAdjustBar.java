/*
 * Slider panel that edits collage mask settings. Each SeekBar's progress goes to the registered
 * callback, tagged with the matching AdjustModeEnum, and is also written into the instance
 * returned by CollageUtil.getInstance. On construction the bars are preset from that same
 * instance's current values. The constructor flag chooses between two layouts: a shape layout with
 * only the outer slider, or one with outer, inner, corner and rotation sliders. No callback or
 * write happens until the user has started dragging some slider, so the presets are not echoed
 * back.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.CollageUtil;

public class CollageViewAdjustBar extends RelativeLayout {
    /**
     * Tells progressChanged receivers which slider produced the new value.
     */
    public enum AdjustModeEnum{
        ADJUST_MODE_OUTER,
        ADJUST_MODE_INNER,
        ADJUST_MODE_CORNER,
        ADJUST_MODE_ROTATION
    }

    public interface OnCropSeekBarChangeListener{
        public void progressChanged(AdjustModeEnum mode, int p);
    }

    /**
     * One instance is attached to each slider, but all of them share the outer mListener and
     * seekbarTouched fields and find the source slider by comparing SeekBar references.
     */
    class OnAdjustSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        public OnAdjustSeekBarChangeListener(){
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            // Both a listener and a prior touch are required. The setProgress calls made from init
            // run before any touch, so they reach neither the listener nor CollageUtil. Once
            // seekbarTouched is true it stays true, so later programmatic progress changes do pass
            // through.
            if(mListener != null && seekbarTouched)
            {
                if(seekBar == seekBarOuterResize)
                {
                    // The listener is called before CollageUtil is updated, so a listener that
                    // reads CollageUtil here still sees the previous value.
                    mListener.progressChanged(AdjustModeEnum.ADJUST_MODE_OUTER, p);
                    mCollageUtil.setMaskOuter(p);
                }
                else if(seekBar == seekBarInnerResize)
                {
                    mListener.progressChanged(AdjustModeEnum.ADJUST_MODE_INNER, p);
                    mCollageUtil.setMaskInner(p);
                }
                else if(seekBar == seekBarCornerResize){
                    mListener.progressChanged(AdjustModeEnum.ADJUST_MODE_CORNER, p);
                    mCollageUtil.setMaskRadius(p);
                } else{
                    mListener.progressChanged(AdjustModeEnum.ADJUST_MODE_ROTATION, p);
                    mCollageUtil.setMaskRotation(p);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekbarTouched = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
    private SeekBar seekBarOuterResize;
    private SeekBar seekBarInnerResize;
    private SeekBar seekBarCornerResize;
    private SeekBar seekBarRotationResize;
    public OnCropSeekBarChangeListener mListener;
    /**
     * Set by the first drag on any slider and never cleared; it gates onProgressChanged.
     */
    private boolean seekbarTouched = false;
    private CollageUtil mCollageUtil = null;
    private boolean mIsShapeTemplate = false;

    public CollageViewAdjustBar(Context context, boolean isShapeTemplateAdjust) {
        super(context);

        init(context, isShapeTemplateAdjust);
    }

    /**
     * The XML inflation path always builds the four-slider layout.
     */
    public CollageViewAdjustBar(Context context, AttributeSet attrs){
        super(context, attrs);

        init(context, false);
    }

    private void init(Context context, boolean isShapeTemplateAdjust){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mCollageUtil = CollageUtil.getInstance(context);
        mIsShapeTemplate = isShapeTemplateAdjust;
        // The shape layout uses a different id for its outer slider and has no inner, corner or
        // rotation slider, so those fields stay null, which the setters below check for.
        if(mIsShapeTemplate){
            inflater.inflate(R.layout.collage_view_shape_template_adjust, this, true);
            seekBarOuterResize =(SeekBar)findViewById(R.id.seekbar_outer);
            seekBarOuterResize.setOnSeekBarChangeListener(new OnAdjustSeekBarChangeListener());
        }else{
            inflater.inflate(R.layout.collage_view_template_adjust, this, true);
            seekBarOuterResize =(SeekBar)findViewById(R.id.seekBarouter);
            seekBarOuterResize.setOnSeekBarChangeListener(new OnAdjustSeekBarChangeListener());
            seekBarInnerResize =(SeekBar)findViewById(R.id.seekBarinner);
            seekBarInnerResize.setOnSeekBarChangeListener(new OnAdjustSeekBarChangeListener());
            seekBarCornerResize =(SeekBar)findViewById(R.id.seekBarcornor);
            seekBarCornerResize.setOnSeekBarChangeListener(new OnAdjustSeekBarChangeListener());
            seekBarRotationResize = findViewById(R.id.seekBarrotation);
            seekBarRotationResize.setOnSeekBarChangeListener(new OnAdjustSeekBarChangeListener());

            setInnerValue(mCollageUtil.getMaskInner());
            setCornerValue(mCollageUtil.getMaskRadius());
            setRotationValue(mCollageUtil.getMaskRotation());
        }

        // The outer slider exists in both layouts, so its preset is applied after either branch.
        setOuterValue(mCollageUtil.getMaskOuter());
    }

    /**
     * This setter and the three that follow do nothing when their slider was not created for the
     * current layout.
     */
    private void setCornerValue(int value) {
        if(seekBarCornerResize != null)
        {
            seekBarCornerResize.setProgress(value);
        }
    }

    private void setInnerValue(int value) {
        if(seekBarInnerResize != null)
        {
            seekBarInnerResize.setProgress(value);
        }
    }

    private void setOuterValue(int value) {
        if(seekBarOuterResize != null)
        {
            seekBarOuterResize.setProgress(value);
        }
    }

    private void setRotationValue(int value) {
        if(seekBarRotationResize != null)
        {
            seekBarRotationResize.setProgress(value);
        }
    }

    /**
     * Reports the layout choice made at construction.
     */
    public boolean isShapeTemplate(){
        return mIsShapeTemplate;
    }
}
