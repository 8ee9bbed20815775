/*
 * A text overlay built on InstaTextView whose only change is the sticker view it creates. The
 * overridden factory returns ISShowTextStickerView.
 */
package com.miribex.styleinstamirror.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/** The editors' text overlay: its sticker view also takes bitmap stickers (ISShowTextStickerView). */
public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the sticker view with null attributes, in place of the base class's own
     * ShowTextStickerView.
     */
    @Override
    protected ShowTextStickerView createShowTextView(Context context) {
        return new ISShowTextStickerView(context, null);
    }
}
