/*
 * Fetches an http or https URL over HttpURLConnection on the calling thread. It passes the open
 * response stream and content type to the callback, then drops the connection. The completion
 * runnable runs last, whether the fetch worked or not.
 */
package com.weltaren.imagecache;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads http and https URLs; {@link #download} blocks, so call it off the main thread.
 */
public class HttpUrlDownloader implements UrlDownloader {
	/**
	 * Applies to connecting and, separately, to each read, so a slow but steady body is not cut
	 * off after 15 seconds in total.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * On an IOException the callback is never called; the failure is only logged.
	 */
	@Override
	public void download(Context context, String url, String urlHash, UrlDownloaderCallback callback,
			Runnable completion) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			try {
				// HttpURLConnection throws here for error statuses such as 404, so the callback
				// sees only successful responses.
				InputStream is = connection.getInputStream();
				// The stream is only valid until this call returns, because disconnect follows in
				// the finally block; the callback must read everything it needs before returning.
				callback.onDownloadComplete(this, is, connection.getContentType());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			if (Constants.LOG_ENABLED) {
				Log.i(Constants.LOGTAG, "download failed for " + url + ": " + e);
			}
		} finally {
			// Runs after success, after an IOException, and also when the callback throws, since
			// this is a finally block.
			if (completion != null) {
				completion.run();
			}
		}
	}

	@Override
	public boolean canDownloadUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	@Override
	public boolean allowCache() {
		return true;
	}
}
