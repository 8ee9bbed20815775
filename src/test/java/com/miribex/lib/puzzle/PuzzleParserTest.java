/*
 * PuzzleParser.parse reads a Puzzle root's width and height and each Piece's rectangle, blur flag
 * and optional mask name into a Puzzle with an ordered list of PhotoPuzzlePiece cells. Malformed
 * input gives a Puzzle marked invalid instead of an exception. Every bundled template under the
 * fragment asset folder must parse with a blurred first cell, and its masks must open.
 */
package com.miribex.lib.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PuzzleParserTest {

    private static Puzzle parse(String xml) {
        return PuzzleParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsCellsWithTheirRectsAndBlurFlag() {
        // A 600x400 template with a full-size blurred cell and an inset masked cell.
        Puzzle p = parse("<Puzzle width=\"600\" height=\"400\">"
                + "<Piece left=\"0\" top=\"0\" right=\"600\" bottom=\"400\" blur=\"true\"/>"
                + "<Piece left=\"100\" top=\"50\" right=\"500\" bottom=\"350\" mask=\"piece1.png\"/>"
                + "</Puzzle>");
        assertFalse(p.isInvalid());
        assertEquals(600, p.getWidth());
        assertEquals(2, p.getImageLayouts().size());
        assertTrue(p.getImageLayouts().get(0).isBlur());
        // A cell without a mask attribute reports a null mask.
        assertNull(p.getImageLayouts().get(0).getMask());
        PhotoPuzzlePiece sharp = p.getImageLayouts().get(1);
        assertFalse(sharp.isBlur());
        assertEquals("piece1.png", sharp.getMask());
        // The rectangle keeps the attribute values as floats: left 100, bottom 350.
        assertEquals(100f, sharp.getRect().left, 0f);
        assertEquals(350f, sharp.getRect().bottom, 0f);
    }

    @Test
    public void brokenFileIsInvalid() {
        // Four broken inputs, each invalid: truncated XML, a piece missing right and bottom, a
        // root with no pieces, and a root with no width or height.
        assertTrue(parse("<Puzzle width=\"600\" height=\"600\"><Piece left=\"0\"").isInvalid());
        assertTrue(parse("<Puzzle width=\"600\" height=\"600\"><Piece left=\"0\" top=\"0\"/></Puzzle>").isInvalid());
        assertTrue(parse("<Puzzle width=\"600\" height=\"600\"></Puzzle>").isInvalid());
        assertTrue(parse("<Puzzle><Piece left=\"0\" top=\"0\" right=\"9\" bottom=\"9\"/></Puzzle>").isInvalid());
    }

    @Test
    public void everyBundledTemplateParses() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // i = 0 names "2016b1" and 1..14 name m1..m14, so fifteen templates are checked.
        for (int i = 0; i <= 14; i++) {
            String name = i == 0 ? "2016b1" : "m" + i;
            Puzzle p = PuzzleParser.parse(ctx.getAssets().open("fragment/" + name + "/PuzzleInfo.xml"));
            // The template name is the assertion message, so a failure shows which template broke.
            assertFalse(name, p.isInvalid());
            assertTrue(name, p.getImageLayouts().get(0).isBlur());
            // Setting the asset folder as the puzzle path lets openFile resolve each mask name
            // relative to it; opening and closing the stream proves the file exists.
            p.setPuzzlePath("fragment/" + name + "/");
            for (PhotoPuzzlePiece piece : p.getImageLayouts()) {
                if (piece.getMask() != null) {
                    p.openFile(ctx, piece.getMask()).close();
                }
            }
        }
    }
}
