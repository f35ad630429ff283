/*
 * Draws one rounded square into a fixed rectangle given in the view's own coordinates. It paints a
 * filled pass and then a stroked pass of the same shape, so the border lies on top of the fill.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The rounded light square drawn behind the app icon in the long and wide popups.
 */
public class SquarePopupIconBg extends View {

	private static final int BACKGROUND_COLOR = 0xFFF2F2F2;
	private static final int BORDER_COLOR = 0xFFDDDDDD;
	// corner radius as a share of the square's side
	private static final float CORNER_RATIO = 0.15f;

	private final RectF mSquare;
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SquarePopupIconBg(Context context, int left, int top, int right, int bottom) {
		super(context);
		mSquare = new RectF(left, top, right, bottom);
		mFillPaint.setColor(BACKGROUND_COLOR);
		mBorderPaint.setColor(BORDER_COLOR);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius follows the rectangle's width only, so a square 100 pixels wide gets corners
		// of 15 pixels.
		float radius = mSquare.width() * CORNER_RATIO;
		canvas.drawRoundRect(mSquare, radius, radius, mFillPaint);
		canvas.drawRoundRect(mSquare, radius, radius, mBorderPaint);
	}
}
