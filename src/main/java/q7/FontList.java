package q7;

import android.content.Context;

import org.obvivex.instatextview.res.manager.FontManager;

/** The Application's name for the text editor's font list (see FontManager). */
public class FontList extends FontManager {

    public FontList(Context context) {
        super(context);
    }
}
