/*
 * Declares the abstract contract for a multi-line text renderer: callers set the text, typeface,
 * size, style, alignment, color, shadow, stroke and underline options, may apply grouped effect
 * objects, query the laid-out geometry, and draw at a canvas position. No state or behavior is
 * defined here; each concrete subclass owns its paint, layout and effect handling.
 */
package org.obvivex.systext.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import effect.BackgroundEffect;
import effect.FillEffect;
import effect.LayerEffect;
import effect.ShadowEffect;
import effect.StrokeEffect;

public abstract class TextDrawer {
	/**
	 * Horizontal alignment of the text block, exchanged through getTextAlign and setTextAlign.
	 */
	public enum TEXTALIGN {
		LEFT, RIGHT, CENTER
	}

	/**
	 * Underline variants exchanged through setUnderlineStyle and getUnderlineStyle.
	 */
	public enum UNDERLINES_STYLE {
		NONE, SINGLE, // 单下划線
		DOUBLE, // 双下划線
		DASHED,
		POINT_DASHED
	}

	/**
	 * Direction values shared by setShadowAlign and both shadow alignment getters, separate from
	 * the explicit X and Y shadow offset setters.
	 */
	public enum SHADOWALIGN {
		NONE, LEFT_TOP, LEFT_BOTTOM, BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, TOP
	}

	/**
	 * Takes all five effect kinds in one call, so a caller must supply every argument even when
	 * changing one effect; how null arguments are handled is left to the subclass.
	 */
	public abstract void applyEffects(ShadowEffect shadowEffect, StrokeEffect strokeEffect, FillEffect fillEffect, BackgroundEffect backgroundEffect, LayerEffect layerEffect);

	public abstract void draw(Canvas canvas, int x, int y);

	public abstract Rect getBounds();

	public abstract Rect getBoundingRect();

	public abstract Rect[] getCharBounds();

	public abstract Rect[] getLineBounds();

	public abstract int getLength();

	public abstract String[] getLines();

	public abstract Paint getPaint();

	public abstract int getPadding();

	public abstract int getShadowRadius();

	public abstract SHADOWALIGN getShadowAlign();

	public abstract SHADOWALIGN getShadowOffsetAlign();

	public abstract int getStrokeWidth();

	public abstract String getTextContent();

	public abstract int getTextHeight();

	public abstract TEXTALIGN getTextAlign();

	public abstract int getTextWidth();

	public abstract UNDERLINES_STYLE getUnderlineStyle();

	public abstract boolean isBold();

	public abstract boolean isItalic();

	public abstract void setAlpha(int alpha);

	public abstract void setBitmap(Bitmap bitmap);

	public abstract void setBold(boolean value);

	public abstract void setFontSize(int size);

	public abstract void setItalic(boolean value);

	public abstract void setLetterSpacing(float sp);

	public abstract void setShadowAlign(SHADOWALIGN align);

	public abstract void setShadowOffsetX(int x);

	public abstract void setShadowOffsetY(int y);

	public abstract void setShadowRadius(int rad);

	public abstract void setShadowColor(int c);

	public abstract void setStrokeColor(int c);

	public abstract void setStrokeWidth(int width);

	public abstract void setTextAlign(TEXTALIGN align);

	public abstract void setTypeface(Typeface face);

	public abstract void setTextColor(int c);

	public abstract void setText(String value);

	public abstract void setUnderlineStyle(UNDERLINES_STYLE style);

}
