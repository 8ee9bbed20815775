/*
 * Keeps a set of TextView snaps over a picture, plus one shared field, editingSnap, that links a
 * double tap to the next setSnapText call. onDoubleTap stores the snap and setSnapText writes into
 * it and then clears it, so a later call without a new double tap adds a fresh centred snap.
 * Dragging changes only a snap's translation and never its layout position, which is why drawSnaps
 * adds the two together when painting. Touches are moved into this view's coordinates before the
 * gesture detector sees them.
 */
package org.obvivex.syssnap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The layer of text tags ("snaps") over a picture. setSnapText puts the edited text on the snap
 * being edited, or adds a new snap in the middle; a snap is dragged with one finger, a double tap
 * hands it to the listener for editing and a long press removes it. drawSnaps paints the snaps
 * onto an exported picture, scaled from this view's size to the canvas.
 */
public class DragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void doubleTapSnap(TextView view);

        void longPressSnap();
    }

    private OnSnapListener listener;
    /**
     * Set only by a double tap, and cleared after one setSnapText or when that snap is removed;
     * null means the next text makes a new snap.
     */
    private TextView editingSnap;
    /**
     * These colours apply to snaps made from now on; the setters also restyle the snap being
     * edited, but not other snaps already placed.
     */
    private int snapTextColor = Color.WHITE;
    private int snapBgColor = 0x88000000;

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public void setSnapTextColor(int color) {
        snapTextColor = color;
        if (editingSnap != null) {
            editingSnap.setTextColor(color);
        }
    }

    public void setSnapBgColor(int color) {
        snapBgColor = color;
        if (editingSnap != null) {
            editingSnap.setBackgroundColor(color);
        }
    }

    /**
     * Empty text is ignored.
     */
    public void setSnapText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The indexOfChild check covers a snap removed since its double tap: the text then goes to
        // a new snap instead of to a view that is no longer a child.
        if (editingSnap == null || indexOfChild(editingSnap) < 0) {
            editingSnap = createSnap();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(editingSnap, lp);
        }
        editingSnap.setText(text.toString());
        // Clearing the field here means each double tap allows one edit; the next setSnapText
        // without a new double tap adds a new snap.
        editingSnap = null;
    }

    public boolean isTextSnap(View view) {
        return view instanceof TextView && indexOfChild(view) >= 0 && !TextUtils.isEmpty(((TextView) view).getText());
    }

    /**
     * Like isTextSnap, but it also accepts a child snap whose text is empty.
     */
    public boolean isEditableSnap(View view) {
        return view instanceof TextView && indexOfChild(view) >= 0;
    }

    public void drawSnaps(Canvas canvas) {
        // On a zero-size view the scale factors would divide by zero, so nothing is drawn before
        // layout.
        if (getChildCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int save = canvas.save();
        // Example: a 540x960 view on a 1080x1920 canvas gives a scale of 2, so a snap with left
        // 100 and translationX 20 is drawn at x 240.
        canvas.scale((float) canvas.getWidth() / getWidth(), (float) canvas.getHeight() / getHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            int s = canvas.save();
            // child.draw paints at the canvas origin, so the canvas is moved to the child's
            // laid-out corner plus its drag translation; restoring after each child keeps the
            // offsets from adding up.
            canvas.translate(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY());
            child.draw(canvas);
            canvas.restoreToCount(s);
        }
        canvas.restoreToCount(save);
    }

    private TextView createSnap() {
        final TextView snap = new TextView(getContext());
        // 8dp of horizontal padding and half that, 4dp, of vertical padding around the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        snap.setPadding(pad, pad / 2, pad, pad / 2);
        snap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        snap.setTextColor(snapTextColor);
        snap.setBackgroundColor(snapBgColor);
        snap.setGravity(Gravity.CENTER);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector follow the rest of the
                // gesture, so scroll, double tap and long press can fire.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                editingSnap = snap;
                if (listener != null) {
                    listener.doubleTapSnap(snap);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Clearing editingSnap when it is the removed snap makes the next setSnapText add
                // a new snap.
                removeView(snap);
                if (editingSnap == snap) {
                    editingSnap = null;
                }
                if (listener != null) {
                    listener.longPressSnap();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are how far the finger moved back since the last event, so subtracting
                // them moves the snap with the finger: a finger moving 10 px to the right gives dx
                // -10, and translationX grows by 10.
                snap.setTranslationX(snap.getTranslationX() - dx);
                snap.setTranslationY(snap.getTranslationY() - dy);
                return true;
            }
        });
        snap.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent parentEvent = MotionEvent.obtain(event);
                // Raw coordinates are relative to the snap, which moves with the finger, so they
                // would barely change while dragging; shifting them by the snap's position gives
                // parent coordinates that the detector can measure scrolls in. The copy is
                // recycled after use.
                parentEvent.offsetLocation(v.getX(), v.getY());
                boolean handled = detector.onTouchEvent(parentEvent);
                parentEvent.recycle();
                return handled;
            }
        });
        return snap;
    }
}
