package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * A FrameLayout with an outline of the given colour and width drawn round its edge, over its
 * children.
 */
public class FrameLayoutOutlined extends FrameLayout {

	private final Paint mOutlinePaint = new Paint();

	public FrameLayoutOutlined(Context context, int color, int strokeWidth) {
		super(context);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setColor(color);
		mOutlinePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float inset = mOutlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mOutlinePaint);
	}
}
