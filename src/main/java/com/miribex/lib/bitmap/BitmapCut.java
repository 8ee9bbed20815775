package com.miribex.lib.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Cuts a picture into a 3x3 grid, for posting as nine tiles. */
public class BitmapCut {

    /**
     * The nine tiles row by row, from the top left. Each tile is a third of the width and height
     * (the remainder pixels at the right and bottom edges are dropped); empty for no usable input.
     */
    public static List<Bitmap> getNineGridImage(Bitmap bitmap) {
        List<Bitmap> pieces = new ArrayList<>();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return pieces;
        }
        int w = bitmap.getWidth() / 3;
        int h = bitmap.getHeight() / 3;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                pieces.add(Bitmap.createBitmap(bitmap, col * w, row * h, w, h));
            }
        }
        return pieces;
    }
}
