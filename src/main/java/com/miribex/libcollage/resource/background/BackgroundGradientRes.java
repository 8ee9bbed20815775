/*
 * Holds the two colours and the current direction, and makes a GradientDrawable from them on
 * demand. The list icon is drawn from that same gradient.
 */
package com.miribex.libcollage.resource.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A two-colour linear gradient background. Its direction can be turned; getOriginalOrientation
 * gives back the one it was made with.
 */
public class BackgroundGradientRes extends WBRes {
    private final int startColor;
    private final int endColor;
    private final GradientDrawable.Orientation originalOrientation;
    /**
     * Starts equal to originalOrientation; only setGradientOrientation changes it.
     */
    private GradientDrawable.Orientation orientation;

    public BackgroundGradientRes(String name, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        setName(name);
        this.startColor = startColor;
        this.endColor = endColor;
        this.originalOrientation = orientation;
        this.orientation = orientation;
    }

    public GradientDrawable getGradient() {
        // Returns a new drawable on each call, so bounds or a colour filter set by one user do not
        // touch another.
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    public GradientDrawable.Orientation getGradientOrientation() {
        return orientation;
    }

    public void setGradientOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public GradientDrawable.Orientation getOriginalOrientation() {
        return originalOrientation;
    }

    @Override
    public Bitmap getIconBitmap() {
        // The icon is a new 96 x 96 bitmap drawn with the current direction, so turning the
        // gradient changes the icons made after that.
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = getGradient();
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(icon));
        return icon;
    }
}
