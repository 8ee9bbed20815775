/*
 * Checks that FragmentView draws each photo into its template cell and applies the cell's mask. A
 * 600x600 template is parsed from inline XML: a blurred cell over the whole square and a sharp
 * cell whose mask PNG is written to disk. The result is rendered at 300 pixels and sampled at
 * known points. Clearing the template makes rendering return null.
 */
package com.miribex.effect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.io.FileLocation;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentViewTest {

    /**
     * Returns a w x h ARGB bitmap filled with one colour, so any sampled pixel has a known value.
     */
    private static Bitmap solid(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** A blur cell over the whole square and a sharp cell in its middle whose mask hides its left half. */
    @Test
    public void resultDrawsEachPhotoIntoItsCellThroughTheMask() throws Exception {
        // The mask is written under files/effects/t1, and the template is pointed at that folder
        // with the SDCARD location, so the name "piece1.png" resolves to this file.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "effects/t1");
        dir.mkdirs();
        // A 2x1 mask whose left pixel is transparent and right pixel opaque black; stretched over
        // the cell, it hides the photo on the left half and shows it on the right.
        Bitmap mask = solid(2, 1, Color.BLACK);
        mask.setPixel(0, 0, Color.TRANSPARENT);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "piece1.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Puzzle puzzle = PuzzleParser.parse(new ByteArrayInputStream(("<Puzzle width=\"600\" height=\"600\">"
                + "<Piece left=\"0\" top=\"0\" right=\"600\" bottom=\"600\" blur=\"true\"/>"
                + "<Piece left=\"150\" top=\"150\" right=\"450\" bottom=\"450\" mask=\"piece1.png\"/>"
                + "</Puzzle>").getBytes(StandardCharsets.UTF_8)));
        puzzle.setPuzzlePath(dir.getPath() + "/");
        puzzle.setFileLocation(FileLocation.SDCARD);

        FragmentView view = new FragmentView(RuntimeEnvironment.getApplication());
        Bitmap blurred = solid(40, 30, Color.RED);
        Bitmap photo = solid(400, 300, Color.BLUE);
        // The photos are matched to cells in order: red to the blurred full-square cell, blue to
        // the masked middle cell.
        view.setPhotos(Arrays.asList(blurred, photo), Arrays.asList(Uri.EMPTY, Uri.EMPTY), false);
        view.setPuzzle(puzzle);
        // The photos are single colours, so zooming changes no sampled colour.
        view.zoomTo(1.2f);

        // At 300 pixels the scale is 300 / 600 = 0.5, so the sharp cell spans 75..225 and its mask
        // splits at x = 150. Point (20,20) lies only in the blur cell and is red. Point (100,150)
        // is in the masked-out left half, so the red beneath shows. Point (190,150) is in the
        // visible right half and is blue.
        Bitmap result = view.createResultBitmap(300);
        assertEquals(300, result.getWidth());
        assertEquals(300, result.getHeight());
        assertEquals(Color.RED, result.getPixel(20, 20));
        assertEquals(Color.RED, result.getPixel(100, 150));
        assertEquals(Color.BLUE, result.getPixel(190, 150));

        // With no template there is nothing to lay the photos into.
        view.clearPuzzle();
        assertNull(view.createResultBitmap(300));
    }
}
