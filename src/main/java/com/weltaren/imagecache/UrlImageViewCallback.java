/*
 * Tells a listener that an image URL loaded into an ImageView, and whether it came from cache.
 */
package com.weltaren.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback
{
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl, boolean loadedFromCache);
}
