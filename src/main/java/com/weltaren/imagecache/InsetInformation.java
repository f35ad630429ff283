/*
 * Holds four pixel insets, which setBitmap passes to an InsetDrawable in left, top, right, bottom
 * order.
 */
package com.weltaren.imagecache;

/**
 * Space, in pixels, kept free round an image that {@link UrlImageViewHelper} sets on a view.
 */
public class InsetInformation {
	final int mLeft;
	final int mTop;
	final int mRight;
	final int mBottom;

	public InsetInformation(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}
}
