package org.obvivex.instatextview.res;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font of the text editor: a display name and an asset path under assets/fonts/.
 * The typeface is loaded from the assets once and then kept.
 */
public class FontRes {

    private final String name;
    private final String fontFileName;
    private Typeface typeface;

    public FontRes(String name, String fontFileName) {
        this.name = name;
        this.fontFileName = fontFileName;
    }

    public String getName() {
        return name;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    /** The typeface from the asset, or null when the asset cannot be read. */
    public synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        return typeface;
    }
}
