/*
 * Paints a stroke-only rectangle in dispatchDraw after the children have been drawn, so the
 * outline sits on top of them. The paint is built once in the constructor, and both static helpers
 * are shared with LinearLayoutOutlined.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout with an outline of the given colour and width drawn round its edge, over its
 * children.
 */
public class FrameLayoutOutlined extends FrameLayout {

	private final Paint mOutlinePaint;

	public FrameLayoutOutlined(Context context, int color, int strokeWidth) {
		super(context);
		mOutlinePaint = createOutlinePaint(color, strokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super places the outline over the children.
		super.dispatchDraw(canvas);
		drawOutline(canvas, this, mOutlinePaint);
	}

	static Paint createOutlinePaint(int color, int strokeWidth) {
		Paint outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(color);
		outlinePaint.setStrokeWidth(strokeWidth);
		return outlinePaint;
	}

	/**
	 * Draws the outline just inside the view's edge.
	 */
	static void drawOutline(Canvas canvas, View view, Paint outlinePaint) {
		// A stroke is centred on its path, so moving the rectangle in by half the width keeps the
		// whole stroke inside the view. A width of 2 gives an inset of 1, and the stroke covers
		// pixels 0 to 2 on each edge.
		float inset = outlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, view.getWidth() - inset, view.getHeight() - inset, outlinePaint);
	}
}
