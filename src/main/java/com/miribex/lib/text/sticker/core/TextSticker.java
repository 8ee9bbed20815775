/*
 * Sticker that draws text from a TextDrawer into a cached bitmap, textBitmap, and paints it with
 * the sticker's transform and its own alpha. The setters for text, typeface, color, shader, align
 * and shadow change the drawer and then rebuild the cache through textChanged or updateTextBitmap.
 * Single-line text is drawn on a tall scratch bitmap, cropped to its inked rows and stretched into
 * the cache. Multi-line text draws each line into a strip placed by alignment. The cache is shrunk
 * to screenWidth when wider. When the base Sticker bitmap exists, text is fitted inside it with
 * margins.
 */
package com.miribex.lib.text.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.obvivex.instasticker.core.Sticker;
import com.miribex.lib.text.TextDrawer;

public class TextSticker extends Sticker {

	private Bitmap textBitmap;
	/**
	 * Added to the text bounds in both directions; text is drawn at x = textPadding / 2, leaving
	 * half on each side.
	 */
	private int textPadding = 20;
	private int textMarginH = 0;
	private int textMarginV = 0;
	/**
	 * Applied only in drawInCanvas, not in getBitmap or the cached pixels.
	 */
	private int alpha = 255;
	private TextDrawer textDrawer;
	/**
	 * Only mirrors the last setTextColor value; a shader set later does not change it.
	 */
	private int textcolor = Color.WHITE;

	public TextSticker(TextDrawer drawer, int width) {
		super(width);
		textDrawer = drawer;
	}

	/**
	 * Without a base bitmap, the width is the text's right edge plus padding, capped at
	 * screenWidth; e.g. right 900, padding 20, screen 720 gives 720.
	 */
	public int getWidth() {
		int width;
		if (bitmap != null) {
			width = bitmap.getWidth();
		} else {
			width = textDrawer.getRect().right + textPadding;
			if (width > screenWidth)
				width = screenWidth;
		}
		return width;		

	}

	/**
	 * Scales the height by the same ratio as the width cap so the aspect matches requestFitBitmap;
	 * e.g. bottom 100 gives 120, and with 920 wide on a 720 screen that becomes (int)(120*720/920)
	 * = 93.
	 */
	public int getHeight() {
		int height;
		if (bitmap != null) {
			height = bitmap.getHeight();
		} else {
			height = textDrawer.getRect().bottom + textPadding;
			if (textDrawer.getRect().right + textPadding > screenWidth)
				height = (int) (height * ((float) screenWidth / (float) (textDrawer.getRect().right + textPadding)));
		}
		return height;		

	}

	/**
	 * Builds a new bitmap on each call; text goes through mPaint, which updateTextBitmap left
	 * opaque, so the alpha field is not applied here.
	 */
	public Bitmap getBitmap() {
		Bitmap dst = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas dstCanvas = new Canvas(dst);
		Paint paint = new Paint();
		if (bitmap != null) {
			dstCanvas.drawBitmap(bitmap, 0, 0, paint);
		}
		if (textBitmap != null) {

			Matrix fitMatrix = new Matrix();
			if (bitmap != null) {
				// The smaller of the two ratios fits the text inside the margins and keeps its
				// aspect; e.g. base 400x200, margins 0, text 200x50 gives scaleH 2, scaleV 4,
				// scale 2.
				float scaleH = (float) (bitmap.getWidth() - 2 * textMarginH)
						/ (float) textBitmap.getWidth();
				float scaleV = (float) (bitmap.getHeight() - 2 * textMarginV)
						/ (float) textBitmap.getHeight();
				float scale = scaleH < scaleV ? scaleH : scaleV;
				fitMatrix.postScale(scale, scale);
				fitMatrix.postTranslate(textMarginH, textMarginV);
			}
			dstCanvas.drawBitmap(textBitmap, fitMatrix, this.mPaint);
		}
		return dst;
	}

	public String getContentText() {
		return textDrawer.getTextString();
	}

	public void setContentText(String text) {
		textDrawer.setText(text);
		textChanged();
	}

	public void setContentTypeface(Typeface typeface) {
		textDrawer.setTypeface(typeface);
		textChanged();
	}

	/**
	 * Frees the old cache before rebuilding so a failed or skipped rebuild leaves null rather than
	 * a stale image.
	 */
	public void textChanged() {
		if (textBitmap != null) {
			if (!textBitmap.isRecycled())
				textBitmap.recycle();
			textBitmap = null;
		}
		if (textDrawer != null) {
			updateTextBitmap();
		}
	}

	public void updateTextBitmap() {
		// Keeps the cached pixels opaque; transparency is applied later through the alpha field.
		this.mPaint.setAlpha(255);
		int textWidth = textDrawer.getRect().right;
		int textHeight = textDrawer.getRect().bottom;
		int width = textWidth + textPadding;
		int height = textHeight + textPadding;
		// If either size is not positive, nothing is drawn and textBitmap keeps what it held,
		// which is null after textChanged.
		if (width > 0 && height > 0) {
			if (textBitmap != null && !textBitmap.isRecycled())
				textBitmap.recycle();
			textBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas textCanvas = new Canvas(textBitmap);
			if (!textDrawer.getMultiLine()) {
				// Double height gives room below the baseline at y = text size; getTextRect then
				// finds the rows that actually hold ink.
				Bitmap lineBitmap = createLineBitmap(width, height * 2,
						textPadding);
				Rect textRect = getTextRect(lineBitmap);
				// Widens the crop by half the padding above and below, so the stretch into the
				// cache keeps a margin around the glyphs.
				textRect.top -= textPadding / 2;
				textRect.bottom += textPadding / 2;
				textCanvas.drawBitmap(lineBitmap, textRect, new Rect(0, 0,
						width, height), mPaint);
				lineBitmap.recycle();
			} else {
				String[] textlines = textDrawer.getLines();
				Rect[] textRect = textDrawer.getLineRects();
				textDrawer.getLineSpace();
				for (int i = 0; i < textlines.length; i++) {
					// Strip height is the line's bounds plus the extra height; e.g. top -30,
					// bottom 8, extra 4 gives 42, and strip i is placed at y = i * its own height.
					int hi = (int) (textRect[i].bottom - textRect[i].top + getTextAddHeight());

					Bitmap lineBitmap = createLineBitmap(width, hi, textPadding,
							textlines[i]);
					if (textDrawer.getTextAlign() == TextDrawer.TEXTALIGN.LEFT)
						textCanvas.drawBitmap(lineBitmap, 0, (lineBitmap
								.getHeight() * i), mPaint);
					else if (textDrawer.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT)
						textCanvas.drawBitmap(lineBitmap,
								width - (int) textDrawer.getRect(textlines[i]).width() - textPadding-10, (lineBitmap
										.getHeight() * i), mPaint);
					else if (textDrawer.getTextAlign() == TextDrawer.TEXTALIGN.CENTER)
						textCanvas.drawBitmap(lineBitmap,
								( width - (int) textDrawer.getRect(textlines[i]).width() - textPadding-10)/2, (lineBitmap
										.getHeight() * i), mPaint);
					lineBitmap.recycle();
				}

			}
			// Runs after drawing so the cap works on the finished image, whichever path built it.
			requestFitBitmap();
		}
	}

	/**
	 * Draws the whole text string; a positive border width first paints the text four times,
	 * shifted up, left, down and right, in the border color, and the fill goes on top. The paint
	 * is the drawer's own, so color and shadow changes stay on it.
	 */
	private Bitmap createLineBitmap(int width, int height, int padding) {
		Bitmap lineBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas lineCanvas = new Canvas(lineBitmap);
		Paint paint = textDrawer.getPaint();
		String strText = textDrawer.getTextString();
		if (textDrawer.getIsShowShadow()) {
			textDrawer.setPaintShadowLayer();
		} else {
			textDrawer.clearPaintShadowLayer();
		}

		if (textDrawer.getBorderWidth() > 0) {
			int borderwidth = textDrawer.getBorderWidth();
			paint.setColor(textDrawer.getBorderColor());
			lineCanvas.drawText(strText, textPadding / 2, textDrawer
					.getTextSize()
					- borderwidth, paint);
			// Clearing after the first border pass leaves the shadow on that pass only; with no
			// border the shadow stays on the fill.
			paint.clearShadowLayer();
			lineCanvas.drawText(strText, textPadding / 2 - borderwidth,
					textDrawer.getTextSize(), paint);
			lineCanvas.drawText(strText, textPadding / 2, textDrawer
					.getTextSize()
					+ borderwidth, paint);
			lineCanvas.drawText(strText, textPadding / 2 + borderwidth,
					textDrawer.getTextSize(), paint);
		}
		paint.setColor(textDrawer.getTextColor());
		lineCanvas.drawText(strText, textPadding / 2, textDrawer.getTextSize(),
				paint);
		return lineBitmap;
	}

	/**
	 * Same drawing as the three-argument overload, but for one given line, as used by the
	 * multi-line path.
	 */
	private Bitmap createLineBitmap(int width, int height, int padding,
			String strText) {
		Bitmap lineBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas lineCanvas = new Canvas(lineBitmap);
		Paint paint = textDrawer.getPaint();
		if (textDrawer.getIsShowShadow())
			textDrawer.setPaintShadowLayer();
		else
			textDrawer.clearPaintShadowLayer();
		if (textDrawer.getBorderWidth() > 0) {
			int borderwidth = textDrawer.getBorderWidth();
			paint.setColor(textDrawer.getBorderColor());
			lineCanvas.drawText(strText, textPadding / 2, textDrawer
					.getTextSize()
					- borderwidth, paint);
			paint.clearShadowLayer();
			lineCanvas.drawText(strText, textPadding / 2 - borderwidth,
					textDrawer.getTextSize(), paint);
			lineCanvas.drawText(strText, textPadding / 2, textDrawer
					.getTextSize()
					+ borderwidth, paint);
			lineCanvas.drawText(strText, textPadding / 2 + borderwidth,
					textDrawer.getTextSize(), paint);
		}
		paint.setColor(textDrawer.getTextColor());
		lineCanvas.drawText(strText, textPadding / 2, textDrawer.getTextSize(),
				paint);
		return lineBitmap;
	}

	/**
	 * Scans rows from the top and from the bottom for the first one holding any non-zero pixel; a
	 * fully transparent bitmap leaves both at 0, giving an empty crop.
	 */
	private Rect getTextRect(Bitmap lineBitmap) {
		int w = lineBitmap.getWidth();
		int h = lineBitmap.getHeight();
		int[] Pixs = new int[w * h];
		lineBitmap.getPixels(Pixs, 0, w, 0, 0, w, h);

		int dsttop = 0, dstbottom = 0;
		boolean detectTop = false, detectBottom = false;
		for (int i = 0; i < h; i++) {
			if (!detectTop) {
				for (int k = 0; k < w; k++) {
					if (!detectTop) {
						int pos = (int) (i * w + k);
						int posColor = Pixs[pos];
						if (posColor != 0) {
							detectTop = true;
							dsttop = i;
							break;
						}
					}
				}
			}
		}

		for (int i = h - 1; i >= 0; i--) {
			if (!detectBottom) {
				for (int k = 0; k < w; k++) {
					if (!detectBottom) {
						int pos = (int) (i * w + k);
						int posColor = Pixs[pos];
						if (posColor != 0) {
							detectBottom = true;
							dstbottom = i;
							break;
						}
					}
				}
			}
		}
		return new Rect(0, dsttop, w + 10, dstbottom);
	}

	/**
	 * Shrinks the cache in proportion when it is wider than screenWidth; e.g. 900x120 on a 720
	 * screen gives rate 1.25 and 720x96.
	 */
	private void requestFitBitmap() {
		if (textBitmap != null) {
			int width = textBitmap.getWidth();
			int height = textBitmap.getHeight();
			if (width > screenWidth) {
				float rate = (float) width / (float) screenWidth;
				int destWidth = (int) (width / rate);
				int destHeight = (int) (height / rate);
				Bitmap scaleTextBitmap = Bitmap.createScaledBitmap(textBitmap,
						destWidth, destHeight, false);
				// createScaledBitmap can return the same object, so the source is recycled only
				// when a new one came back.
				if (textBitmap != scaleTextBitmap) {
					textBitmap.recycle();
					textBitmap = null;
				}
				textBitmap = scaleTextBitmap;
			}
		}
	}

	@Override
	public void drawInCanvas(Canvas c) {
		super.drawInCanvas(c);
		if (textBitmap != null) {
			Matrix fitMatrix = new Matrix(transform);
			if (bitmap != null) {
				float scaleH = (float) (bitmap.getWidth() - 2 * textMarginH)
						/ (float) textBitmap.getWidth();
				float scaleV = (float) (bitmap.getHeight() - 2 * textMarginV)
						/ (float) textBitmap.getHeight();
				float scale = scaleH < scaleV ? scaleH : scaleV;
				fitMatrix.postScale(scale, scale);
				fitMatrix.postTranslate(textMarginH, textMarginV);
			}
			Paint textPaint = new Paint();
			textPaint.setAlpha(alpha);
			textPaint.setAntiAlias(true);
			c.drawBitmap(textBitmap, fitMatrix, textPaint);
		}
	}

	/**
	 * Stored only; it shows on the next draw and needs no rebuild.
	 */
	public void setTextAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getTextAlpha() {
		return alpha;
	}

	public int getTextAddHeight() {
		return textDrawer != null ? textDrawer.getTextAddHeight() : 0;
	}

	/**
	 * Does not rebuild; call textChanged or updateTextBitmap afterwards for line heights to
	 * change.
	 */
	public void setTextAddHeight(int addheight) {
		if (textDrawer != null) {
			textDrawer.setTextAddHeight(addheight);
		}
	}

	/**
	 * Clears the shader so the solid color shows, then rebuilds.
	 */
	public void setTextColor(int color) {

		if (textDrawer != null) {
			textDrawer.setShaderBitmap(null);
			textcolor = color;
			textDrawer.setColor(color);
			updateTextBitmap();
		}
	}

	public int getTextColor() {
		return textcolor;
	}

	public void setTextBgImage(Bitmap mBitmap) {
		if (textDrawer != null) {
			textDrawer.setShaderBitmap(mBitmap);
			updateTextBitmap();
		}
	}

	public TextDrawer.TEXTALIGN getTextAlign() {
		return textDrawer != null ? textDrawer.getTextAlign() : TextDrawer.TEXTALIGN.LEFT;
	}
	
	public void setTextAlign(TextDrawer.TEXTALIGN align) {
		if (textDrawer != null) {
			textDrawer.setTextAlign(align);
			updateTextBitmap();
		}
	}

	/**
	 * Sets the flag along with the values because createLineBitmap reapplies or clears the shadow
	 * from that flag on each rebuild.
	 */
	public void setPaintShadowLayer(int shadowR, int shadowX, int shadowY,
			int shadowColor) {
		if (textDrawer != null) {
			textDrawer.setIsShowShadow(true);
			textDrawer.setPaintShadowLayer(shadowR, shadowX, shadowY,
					shadowColor);
			updateTextBitmap();
		}
	}

	/**
	 * Only the flag changes; the shadow itself is cleared from the paint during the rebuild.
	 */
	public void clearPaintShadowLayer() {
		if (textDrawer != null) {
			textDrawer.setIsShowShadow(false);
			updateTextBitmap();
		}
	}
	
	public TextDrawer.SHADOWALIGN getShadowAlign(){
		return textDrawer != null ? textDrawer.getShadowAlign() : TextDrawer.SHADOWALIGN.NONE;
	}
	
	/**
	 * Changes the drawer's paint directly and does not rebuild, so the new style appears only
	 * after the next textChanged or updateTextBitmap.
	 */
	public void setTextBold(boolean isbold) {
		textDrawer.getPaint().setFakeBoldText(isbold); 
		textDrawer.getPaint().setStyle(isbold ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
		textDrawer.getPaint().setTextSkewX(isbold ? 8.0F : 0.0F); 	
	}

}
