/*
 * Lets the user delete a bitmap sticker by pressing edit, freeing its bitmap, and places new
 * bitmap stickers on the inherited sticker canvas. The three methods share the inherited
 * currentSticker and stickerCanvasView.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import materials.BitmapSticker;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instatextview.textview.ShowTextStickerView;

public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void editButtonClicked() {
        super.editButtonClicked();
        // Only a BitmapSticker is removed here; other sticker types keep the edit handling done by
        // the parent class.
        if (this.currentSticker != null) {
            if (this.currentSticker instanceof BitmapSticker) {
                Bitmap bitmap = this.currentSticker.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                stickerCanvasView.removeCurrentSticker();
                // Cleared after removal so this view no longer refers to a sticker whose bitmap
                // has just been recycled.
                this.currentSticker = null;
            }
        }
        System.gc();
    }


    @Override
    public int getStickerCount() {
        // Returns 0 until the canvas view exists.
        if (stickerCanvasView != null) {
            return stickerCanvasView.getStickersCount();
        }
        return 0;
    }


    /**
     * 图片贴纸
     */
    public void addStickerFromBitmap(Bitmap bm) {
        Sticker iss = new BitmapSticker(getWidth());
        iss.setBitmap(bm);
        // Scales the sticker to a third of this view's width, with 1.0f forcing float division; a
        // 1080 px view and a 540 px sticker give 1080/3/540 ≈ 0.667, drawn 360 px wide.
        float scale = getWidth() * 1.0f / 3 / iss.getWidth();
        Matrix dstMatrix = new Matrix();
        //设置sticker的位置
        Matrix moveMatrix = new Matrix();
        //设置sticker的大小
        Matrix sizeMatrix = new Matrix();
        sizeMatrix.postScale(scale, scale);
        // Offsets the sticker by a sixth of the canvas size, so a 1080x1440 canvas puts its
        // top-left at (180, 240).
        moveMatrix.postTranslate(stickerCanvasView.getWidth() / 6.0f, stickerCanvasView.getHeight() / 6.0f);
        stickerCanvasView.addSticker(iss, dstMatrix, moveMatrix, sizeMatrix);

        // The canvas may be hidden when no stickers are shown, so it is made visible before the
        // redraw.
        if (stickerCanvasView.getVisibility() != VISIBLE) {
            stickerCanvasView.setVisibility(VISIBLE);
        }
        stickerCanvasView.invalidate();
        stickerCanvasView.notifyStickerAdded();
    }
}
