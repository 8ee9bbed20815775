package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miribex.lib.text.TextDrawer;
import com.miribex.lib.text.sticker.core.TextSticker;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;

/**
 * Puts text stickers on an editor's sticker canvas and follows the canvas' selection. A double
 * tap on a text sticker opens it in the InstaTextView editor; the delete mark removes a text
 * sticker (subclasses remove their own sticker kinds).
 */
public class ShowTextStickerView extends FrameLayout implements StickerStateCallback {

    protected Sticker currentSticker;
    protected StickerCanvasView stickerCanvasView;
    protected InstaTextView instaTextView;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public void setInstaTextView(InstaTextView view) {
        instaTextView = view;
    }

    public int getStickerCount() {
        return stickerCanvasView != null ? stickerCanvasView.getStickersCount() : 0;
    }

    public void setSurfaceVisibility(int visibility) {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(visibility);
        }
    }

    /** A new text sticker, centred on the canvas and selected; null without a canvas. */
    public TextSticker addTextSticker(TextDrawer drawer) {
        if (stickerCanvasView == null) {
            return null;
        }
        int width = stickerCanvasView.getWidth() > 0 ? stickerCanvasView.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        int height = stickerCanvasView.getHeight() > 0 ? stickerCanvasView.getHeight()
                : getResources().getDisplayMetrics().heightPixels;
        TextSticker sticker = new TextSticker(drawer, width);
        sticker.textChanged();
        Matrix move = new Matrix();
        move.postTranslate((width - sticker.getWidth()) / 2f,
                (height - sticker.getHeight()) / 2f);
        stickerCanvasView.addSticker(sticker, new Matrix(), move, new Matrix());
        stickerCanvasView.setVisibility(VISIBLE);
        stickerCanvasView.invalidate();
        stickerCanvasView.notifyStickerAdded();
        currentSticker = sticker;
        return sticker;
    }

    public void removeTextSticker(TextSticker sticker) {
        if (stickerCanvasView != null && stickerCanvasView.getCurrentSticker() == sticker) {
            stickerCanvasView.removeCurrentSticker();
        }
        if (currentSticker == sticker) {
            currentSticker = null;
        }
    }

    public void refresh() {
        if (stickerCanvasView != null) {
            stickerCanvasView.invalidate();
        }
    }

    /** All stickers of the canvas on a transparent bitmap of the canvas size, or null. */
    public Bitmap getResultBitmap() {
        return stickerCanvasView != null ? stickerCanvasView.getResultBitmap() : null;
    }

    @Override
    public void noStickerSelected() {
        currentSticker = null;
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        currentSticker = sticker;
    }

    @Override
    public void onImageDown(Sticker sticker) {
        currentSticker = sticker;
    }

    @Override
    public void onStickerChanged() {
    }

    @Override
    public void onDoubleClicked() {
        if (currentSticker instanceof TextSticker && instaTextView != null) {
            instaTextView.editText((TextSticker) currentSticker);
        }
    }

    @Override
    public void editButtonClicked() {
        if (currentSticker instanceof TextSticker && stickerCanvasView != null) {
            stickerCanvasView.removeCurrentSticker();
            currentSticker = null;
        }
    }
}
