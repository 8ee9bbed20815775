/*
 * Maps each sticker type to an assets folder and returns a StickerResManager only if that folder
 * lists at least one file. The returned manager still needs init with a Context, and then load,
 * before it holds any stickers.
 */
package org.obvivex.lib.sticker.enumoperations;

import android.content.Context;

import org.obvivex.lib.sticker.res.StickerResManager;

import java.io.IOException;

/**
 * Which sticker set a sticker type names: the bundled sticker folders under assets/stickers.
 */
public class StickerTypeOperation {
    public enum StickerType {
        EMOJI,
        HEART,
        CUTE
    }

    private final Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    /** Null when the set's folder is not bundled. */
    public StickerResManager getStickerManager(StickerType type) {
        String folder;
        // CUTE and any value without its own case fall to the cute folder; a null type throws in
        // the switch.
        switch (type) {
            case EMOJI:
                folder = "stickers/marks";
                break;
            case HEART:
                folder = "stickers/shapes";
                break;
            default:
                folder = "stickers/cute";
                break;
        }
        try {
            String[] files = context.getAssets().list(folder);
            if (files == null || files.length == 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return new StickerResManager(folder);
    }
}
