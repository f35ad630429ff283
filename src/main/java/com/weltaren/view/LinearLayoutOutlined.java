/*
 * Outlines a LinearLayout by reusing FrameLayoutOutlined's paint and drawing helpers. The outline
 * is drawn after the children, so it appears over them.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * A LinearLayout with an outline of the given colour and width drawn round its edge, over its
 * children, as {@link FrameLayoutOutlined} draws it.
 */
public class LinearLayoutOutlined extends LinearLayout {

	private final Paint mOutlinePaint;

	public LinearLayoutOutlined(Context context, int color, int strokeWidth) {
		super(context);
		// Built once here and reused on every draw.
		mOutlinePaint = FrameLayoutOutlined.createOutlinePaint(color, strokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		FrameLayoutOutlined.drawOutline(canvas, this, mOutlinePaint);
	}
}
