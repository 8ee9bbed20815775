/*
 * Exercises the text sticker widget on a real sticker canvas laid out at 400 by 300, with native
 * graphics so that drawn pixels can be counted. setUp links the canvas and the widget's show view
 * to each other in both directions. There is no @Before annotation, so each test calls setUp
 * itself. One test adds text and checks the result bitmap. The other empties the editor's text and
 * checks that back closes the editor and drops the sticker.
 */
package org.obvivex.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miribex.styleinstamirror.widget.label.ISInstaTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {

    private StickerCanvasView canvasView;
    private ISInstaTextView textView;

    private void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        canvasView = new StickerCanvasView(context);
        // Measuring and then laying out fixes the canvas at exactly 400 by 300, which the result
        // bitmap is expected to match.
        canvasView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        canvasView.layout(0, 0, 400, 300);
        textView = new ISInstaTextView(context);
        textView.getShowTextView().setStickerCanvasView(canvasView);
        canvasView.setStickerCallBack(textView.getShowTextView());
    }

    private static int inkPixels(Bitmap bmp) {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        int n = 0;
        for (int p : px) {
            // The unsigned shift leaves only the alpha byte, so any pixel that is not fully
            // transparent counts as ink.
            if ((p >>> 24) != 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void addTextDrawsTheTextIntoTheResultBitmap() {
        setUp();
        assertNull(textView.getResultBitmap());
        textView.addText("PicsJoin");
        assertEquals(1, textView.getShowTextView().getStickerCount());
        Bitmap result = textView.getResultBitmap();
        assertNotNull(result);
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
        // More than 100 inked pixels out of 120,000 shows the text was actually drawn, not just a
        // blank bitmap of the right size.
        assertTrue(inkPixels(result) > 100);
    }

    @Test
    public void backKeyClosesTheEditorAndAnEmptiedTextIsRemoved() {
        setUp();
        textView.addText("PicsJoin");
        assertTrue(textView.isEditing());
        findEditText(textView).setText("");
        // The first back press is consumed because the editor is open. The second returns false
        // because nothing is left to close.
        assertTrue(textView.handleBackKey());
        assertFalse(textView.isEditing());
        assertFalse(textView.handleBackKey());
        assertEquals(0, textView.getShowTextView().getStickerCount());
    }

    /**
     * Searches depth first and returns the first EditText in the view tree, or null if there is
     * none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText found = findEditText(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
