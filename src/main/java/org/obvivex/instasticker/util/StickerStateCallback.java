package org.obvivex.instasticker.util;

import org.obvivex.instasticker.core.Sticker;

/** What a StickerCanvasView reports about the user's touches on its stickers. */
public interface StickerStateCallback {

    void noStickerSelected();

    void stickerSelected(Sticker sticker);

    void onImageDown(Sticker sticker);

    void onStickerChanged();

    void onDoubleClicked();

    /** The delete mark of the selected sticker was tapped. */
    void editButtonClicked();
}
