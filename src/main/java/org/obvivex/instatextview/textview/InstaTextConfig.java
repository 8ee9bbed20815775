package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.obvivex.instatextview.res.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/** Start-up of the text editor for screens that may run before the Application set the fonts. */
public class InstaTextConfig {

    /** Fills InstaTextView's typeface list from FontManager unless a list is already set. */
    public static void init(Context context) {
        if (InstaTextView.getTfList() != null && !InstaTextView.getTfList().isEmpty()) {
            return;
        }
        FontManager manager = new FontManager(context);
        List<Typeface> list = new ArrayList<Typeface>();
        for (int i = 0; i < manager.getCount(); i++) {
            Typeface tf = manager.getRes(i).getTypeface(context);
            if (tf != null) {
                list.add(tf);
            }
        }
        InstaTextView.setTfList(list);
    }
}
