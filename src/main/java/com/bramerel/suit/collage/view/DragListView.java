/*
 * Lets rows of a ListView be reordered by dragging. On a touch-down, onInterceptTouchEvent asks
 * the listener whether the touched row may be dragged; if so, it records the start row and renders
 * the row into a bitmap. onTouchEvent then follows the finger: it swaps through the listener each
 * time the finger reaches another row, and on release it reports where the row began and ended.
 * dispatchDraw paints the captured bitmap over the list at the finger's height. The fields
 * dragPosition and dragBitmap are shared by these three methods, and a drag is active exactly
 * while dragPosition is valid.
 */
package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: a drag starts where the listener's canDrag
 * allows it (the row's handle); while the finger moves over another row the listener is asked
 * canExchange(from, to) (the adapter swaps and saves) and told onExchange. A picture of the
 * dragged row follows the finger.
 */
public class DragListView extends ListView {

    public interface DragItemListener {
        boolean canDrag(View itemView, int x, int y);

        /**
         * Asked before every swap. Returning false leaves the dragged row where it is, and the
         * finger can keep moving.
         */
        boolean canExchange(int fromIndex, int toIndex);

        /**
         * The swap itself is up to the listener; the view only moves its own record of the dragged
         * row to toIndex afterwards. Either view can be null if that row is not on screen.
         */
        void onExchange(int fromIndex, int toIndex, View fromView, View toView);

        /**
         * Called on the row just before it is drawn into the drag bitmap, for example to change
         * its look for the capture.
         */
        void beforeDrawingCache(View itemView);

        /**
         * Whatever is returned becomes the picture that follows the finger. Returning null shows
         * no picture, but the drag still works.
         */
        Bitmap afterDrawingCache(View itemView, Bitmap cache);

        void onAnimationEnded();

        /**
         * The finger let go: the row that started at beginIndex (at beginLeft, beginTop) ended at
         * endIndex.
         */
        void onRelease(int beginIndex, View itemView, int beginLeft, int beginTop, int endIndex);
    }

    /**
     * A listener that allows every drag and every swap and keeps the captured bitmap unchanged, so
     * a subclass overrides only the calls it needs.
     */
    public static class SimpleAnimationDragItemListener implements DragItemListener {
        @Override
        public boolean canDrag(View itemView, int x, int y) {
            return true;
        }

        @Override
        public boolean canExchange(int fromIndex, int toIndex) {
            return true;
        }

        @Override
        public void onExchange(int fromIndex, int toIndex, View fromView, View toView) {
        }

        @Override
        public void beforeDrawingCache(View itemView) {
        }

        @Override
        public Bitmap afterDrawingCache(View itemView, Bitmap cache) {
            return cache;
        }

        @Override
        public void onAnimationEnded() {
        }

        @Override
        public void onRelease(int beginIndex, View itemView, int beginLeft, int beginTop, int endIndex) {
        }
    }

    private DragItemListener listener;
    /**
     * The row currently held by the finger. It moves with each accepted swap and is
     * INVALID_POSITION when no drag is running.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * The row where the drag began. Unlike dragPosition, it does not change during the drag, so
     * onRelease can report both ends.
     */
    private int beginPosition = INVALID_POSITION;
    private int beginLeft, beginTop;
    private Bitmap dragBitmap;
    /**
     * touchOffset is the distance from the row's top to the finger. With a row top of 100 and a
     * finger at 130 it is 30, so a finger at 250 draws the picture's top at 220 and the grab point
     * stays under the finger.
     */
    private float dragY, touchOffset;
    private final Paint paint = new Paint();

    public DragListView(Context context) {
        super(context);
        // An alpha of 200 out of 255 draws the dragged row slightly see-through over the list.
        paint.setAlpha(200);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
    }

    public void setDragItemListener(DragItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Positions are adapter indices, while children are counted from the first visible
            // row. That is why the first visible position is subtracted.
            View item = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
            if (item != null && listener.canDrag(item, (int) ev.getX(), (int) ev.getY())) {
                dragPosition = pos;
                beginPosition = pos;
                beginLeft = item.getLeft();
                beginTop = item.getTop();
                listener.beforeDrawingCache(item);
                // createBitmap rejects a zero width or height, so a row that is not yet laid out
                // still gets a 1 × 1 bitmap.
                Bitmap cache = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888);
                item.draw(new Canvas(cache));
                dragBitmap = listener.afterDrawingCache(item, cache);
                touchOffset = ev.getY() - item.getTop();
                dragY = ev.getY();
                // Returning true steals the gesture from the ListView, so the following move and
                // up events go to onTouchEvent instead of scrolling the list.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragY = ev.getY();
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Nothing happens while the finger stays on the dragged row or lies between rows.
                if (to != INVALID_POSITION && to != dragPosition && listener.canExchange(dragPosition, to)) {
                    View fromView = getChildAt(dragPosition - getFirstVisiblePosition());
                    View toView = getChildAt(to - getFirstVisiblePosition());
                    listener.onExchange(dragPosition, to, fromView, toView);
                    dragPosition = to;
                }
                // The redraw is needed even without a swap, because the floating picture must
                // follow dragY.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onRelease runs before the drag state is cleared, so it still sees the final
                // dragPosition. A cancel is reported the same way as a lift.
                listener.onRelease(beginPosition, getChildAt(dragPosition - getFirstVisiblePosition()),
                        beginLeft, beginTop, dragPosition);
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                listener.onAnimationEnded();
                invalidate();
                return true;
            default:
                // While a drag runs, other actions such as extra pointers are consumed and never
                // reach the ListView.
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the dragged picture lies on top of them, pinned to the left
        // edge.
        super.dispatchDraw(canvas);
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            canvas.drawBitmap(dragBitmap, 0, dragY - touchOffset, paint);
        }
    }
}
