/*
 * Draws the ImageView's content, then, while the border flag is on, strokes a grey rectangle on
 * top; the flag is read on every draw, so a change shows after the next redraw.
 */
package com.miribex.lib.resource.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResBorderImageView extends ImageView{

	int borderColor = 0xff888888;
	float borderWidth = 2.0f;
	Paint paint = new Paint();
	RectF boundRect = new RectF();
	boolean isShowBorder = false;
	
	public ResBorderImageView(Context context) {
		super(context);
	}
	public ResBorderImageView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	public ResBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setShowBorder(boolean isBorder){
		isShowBorder = isBorder;
	}
	public boolean isShowBorder(){
		return isShowBorder;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isShowBorder){
			// Right and bottom are inset by borderWidth: a 100×80 view gets a rectangle from (0,0)
			// to (98,78), with the 2-pixel stroke centred on those edges.
			boundRect.left = 0;
			boundRect.top = 0;
			boundRect.right = getWidth() - borderWidth;
			boundRect.bottom = getHeight() - borderWidth;
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(boundRect, paint);
		}
	}
	
}
