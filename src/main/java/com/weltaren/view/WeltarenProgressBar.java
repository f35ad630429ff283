/*
 * Draws a horizontal bar as a colored child layout whose width is set to a percentage of the
 * display width. Every constructor runs entryPoint, which adds the child and starts it at zero
 * width.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WeltarenProgressBar extends FrameLayout {

	private static final int PROGRESS_COLOR = 0xff00ffc6;
	private LinearLayout mProgressLayout;
	private Context mContext;
    private int mInternalLayoutId;
    /**
     * Shared by every instance, so each bar's child gets a different id within the process,
     * starting at 1.
     */
    private static int sIDTracker = 1;

	public WeltarenProgressBar(Context context) {
		super(context);
		entryPoint(context);
	}

	public WeltarenProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		entryPoint(context);
	}

	public WeltarenProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		entryPoint(context);
	}

	private void entryPoint(Context context) {
		mContext = context;
		mInternalLayoutId = sIDTracker++;
		
		mProgressLayout = new LinearLayout(mContext);
		mProgressLayout.setBackgroundColor(PROGRESS_COLOR);
		mProgressLayout.setId(mInternalLayoutId);
		// Adding the child first gives it default layout parameters, which setProgress needs in
		// order to set the width.
		addView(mProgressLayout);

		setProgress(0);
	}

	/**
	 * Set the progress on a scale from 0-100.
	 */
	public void setProgress(int progress) {
		// The context passed to a constructor must be an Activity, since its window manager
		// supplies the display metrics.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Dividing by 100.0 keeps the fraction: progress 37 on a 1080 px wide display gives
		// (int)(1080 * 0.37) = 399 px. The value is not clamped, so inputs outside 0-100 give
		// widths outside that range.
		int orientationDependantWidth = (int) (outMetrics.widthPixels * (float) (progress / 100.0));
		mProgressLayout.getLayoutParams().width = orientationDependantWidth;
		mProgressLayout.requestLayout();
		invalidate();
	}
}
