/*
 * Paints a border of four tiled edges and four corners onto a canvas. processBorder loads the
 * eight bitmaps through TBorderRes and sizes every piece by one factor. It draws the edges first
 * and the corners last, so the corners cover the ends of the edges. tile repeats one piece along
 * an edge, and corner stretches one piece into place.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws an eight-piece border over a w × h canvas: the pieces are scaled by scale × w / 480 (the
 * size slider), the corners placed in the corners and the edges tiled between them.
 */
public class CollageFrameProcess {

    public static void processBorder(Context context, int w, int h, TBorderRes border, Canvas canvas,
                                     Paint paint, float scale) {
        // An empty canvas or a missing border draws nothing.
        if (border == null || w <= 0 || h <= 0) {
            return;
        }
        // The factor depends on the width only, so vertical pieces are scaled the same way. With
        // scale 1 and w 960 it is 2. A scale of 0 is raised to 0.05, which gives 0.05 at w 480.
        float k = Math.max(0.05f, scale) * w / 480f;
        Bitmap lt = border.load(border.getLeftTopCornorUri());
        Bitmap rt = border.load(border.getRightTopCornorUri());
        Bitmap lb = border.load(border.getLeftBottomCornorUri());
        Bitmap rb = border.load(border.getRightBottomCornorUri());
        // The left-top corner alone sets where the edges stop. The top and bottom edges run from
        // cw to w − cw, and the sides run from ch to h − ch. Without that corner, the edges span
        // the full length.
        float cw = lt == null ? 0 : lt.getWidth() * k;
        float ch = lt == null ? 0 : lt.getHeight() * k;
        tile(canvas, paint, border.load(border.getTopUri()), k, cw, w - cw, true, false, h);
        tile(canvas, paint, border.load(border.getBottomUri()), k, cw, w - cw, true, true, h);
        tile(canvas, paint, border.load(border.getLeftUri()), k, ch, h - ch, false, false, w);
        tile(canvas, paint, border.load(border.getRightUri()), k, ch, h - ch, false, true, w);
        corner(canvas, paint, lt, k, 0, 0);
        // Each other corner is aligned to the far side by its own scaled size, so the corners may
        // differ in size from the left-top one.
        if (rt != null) corner(canvas, paint, rt, k, w - rt.getWidth() * k, 0);
        if (lb != null) corner(canvas, paint, lb, k, 0, h - lb.getHeight() * k);
        if (rb != null) corner(canvas, paint, rb, k, w - rb.getWidth() * k, h - rb.getHeight() * k);
    }

    private static void corner(Canvas canvas, Paint paint, Bitmap b, float k, float x, float y) {
        if (b != null) {
            canvas.drawBitmap(b, null, new RectF(x, y, x + b.getWidth() * k, y + b.getHeight() * k), paint);
        }
    }

    /**
     * Repeats piece along one edge from start to end; far puts it on the bottom or right edge.
     */
    private static void tile(Canvas canvas, Paint paint, Bitmap piece, float k, float start, float end, boolean horizontal, boolean far, int across) {
        if (piece == null) {
            return;
        }
        // len is the piece's scaled size along the edge; thick is its size across the edge.
        float len = (horizontal ? piece.getWidth() : piece.getHeight()) * k;
        float thick = (horizontal ? piece.getHeight() : piece.getWidth()) * k;
        // A zero length would never advance p, so the loop would not end.
        if (len <= 0) {
            return;
        }
        // With start 20, end 100 and len 30, the pieces cover 20–50, 50–80 and 80–100. The whole
        // bitmap is drawn into each rectangle, so the last piece is squeezed into 20 rather than
        // cut off.
        for (float p = start; p < end; p += len) {
            float q = Math.min(p + len, end);
            // A far edge is placed against the opposite side. On a canvas 600 high with thick 12,
            // the bottom edge spans 588–600.
            RectF dst = horizontal
                    ? new RectF(p, far ? across - thick : 0, q, far ? across : thick)
                    : new RectF(far ? across - thick : 0, p, far ? across : thick, q);
            canvas.drawBitmap(piece, null, dst, paint);
        }
    }
}
