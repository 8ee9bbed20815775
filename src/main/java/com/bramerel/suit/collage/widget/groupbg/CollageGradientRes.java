/*
 * Describes a two-color gradient background: its colors, gradient type, orientation and a
 * separately stored original orientation, turned into a GradientDrawable on request.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBImageRes;

public class CollageGradientRes extends WBImageRes {
    /**
     * Starts as two zero entries. setColors stores the caller's array itself, so later edits to
     * that array show up in drawables built afterwards.
     */
    int[] mColors = new int[2];
    public int[] getColors() {
        return mColors;
    }

    public void setColors(int[] mColors) {
        this.mColors = mColors;
    }

    public int getGraType() {
        return mGraType;
    }

    public void setGraType(int mGraType) {
        this.mGraType = mGraType;
    }

    int mGraType = GradientDrawable.LINEAR_GRADIENT;

    public GradientDrawable getGradientDrawable(){
        // Builds a new drawable on each call, so changes made through the setters affect only
        // drawables built afterwards. A radial one spans half its longer side, whatever its bounds.
        GradientDrawable g = new GradientDrawable(mOrientation,mColors) {
            @Override
            protected void onBoundsChange(Rect r) {
                super.onBoundsChange(r);
                setGradientRadius(Math.max(r.width(), r.height()) / 2f);
            }
        };
        // The type is applied after construction, overriding the drawable's linear default when
        // radial or sweep is set.
        g.setGradientType(mGraType);
        return g;
    }
    GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public GradientDrawable.Orientation getOriention() {
        return mOrientation;
    }

    public void setOrientation(GradientDrawable.Orientation mOrientation) {
        this.mOrientation = mOrientation;
    }
    /**
     * Nothing here links this to mOrientation: setOrientation leaves it unchanged, and it keeps
     * whatever setOriginalOrientation last stored.
     */
    GradientDrawable.Orientation mOriginalOrientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public GradientDrawable.Orientation getOriginalOriention() {
        return mOriginalOrientation;
    }

    public void setOriginalOrientation(GradientDrawable.Orientation mOrientation) {
        this.mOriginalOrientation = mOrientation;
    }
}
