/*
 * Draws the ImageView's content, then, while the flag is on, strokes a 5-pixel rectangle around
 * the whole view in the color last set; both flag and color are read only in onDraw.
 */
package com.miribex.lib.resource.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WBBorderImageView extends ImageView{

	/**
	 * Zero is fully transparent as an ARGB color, so the border is invisible until setBorderColor
	 * supplies a color with nonzero alpha.
	 */
	int borderColor = 0;
	float borderWidth = 5.0f;
	Paint paint = new Paint();
	RectF boundRect = new RectF();
	boolean isShowBorder = false;
	
	public WBBorderImageView(Context context) {
		super(context);
	}
	public WBBorderImageView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	public WBBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setShowBorder(boolean isBorder){
		isShowBorder = isBorder;
	}
	public boolean isShowBorder(){
		return isShowBorder;
	}
	public void setBorderColor(int color){
		borderColor = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isShowBorder){
			boundRect.left = 0;
			boundRect.top = 0;
			// The rectangle matches the view size and the stroke is centred on its edges, so half
			// the stroke width lies outside the view bounds.
			boundRect.right = getWidth() ;
			boundRect.bottom = getHeight() ;
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(boundRect, paint);
		}
	}
	
}
