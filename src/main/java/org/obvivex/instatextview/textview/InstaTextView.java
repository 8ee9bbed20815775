package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lib.text.TextDrawer;
import com.miribex.lib.text.sticker.core.TextSticker;

import java.util.List;

/**
 * The text-entry overlay of the editors. addText puts a text sticker on the editor's sticker
 * canvas (through getShowTextView) and opens a one-line editor at the bottom; what is typed
 * changes the sticker at once. OK, the keyboard's Done or the back key closes the editor; a text
 * emptied there removes its sticker. The typefaces are shared by every instance and are handed
 * over once at start by the Application (setTfList); new text takes the first one.
 */
public class InstaTextView extends FrameLayout {

    /** Told when the editor opens and closes (the screen may scroll its content meanwhile). */
    public interface FinishEditTextCall {
        void findshEditing();

        void startEditing();
    }

    private static List<Typeface> tfList;
    private static String appName;

    private final ShowTextStickerView showTextView;
    private final LinearLayout editPanel;
    private final EditText editText;
    private TextSticker editingSticker;
    private FinishEditTextCall finishEditTextCall;

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = createShowTextView(context);
        showTextView.setInstaTextView(this);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editPanel = new LinearLayout(context);
        editPanel.setOrientation(LinearLayout.HORIZONTAL);
        editPanel.setBackgroundColor(0xE0202020);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setTextColor(Color.WHITE);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editPanel.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        editPanel.addView(ok, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editPanel.setVisibility(GONE);
        addView(editPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditing();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                finishEditing();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textTyped(s.toString());
            }
        });
    }

    /** The view that shows this editor's stickers; subclasses give their own kind. */
    protected ShowTextStickerView createShowTextView(Context context) {
        return new ShowTextStickerView(context, null);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void setFinishEditTextCall(FinishEditTextCall call) {
        finishEditTextCall = call;
    }

    /** Opens the editor empty; the sticker appears with the first letter typed. */
    public void addText() {
        addText(null);
    }

    /** Adds a text sticker with this text (unless empty) and opens the editor on it. */
    public void addText(String text) {
        editingSticker = null;
        if (text != null && text.length() > 0) {
            TextDrawer drawer = new TextDrawer(getContext(), text);
            drawer.setTypeface(firstTypeface());
            editingSticker = showTextView.addTextSticker(drawer);
        }
        openEditor(text);
    }

    /** Opens the editor on an existing text sticker. */
    public void editText(TextSticker sticker) {
        editingSticker = sticker;
        openEditor(sticker.getContentText());
    }

    public boolean isEditing() {
        return editPanel.getVisibility() == VISIBLE;
    }

    /** Closes an open editor and returns true; returns false when there was none to close. */
    public boolean handleBackKey() {
        if (!isEditing()) {
            return false;
        }
        finishEditing();
        return true;
    }

    /** Places the overlay over the image area (in the parent's coordinates). */
    public void setShowSize(Rect rect) {
        LayoutParams lp = new LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        showTextView.setLayoutParams(lp);
    }

    public void setTextSize(Rect rect) {
        setShowSize(rect);
    }

    /** The stickers of the canvas on a transparent bitmap of the canvas size, or null if none. */
    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    /** Closes the editor without reporting and lets go of the canvas. */
    public void release() {
        hideKeyboard();
        editPanel.setVisibility(GONE);
        editingSticker = null;
        finishEditTextCall = null;
        showTextView.setStickerCanvasView(null);
    }

    private Typeface firstTypeface() {
        if (tfList != null) {
            synchronized (tfList) {
                for (Typeface tf : tfList) {
                    if (tf != null) {
                        return tf;
                    }
                }
            }
        }
        return Typeface.DEFAULT;
    }

    private void openEditor(String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
        editPanel.setVisibility(VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (finishEditTextCall != null) {
            finishEditTextCall.startEditing();
        }
    }

    private void textTyped(String text) {
        if (!isEditing()) {
            return;
        }
        if (editingSticker == null) {
            if (text.length() > 0) {
                TextDrawer drawer = new TextDrawer(getContext(), text);
                drawer.setTypeface(firstTypeface());
                editingSticker = showTextView.addTextSticker(drawer);
            }
        } else if (text.length() > 0) {
            editingSticker.setContentText(text);
            showTextView.refresh();
        }
    }

    private void finishEditing() {
        if (editingSticker != null && editText.getText().length() == 0) {
            showTextView.removeTextSticker(editingSticker);
            showTextView.refresh();
        }
        editingSticker = null;
        hideKeyboard();
        editPanel.setVisibility(GONE);
        if (finishEditTextCall != null) {
            finishEditTextCall.findshEditing();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
