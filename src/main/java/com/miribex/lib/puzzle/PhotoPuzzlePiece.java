package com.miribex.lib.puzzle;

import android.graphics.RectF;

/**
 * One cell of a puzzle: its rectangle in the puzzle's own units, whether it shows the blurred copy
 * of the photo, and an optional mask image (a file in the puzzle's folder) whose alpha shapes it.
 */
public class PhotoPuzzlePiece {
    private final RectF rect;
    private final boolean blur;
    private final String mask;

    public PhotoPuzzlePiece(RectF rect, boolean blur, String mask) {
        this.rect = rect;
        this.blur = blur;
        this.mask = mask;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isBlur() {
        return blur;
    }

    public String getMask() {
        return mask;
    }
}
