/*
 * Sets a view's default resource first. It then serves the bitmap from a process-wide
 * soft-reference cache keyed by URL, or downloads it on an AsyncTask and decodes it there. The
 * result is set on the main thread, with an optional inset and callback.
 */
package com.weltaren.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads images from URLs into ImageViews: off the main thread, through a memory cache.
 */
public class UrlImageViewHelper {
	/**
	 * Shared by every view and call; a hit needs the exact same URL string.
	 */
	private static final SoftReferenceHashTable<String, Bitmap> sCache = new SoftReferenceHashTable<String, Bitmap>();
	private static final UrlDownloader sDownloader = new HttpUrlDownloader();

	/**
	 * Sets the image at the URL on the view, on the main thread, once it is loaded.
	 *
	 * @param defaultResource - shown until the image is loaded, and when it cannot be; 0 for none
	 * @param callback - told when the image is set, or null
	 * @param inset - space to keep free round the image, or null
	 */
	public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource,
			final UrlImageViewCallback callback, final InsetInformation inset) {
		// Set before any early return, so it stays shown for a null, unsupported or undecodable
		// URL.
		if (defaultResource != 0) {
			imageView.setImageResource(defaultResource);
		}
		if (url == null || !sDownloader.canDownloadUrl(url)) {
			return;
		}

		// On a hit the bitmap is set synchronously, with loadedFromCache true, and no task is
		// started.
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			setBitmap(imageView, cached, url, callback, inset, true);
			return;
		}

		final Context context = imageView.getContext().getApplicationContext();
		new AsyncTask<Void, Void, Bitmap>() {
			private Bitmap mBitmap;

			@Override
			protected Bitmap doInBackground(Void... params) {
				// The downloader blocks, and its callback runs on this same background thread, so
				// mBitmap is set before the return below. The hash is the hex form of
				// url.hashCode(): a hashCode of -1 gives "ffffffff".
				sDownloader.download(context, url, Integer.toHexString(url.hashCode()),
						new UrlDownloader.UrlDownloaderCallback() {
							@Override
							public void onDownloadComplete(UrlDownloader downloader, InputStream is, String contentType) {
								// decodeStream returns null for data it cannot decode, which
								// leaves mBitmap null.
								mBitmap = BitmapFactory.decodeStream(is);
							}
						}, null);
				return mBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download or decode leaves the view as it was, showing the default
				// resource if one was given.
				if (bitmap == null) {
					if (Constants.LOG_ENABLED) {
						Log.i(Constants.LOGTAG, "no image at " + url);
					}
					return;
				}
				if (sDownloader.allowCache()) {
					sCache.put(url, bitmap);
				}
				setBitmap(imageView, bitmap, url, callback, inset, false);
			}
		}.execute();
	}

	private static void setBitmap(ImageView imageView, Bitmap bitmap, String url, UrlImageViewCallback callback,
			InsetInformation inset, boolean loadedFromCache) {
		if (inset == null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The BitmapDrawable gets the view's Resources so that the bitmap's density is taken
			// into account before the insets are added.
			imageView.setImageDrawable(new InsetDrawable(new BitmapDrawable(imageView.getResources(), bitmap),
					inset.mLeft, inset.mTop, inset.mRight, inset.mBottom));
		}
		if (callback != null) {
			callback.onLoaded(imageView, bitmap, url, loadedFromCache);
		}
	}
}
