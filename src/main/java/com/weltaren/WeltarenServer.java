/*
 * doGetJSON runs getString and the JSON parse in an AsyncTask's background work and returns either
 * the parsed object or the exception as one Object result. onPostExecute, on the main thread,
 * tells the two apart by type and calls exactly one listener method.
 */
package com.weltaren;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Access to the ad server: a GET off the main thread whose JSON answer comes back on the main
 * thread.
 */
public class WeltarenServer {

	private static final String TAG = "WeltarenServer";
	/**
	 * Applies to the connect and to each read, so a silent server ends in an exception after 15 s
	 * at either step.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Told, on the main thread, how a {@link WeltarenServer#doGetJSON} request ended.
	 */
	public interface JSONTaskFinishedListener {
		void finishedLoadingJSON(JSONObject json);

		void error(Exception e);
	}

	/**
	 * GETs the URL and parses the body as a JSON object. Any failure (no connection, a status
	 * that is not 2xx, a body that is not JSON) goes to the listener's error().
	 */
	public static void doGetJSON(Context context, final String url, final JSONTaskFinishedListener listener) {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				try {
					// A body that is not a JSON object, such as an array or HTML, throws here and
					// is returned like any other failure.
					return new JSONObject(getString(url));
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof JSONObject) {
					listener.finishedLoadingJSON((JSONObject) result);
				} else {
					if (Weltaren.verbose) {
						Log.i(TAG, "doGetJSON failed for " + url + ": " + result);
					}
					listener.error((Exception) result);
				}
			}
		}.execute();
	}

	private static String getString(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			int status = connection.getResponseCode();
			// Only 200 to 299 is read; a 404, for instance, becomes an IOException naming the
			// status and URL.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, so the connection is released either way.
			connection.disconnect();
		}
	}
}
