package materials;

import org.obvivex.instasticker.core.Sticker;

/** An image sticker: a bitmap from the sticker bar placed on the sticker canvas. */
public class BitmapSticker extends Sticker {

    public BitmapSticker(int screenWidth) {
        super(screenWidth);
    }
}
