package org.obvivex.instatextview.res.manager;

import android.content.Context;

import org.obvivex.instatextview.res.FontRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts offered by the text editor, in list order. Each entry names a file in assets/fonts/.
 */
public class FontManager {

    private static final String[][] FONTS = {
            {"Serif", "fonts/DejaVuSerif.ttf"},
            {"Mono", "fonts/DejaVuSansMono.ttf"},
    };

    private final List<FontRes> resList = new ArrayList<FontRes>();

    public FontManager(Context context) {
        for (String[] font : FONTS) {
            resList.add(new FontRes(font[0], font[1]));
        }
    }

    public int getCount() {
        return resList.size();
    }

    public FontRes getRes(int index) {
        return resList.get(index);
    }
}
