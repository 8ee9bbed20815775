/*
 * Draws the collage on an inner CollageSurface view and stacks a sticker canvas and a DragSnapView
 * over it, all three filling this layout. Each cell's state lives in the cells list, whose order
 * is the template's cell order. Most setters change a field and invalidate, and drawCollage reads
 * every field on each draw, both on screen and for getOutputBitmap. The selected and exchangeFrom
 * indexes drive edit mode and swaps: the editor methods act on the selected cell or on every cell,
 * and lifting a finger after a long press calls swap.
 */
package com.miribex.libcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.instafilter.GPUFilter;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.resource.background.BackgroundImageRes;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.collagelib.resource.TemplateRes;
import org.obvivex.syssnap.DragSnapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The template collage's canvas: the photos in the cells of a TemplateRes over a background
 * (colour, gradient, blurred photo or tiled image), with spacing, rounded corners, rotation,
 * shadow and a frame; stickers and text tags lie above it.
 * A tap puts a photo into edit mode (the editor bar then flips, rotates or filters it), a long
 * press picks it up and releasing it over another cell swaps the two.
 */
public class TemplateView extends FrameLayout {

    public interface FilterOnClickListener {
        void onFilterBarClosed(RelativeLayout layout);
    }

    public interface OnOutputBitmapListener {
        void onBitmapOutput(Bitmap bitmap);
    }

    /**
     * Called on a long press with this view, the pressed cell's index and an empty tag.
     */
    public interface OnExchangeStartListener {
        void onExchangeStart(View view, int index, String tag);
    }

    public interface OnExchangeEndListener {
        void onExchangeEnd(View view, String tag);
    }

    /**
     * Called from a tap with a null layout: show when a cell enters edit mode, hide when edit mode
     * ends.
     */
    public interface OnEditorBarListener {
        void onShowEditorBar(RelativeLayout layout);

        void onHideEditorBar(RelativeLayout layout);
    }

    /** One photo cell: its photo, the photo as shown (filtered) and its turns and flips. */
    private static class Cell {
        /**
         * The photo as given by the caller; the view recycles only shown copies that differ from
         * it, never src.
         */
        Bitmap src;
        Bitmap shown;
        float rotate;
        boolean flipX;
        boolean flipY;
    }

    public int imageCount;
    public List<Bitmap> bitmaps;
    public OnExchangeStartListener exchangeStartListener;
    public OnExchangeEndListener exchangeEndListener;
    public OnEditorBarListener editorBarListener;

    private final View collageView;
    private final StickerCanvasView stickerView;
    private final DragSnapView snapView;
    private ShowTextStickerView showTextView;
    private FilterOnClickListener filterOnClickListener;

    /**
     * Null until setCollageStyle; while it is null, drawing and hit tests skip the cells.
     */
    private TemplateRes template;
    private final List<Cell> cells = new ArrayList<>();
    /**
     * Index of the cell in edit mode, or -1 when none is.
     */
    private int selected = -1;
    /**
     * Index of the cell picked up by a long press, or -1.
     */
    private int exchangeFrom = -1;

    private int bgColor = Color.WHITE;
    private Drawable bgDrawable;
    private Bitmap bgImage;
    private float hue;
    private ColorMatrixColorFilter hueFilter;

    /**
     * innerValue and outerValue are adjust-bar values returned by the getters; innerWidth and
     * outerWidth are the pixel spacings used for drawing.
     */
    private int innerValue;
    private int outerValue;
    private int innerWidth;
    private int outerWidth;
    private int radius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowValue = 10;
    private FrameBorderRes frame;
    private Bitmap frameBitmap;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collageView = new CollageSurface(context);
        addView(collageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView = new StickerCanvasView(context);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapView = new DragSnapView(context);
        addView(snapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterOnClickListener(FilterOnClickListener listener) {
        this.filterOnClickListener = listener;
    }

    public DragSnapView getDragSnapView() {
        return snapView;
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public void setShowTextView(ShowTextStickerView view) {
        this.showTextView = view;
    }

    /** Lays the photos out in the template's cells on a canvas of width x height pixels. */
    public void setCollageStyle(TemplateRes res, int height, int width) {
        if (res == null) {
            return;
        }
        this.template = res;
        refresh();
    }

    public void setBitmapList(List<Bitmap> list) {
        this.bitmaps = list;
    }

    /** The photos of the cells, in order; reset puts every photo back upright and unfiltered. */
    public void setCollageImages(List<Bitmap> list, boolean reset) {
        // Cells past the end of list keep their photos and edits.
        for (int i = 0; i < list.size(); i++) {
            // Without reset, only new cells are filled, so existing cells keep their filters,
            // turns and flips.
            if (reset || i >= cells.size()) {
                Cell cell = i < cells.size() ? cells.get(i) : new Cell();
                // A filtered copy is recycled unless it is the bitmap about to be shown.
                if (cell.shown != cell.src && cell.shown != null && cell.shown != list.get(i) && !cell.shown.isRecycled()) {
                    cell.shown.recycle();
                }
                cell.src = list.get(i);
                cell.shown = cell.src;
                cell.rotate = 0;
                cell.flipX = false;
                cell.flipY = false;
                // i equals cells.size() here because cells grow in order, so the fresh cell lands
                // at index i.
                if (i >= cells.size()) {
                    cells.add(cell);
                }
            }
        }
        refresh();
    }

    public void refresh() {
        collageView.invalidate();
        stickerView.invalidate();
    }

    // ----- the photo in edit mode

    private List<Cell> editedCells() {
        // With no cell in edit mode, including a stale index past the list, every cell is
        // returned.
        List<Cell> list = new ArrayList<>();
        if (selected >= 0 && selected < cells.size()) {
            list.add(cells.get(selected));
        } else {
            list.addAll(cells);
        }
        return list;
    }

    /** Filters the photo in edit mode, or every photo when none is. */
    public void setFilter(FilterRes res) {
        for (Cell cell : editedCells()) {
            // The previous filtered copy is recycled first, so each cell holds at most one copy.
            if (cell.shown != cell.src && cell.shown != null && !cell.shown.isRecycled()) {
                cell.shown.recycle();
            }
            // NOFILTER or null shows the photo itself; any other type makes a new bitmap from src,
            // so filters replace one another rather than stack.
            cell.shown = res == null || res.getFilterType() == GPUFilterType.NOFILTER
                    ? cell.src : GPUFilter.filterForType(getContext(), cell.src, res.getFilterType());
        }
        refresh();
    }

    /** -180 mirrors the photo left to right, 0 turns it upside down. */
    public void flipImage(float degree) {
        for (Cell cell : editedCells()) {
            // Only exactly 0 toggles flipY; every other value toggles flipX, and a second call
            // with the same value undoes the first.
            if (degree == 0.0F) {
                cell.flipY = !cell.flipY;
            } else {
                cell.flipX = !cell.flipX;
            }
        }
        refresh();
    }

    public void rotateImage(float degree) {
        for (Cell cell : editedCells()) {
            // For example, 270 then +90 gives 0, and -90 stays -90; photoMatrix treats both 90 and
            // -90 as a quarter turn.
            cell.rotate = (cell.rotate + degree) % 360;
        }
        refresh();
    }

    /** Drops a photo picked up for a swap. */
    public void cancelSelection() {
        exchangeFrom = -1;
        collageView.invalidate();
    }

    public void exitEditMode() {
        selected = -1;
        collageView.invalidate();
    }

    // ----- spacing, corners, rotation, shadow

    public float getOuterWidth() {
        // Returns the bar value stored by setBorderValues, not the pixel width.
        return outerValue;
    }

    public float getInnerWidth() {
        return innerValue;
    }

    /** The corner radius in dp. */
    public float getRadius() {
        // For example, 24 px at density 3 gives 8 dp.
        return radius / getResources().getDisplayMetrics().density;
    }

    /**
     * value is the adjust bar's value; inner and outer are the new inner and outer spacing in
     * pixels, -1 keeping the present one. The bar value is kept with the spacing it set.
     */
    public void setBorderValues(int value, int inner, int outer) {
        // A negative inner or outer leaves that side and its bar value unchanged; for example,
        // (30, 12, -1) sets innerValue to 30 and innerWidth to 12 only.
        if (inner >= 0) {
            innerValue = value;
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerValue = value;
            outerWidth = outer;
        }
        refresh();
    }

    public void setCornerRadius(int radius) {
        this.radius = radius;
        refresh();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** Turns every cell about its centre. */
    public void setRotationDegree(int degree) {
        // drawCollage applies this by turning the canvas about each cell's centre; cellAt ignores
        // it, so taps use the unturned rectangles.
        this.rotationDegree = degree;
        refresh();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        refresh();
    }

    /** The shadow's blur, 0..25 dp. */
    public void setShadowValue(int value) {
        this.shadowValue = value;
        refresh();
    }

    // ----- background

    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        bgDrawable = null;
        bgImage = null;
        // collageView is still unassigned if this runs before the constructor has set it.
        if (collageView != null) {
            collageView.invalidate();
        }
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        // The gradient shows only while no image background is set, so bgImage is cleared.
        bgDrawable = drawable;
        bgImage = null;
        refreshBackground();
    }

    /** The blurred photo background; bitmap is the drawable's picture. */
    public void setBackgroundBitmapDrawable(Drawable drawable, Bitmap bitmap) {
        bgDrawable = drawable;
        bgImage = null;
        refreshBackground();
    }

    /** An image background, tiled over the canvas. */
    public void setBackground(int mode, BackgroundImageRes res) {
        Bitmap image = res.getLocalImageBitmap();
        if (image != null) {
            bgImage = image;
            bgDrawable = null;
            refreshBackground();
        }
    }

    /** Turns the background's hues by -180..180 degrees; seen after refreshBackground. */
    public void setHueValue(float value) {
        hue = value;
    }

    public void refreshBackground() {
        // A hue of zero means no filter at all; the filter affects image and drawable backgrounds,
        // not a plain colour.
        hueFilter = hue == 0 ? null : new ColorMatrixColorFilter(hueMatrix(hue));
        collageView.invalidate();
    }

    private static ColorMatrix hueMatrix(float degrees) {
        // At 0 degrees, c is 1 and s is 0, and each row reduces to an identity row; the first, for
        // example, gives lr + (1 - lr) = 1, lg - lg = 0 and lb - lb = 0.
        float r = (float) Math.toRadians(degrees);
        float c = (float) Math.cos(r);
        float s = (float) Math.sin(r);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    // ----- frame

    public void setFrameBorder(FrameBorderRes res) {
        // The old frame bitmap is recycled here, since this view loaded it.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frame = res;
        // A none frame keeps frame set but no bitmap, so drawCollage draws no border.
        frameBitmap = res == null || res.isNone() ? null : res.getLocalImageBitmap();
        collageView.invalidate();
    }

    /** The frame is drawn to the canvas size, so a resize only redraws it. */
    public void resizeFrameBorder(FrameBorderRes res, int width, int height) {
        if (res != frame) {
            setFrameBorder(res);
        } else {
            collageView.invalidate();
        }
    }

    // ----- stickers and output

    /** Adds a sticker in the middle of the canvas, a third of its width wide. */
    public void addSticker(Bitmap bitmap) {
        // Sizing and centring use the view's size, so a sticker added before layout is dropped.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        Sticker sticker = new Sticker(getWidth());
        sticker.setBitmap(bitmap);
        // For a 900 px wide view and a 300 px bitmap, the scale is 1 and the sticker's corner sits
        // at ((900 - 300) / 2, (height - bitmap height) / 2).
        float scale = getWidth() / 3f / bitmap.getWidth();
        Matrix size = new Matrix();
        size.setScale(scale, scale);
        Matrix move = new Matrix();
        move.setTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        stickerView.addSticker(sticker, new Matrix(), move, size);
        stickerView.notifyStickerAdded();
    }

    /** The collage, stickers and text drawn size pixels wide, at the canvas' shape. */
    public void getOutputBitmap(int size, OnOutputBitmapListener listener) {
        int width = size;
        // The height keeps the view's ratio: a 1000 x 750 view with size 2000 gives 2000 x 1500;
        // before layout the output is square.
        int height = getWidth() > 0 ? Math.round(size * (float) getHeight() / getWidth()) : size;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Drawn without the edit and swap outlines, which only the screen shows.
        drawCollage(canvas, width, height, false);
        Rect dst = new Rect(0, 0, width, height);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (stickerView.getStickersCount() > 0) {
            // Sticker and text layers are stretched to the output size, and the sticker result
            // bitmap is recycled after use.
            Bitmap stickers = stickerView.getResultBitmap();
            if (stickers != null) {
                canvas.drawBitmap(stickers, null, dst, paint);
                stickers.recycle();
            }
        }
        if (showTextView != null && showTextView.getStickerCount() > 0) {
            Bitmap text = showTextView.getResultBitmap();
            if (text != null) {
                canvas.drawBitmap(text, null, dst, paint);
            }
        }
        listener.onBitmapOutput(out);
    }

    public void releaseBitmaps() {
        // Only filtered copies are recycled; the callers' src photos are just dropped from the
        // list.
        for (Cell cell : cells) {
            if (cell.shown != cell.src && cell.shown != null && !cell.shown.isRecycled()) {
                cell.shown.recycle();
            }
        }
        cells.clear();
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        bgImage = null;
        bgDrawable = null;
    }

    public void releaseViews() {
        stickerView.clearStickers();
        snapView.removeAllViews();
    }

    // ----- drawing

    /** The cell's rectangle on a width x height canvas; s scales the spacing from view pixels. */
    private RectF cellRect(int index, float width, float height, float s) {
        // Template cells are fractions of the area inside the outer spacing, 0 at the left or top
        // edge and 1 at the right or bottom.
        RectF f = template.getCells().get(index);
        float outer = outerWidth * s;
        // Half the inner spacing comes off each side that faces another cell, so two neighbours
        // end up a full inner width apart.
        float inner = innerWidth * s / 2;
        float areaW = width - 2 * outer;
        float areaH = height - 2 * outer;
        RectF r = new RectF(outer + f.left * areaW, outer + f.top * areaH, outer + f.right * areaW, outer + f.bottom * areaH);
        // Example: width 1000, outer 20, inner 10 and s 1 give areaW 960; a cell from 0 to 0.5
        // spans 20..495, and its neighbour from 0.5 starts at 505, a gap of 10.
        if (f.left > 0) {
            r.left += inner;
        }
        if (f.top > 0) {
            r.top += inner;
        }
        if (f.right < 1) {
            r.right -= inner;
        }
        if (f.bottom < 1) {
            r.bottom -= inner;
        }
        return r;
    }

    private int cellAt(float x, float y) {
        if (template == null) {
            return -1;
        }
        // Uses the view size at scale 1 because touch coordinates are in view pixels; the first
        // cell that contains the point wins.
        for (int i = 0; i < template.getImageCount() && i < cells.size(); i++) {
            if (cellRect(i, getWidth(), getHeight(), 1).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void drawCollage(Canvas canvas, int width, int height, boolean onScreen) {
        // s is the output width over the view width, 1 on screen; spacing, radius, stroke, shadow,
        // tile and frame are all scaled by it.
        float s = getWidth() > 0 ? (float) width / getWidth() : 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (bgImage != null && !bgImage.isRecycled()) {
            BitmapShader shader = new BitmapShader(bgImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            m.setScale(s, s);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            paint.setColorFilter(hueFilter);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
            paint.setColorFilter(null);
        } else if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, width, height);
            bgDrawable.setColorFilter(hueFilter);
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(bgColor);
        }
        if (template != null) {
            float r = radius * s;
            // Only cells that have both a template slot and a photo are drawn.
            for (int i = 0; i < template.getImageCount() && i < cells.size(); i++) {
                Cell cell = cells.get(i);
                RectF rect = cellRect(i, width, height, s);
                // The save and restore pair keeps each cell's rotation and clip from reaching the
                // next cell and the frame.
                int save = canvas.save();
                canvas.rotate(rotationDegree, rect.centerX(), rect.centerY());
                // The shadow is cast by a white rounded rectangle drawn before the clip, so the
                // blur falls outside the cell.
                if (shadow && shadowValue > 0) {
                    Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setShadowLayer(shadowValue * getResources().getDisplayMetrics().density * s, 0, 0, 0xAA000000);
                    canvas.drawRoundRect(rect, r, r, shadowPaint);
                }
                Path clip = new Path();
                clip.addRoundRect(rect, r, r, Path.Direction.CW);
                canvas.clipPath(clip);
                if (cell.shown != null && !cell.shown.isRecycled()) {
                    canvas.drawBitmap(cell.shown, photoMatrix(cell, rect), paint);
                }
                // The swap outline is yellow and the edit outline blue; a cell that is both is
                // drawn yellow.
                if (onScreen && (i == selected || i == exchangeFrom)) {
                    Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
                    line.setStyle(Paint.Style.STROKE);
                    line.setStrokeWidth(4 * s);
                    line.setColor(i == exchangeFrom ? Color.YELLOW : Color.rgb(0, 170, 255));
                    canvas.drawRoundRect(rect, r, r, line);
                }
                canvas.restoreToCount(save);
            }
        }
        if (frameBitmap != null && !frameBitmap.isRecycled() && frame != null) {
            // b is the border width in output pixels; the top and bottom strips span the full
            // width and the side strips fill the space between them, so no corner is covered
            // twice.
            float b = frame.getBorderWidth() * getResources().getDisplayMetrics().density * s;
            canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, width, b), paint);
            canvas.drawBitmap(frameBitmap, null, new RectF(0, height - b, width, height), paint);
            canvas.drawBitmap(frameBitmap, null, new RectF(0, b, b, height - b), paint);
            canvas.drawBitmap(frameBitmap, null, new RectF(width - b, b, width, height - b), paint);
        }
    }

    /** Centre-crops the photo, turned and flipped, into the cell. */
    private static Matrix photoMatrix(Cell cell, RectF rect) {
        Bitmap b = cell.shown;
        // A quarter turn swaps the photo's sides, so the crop scale compares the cell with the
        // turned size.
        boolean quarter = Math.abs(cell.rotate) % 180 == 90;
        float bw = quarter ? b.getHeight() : b.getWidth();
        float bh = quarter ? b.getWidth() : b.getHeight();
        // Taking the larger ratio fills the cell: a 400 x 300 photo in a 200 x 200 cell scales by
        // max(0.5, 0.667) = 0.667, and its width overflows.
        float scale = Math.max(rect.width() / bw, rect.height() / bh);
        Matrix m = new Matrix();
        // Order matters: centre the photo on the origin, then flip, turn and scale it there, then
        // move it to the cell centre.
        m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
        m.postScale(cell.flipX ? -1 : 1, cell.flipY ? -1 : 1);
        m.postRotate(cell.rotate);
        m.postScale(scale, scale);
        m.postTranslate(rect.centerX(), rect.centerY());
        return m;
    }

    /** Draws the collage and takes the taps, long presses and drops on the photos. */
    private class CollageSurface extends View {
        private final GestureDetector detector;

        CollageSurface(Context context) {
            super(context);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int index = cellAt(e.getX(), e.getY());
                    // A tap outside every cell, or on the cell already in edit mode, leaves edit
                    // mode; a tap on another cell moves edit mode there.
                    if (index < 0 || index == selected) {
                        if (selected >= 0) {
                            selected = -1;
                            if (editorBarListener != null) {
                                editorBarListener.onHideEditorBar(null);
                            }
                        }
                    } else {
                        selected = index;
                        if (editorBarListener != null) {
                            editorBarListener.onShowEditorBar(null);
                        }
                    }
                    invalidate();
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    int index = cellAt(e.getX(), e.getY());
                    // A swap needs a second photo, so a single-photo collage ignores long presses.
                    if (index >= 0 && cells.size() > 1) {
                        exchangeFrom = index;
                        if (exchangeStartListener != null) {
                            exchangeStartListener.onExchangeStart(TemplateView.this, index, "");
                        }
                        invalidate();
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = detector.onTouchEvent(event);
            // Every lift while a cell is picked up ends the swap; lifting outside any cell passes
            // -1, so swap only clears the pick-up.
            if (event.getAction() == MotionEvent.ACTION_UP && exchangeFrom >= 0) {
                swap(exchangeFrom, cellAt(event.getX(), event.getY()));
            }
            return handled;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawCollage(canvas, getWidth(), getHeight(), true);
        }
    }

    /** Swaps the photos of two cells (nothing when to is no other cell) and ends the swap. */
    public void swap(int from, int to) {
        // Only the Cell objects trade places, so each photo keeps its filter, turns and flips.
        if (from >= 0 && to >= 0 && from != to && from < cells.size() && to < cells.size()) {
            Cell a = cells.get(from);
            cells.set(from, cells.get(to));
            cells.set(to, a);
        }
        exchangeFrom = -1;
        collageView.invalidate();
        if (exchangeEndListener != null) {
            exchangeEndListener.onExchangeEnd(this, "");
        }
    }

    /** The photo shown in a cell. */
    public Bitmap getCellBitmap(int index) {
        return index >= 0 && index < cells.size() ? cells.get(index).shown : null;
    }
}
