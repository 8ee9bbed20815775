package com.miribex.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * The text of a text sticker and how it is painted: typeface, size, colour or shader image,
 * border, shadow, alignment and extra line height. Lines are separated by '\n'.
 * TextSticker turns it into a bitmap.
 */
public class TextDrawer {

    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    /** NONE: no shadow; CENTER: a shadow straight under the text; RIGHT: offset to the lower right. */
    public enum SHADOWALIGN {
        NONE, CENTER, RIGHT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private TEXTALIGN textAlign = TEXTALIGN.LEFT;
    private int textColor = Color.WHITE;
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;
    private int addHeight = 0;
    private boolean isShowShadow = false;
    private int shadowRadius = 5;
    private int shadowX = 3;
    private int shadowY = 3;
    private int shadowColor = 0x80000000;

    public TextDrawer(Context context, String text) {
        this.text = text == null ? "" : text;
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(40 * density);
        paint.setColor(textColor);
    }

    public String getTextString() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Paint getPaint() {
        return paint;
    }

    public int getTextSize() {
        return (int) paint.getTextSize();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setColor(int color) {
        textColor = color;
        paint.setColor(color);
    }

    /** A bitmap shader tiled over the glyphs instead of the plain colour; null removes it. */
    public void setShaderBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            paint.setShader(null);
        } else {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TEXTALIGN align) {
        textAlign = align;
    }

    public int getTextAddHeight() {
        return addHeight;
    }

    public void setTextAddHeight(int addHeight) {
        this.addHeight = addHeight;
    }

    public int getLineSpace() {
        return addHeight;
    }

    public boolean getIsShowShadow() {
        return isShowShadow;
    }

    public void setIsShowShadow(boolean show) {
        isShowShadow = show;
    }

    public SHADOWALIGN getShadowAlign() {
        if (!isShowShadow) {
            return SHADOWALIGN.NONE;
        }
        return (shadowX == 0 && shadowY == 0) ? SHADOWALIGN.CENTER : SHADOWALIGN.RIGHT;
    }

    /** Applies the stored shadow to the paint. */
    public void setPaintShadowLayer() {
        paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
    }

    public void setPaintShadowLayer(int radius, int dx, int dy, int color) {
        shadowRadius = radius;
        shadowX = dx;
        shadowY = dy;
        shadowColor = color;
        setPaintShadowLayer();
    }

    public void clearPaintShadowLayer() {
        paint.clearShadowLayer();
    }

    public boolean getMultiLine() {
        return text.indexOf('\n') >= 0;
    }

    public String[] getLines() {
        return text.split("\n", -1);
    }

    private int lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** The size of one line in this paint: its advance width by the font's line height. */
    public Rect getRect(String line) {
        return new Rect(0, 0, (int) Math.ceil(paint.measureText(line)), lineHeight());
    }

    public Rect[] getLineRects() {
        String[] lines = getLines();
        Rect[] rects = new Rect[lines.length];
        for (int i = 0; i < lines.length; i++) {
            rects[i] = getRect(lines[i]);
        }
        return rects;
    }

    /**
     * The size of the whole text: the widest line by the sum of the line heights (each plus the
     * extra line height when there are several lines).
     */
    public Rect getRect() {
        if (!getMultiLine()) {
            return getRect(text);
        }
        int width = 0;
        int height = 0;
        for (Rect r : getLineRects()) {
            width = Math.max(width, r.width());
            height += r.height() + addHeight;
        }
        return new Rect(0, 0, width, height);
    }
}
