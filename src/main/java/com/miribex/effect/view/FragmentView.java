package com.miribex.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.lib.puzzle.PhotoPuzzlePiece;
import com.miribex.lib.puzzle.Puzzle;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos laid out by a puzzle: photo i fills cell i of the puzzle (centre-cropped, zoomed by
 * the view's zoom), clipped to the cell and, when the cell names a mask, shaped by the mask's
 * alpha. Blur cells are given the blurred copy of the photo by the caller. A sticker canvas lies
 * over the picture; the stickers are not part of createResultBitmap (the text layer carries them).
 */
public class FragmentView extends FrameLayout {
    private Puzzle puzzle;
    private final List<Bitmap> photos = new ArrayList<Bitmap>();
    private final List<Bitmap> masks = new ArrayList<Bitmap>();
    private float zoom = 1.0f;
    private StickerCanvasView stickerCanvasView;
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FragmentView(Context context) {
        this(context, null);
    }

    public FragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The photos for the cells, in cell order (the uris name where they came from and are not
     * needed for drawing). The bitmaps stay the caller's. Unless keepZoom is set the zoom goes back
     * to 1.
     */
    public void setPhotos(List<Bitmap> photoList, List<Uri> uris, boolean keepZoom) {
        photos.clear();
        if (photoList != null) {
            photos.addAll(photoList);
        }
        if (!keepZoom) {
            zoom = 1.0f;
        }
        invalidate();
    }

    /** Lays the photos out by this puzzle and loads the masks its cells name. */
    public void setPuzzle(Puzzle newPuzzle) {
        recycleMasks();
        puzzle = newPuzzle;
        if (puzzle != null) {
            for (PhotoPuzzlePiece piece : puzzle.getImageLayouts()) {
                masks.add(loadMask(piece));
            }
        }
        invalidate();
    }

    private Bitmap loadMask(PhotoPuzzlePiece piece) {
        if (piece.getMask() == null) {
            return null;
        }
        try {
            InputStream in = puzzle.openFile(getContext(), piece.getMask());
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The photos' scale within their cells, 1 being the smallest that fills the cell. */
    public void zoomTo(float scale) {
        zoom = scale;
        invalidate();
    }

    /** Drops the puzzle and the photos; the view shows nothing until a new puzzle is set. */
    public void clearPuzzle() {
        recycleMasks();
        puzzle = null;
        photos.clear();
        invalidate();
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /**
     * The picture alone at the given width, its height following the puzzle's proportions; null
     * when no puzzle is set.
     */
    public Bitmap createResultBitmap(int width) {
        if (puzzle == null || width <= 0) {
            return null;
        }
        int height = Math.round(width * (float) puzzle.getHeight() / puzzle.getWidth());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPuzzle(new Canvas(result), width, height);
        return result;
    }

    /** Lets go of the puzzle, the photos and the stickers; the view is not used afterwards. */
    public void dispose() {
        clearPuzzle();
        if (stickerCanvasView != null) {
            stickerCanvasView.clearStickers();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPuzzle(canvas, getWidth(), getHeight());
    }

    private void drawPuzzle(Canvas canvas, int width, int height) {
        if (puzzle == null || width <= 0 || height <= 0) {
            return;
        }
        float sx = width / (float) puzzle.getWidth();
        float sy = height / (float) puzzle.getHeight();
        List<PhotoPuzzlePiece> pieces = puzzle.getImageLayouts();
        for (int i = 0; i < pieces.size() && i < photos.size(); i++) {
            Bitmap photo = photos.get(i);
            if (photo == null || photo.isRecycled()) {
                continue;
            }
            RectF r = pieces.get(i).getRect();
            RectF cell = new RectF(r.left * sx, r.top * sy, r.right * sx, r.bottom * sy);
            Bitmap mask = masks.get(i);
            int saved = mask != null ? canvas.saveLayer(cell, null) : canvas.save();
            canvas.clipRect(cell);
            canvas.drawBitmap(photo, fillMatrix(photo, cell), photoPaint);
            if (mask != null) {
                canvas.drawBitmap(mask, null, cell, maskPaint);
            }
            canvas.restoreToCount(saved);
        }
    }

    /** Scales the photo to cover the cell times the zoom and centres it on the cell. */
    private Matrix fillMatrix(Bitmap photo, RectF cell) {
        float scale = Math.max(cell.width() / photo.getWidth(), cell.height() / photo.getHeight()) * zoom;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(cell.centerX() - photo.getWidth() * scale / 2f,
                cell.centerY() - photo.getHeight() * scale / 2f);
        return m;
    }

    private void recycleMasks() {
        for (Bitmap mask : masks) {
            if (mask != null && !mask.isRecycled()) {
                mask.recycle();
            }
        }
        masks.clear();
    }
}
