/*
 * Each constant pairs an icon file name on the ad server with a bitmap slot that stays null until
 * init downloads it. init reads the server URL on the calling thread, fetches every icon in turn
 * in one background task, and tells the listener on the main thread. getBitmap and iconForAdType
 * read the slots afterwards, so a failed or unfinished download shows up as null.
 */
package com.weltaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.weltaren.model.WeltarenAdType;

/**
 * The icons the SDK's views draw, downloaded from the ad server during init.
 */
public enum WeltarenAssets {
	CLOSE_ICON("close.png"),
	MENU_ICON("menu.png"),
	OFFER_ACCUMULATION_ICON("accumulation.png"),
	OFFER_STAR_FULL_ICON("star_full.png"),
	OFFER_STAR_EMPTY_ICON("star_empty.png"),
	PRICE_TERM_PURCHASE_ICON("price_purchase.png"),
	PRICE_TERM_FREE_TRIAL_ICON("price_free_trial.png"),
	PRICE_TERM_REGISTRATION_ICON("price_registration.png"),
	PRICE_TERM_MOBILE_CONTENT_ICON("price_mobile_content.png"),
	PRICE_TERM_VIDEO_ICON("price_video.png"),
	PRICE_TERM_APP_INSTALL_ICON("price_app_install.png");

	private static final String TAG = "WeltarenAssets";

	private final String mFileName;
	/**
	 * Written on init's background thread and read by getBitmap on the main thread.
	 */
	private Bitmap mBitmap;

	WeltarenAssets(String fileName) {
		mFileName = fileName;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Told, on the main thread, whether {@link WeltarenAssets#init} loaded every icon.
	 */
	public interface AssetsLoaderListener {
		void finishedLoadingAssets(boolean success);
	}

	/**
	 * Downloads every icon from the server; success is false when any of them fails.
	 */
	public static void init(Context context, final AssetsLoaderListener listener) {
		// Read before the task starts, so WeltarenConfig.init must already have read the meta-data
		// for a configured server to be used here.
		final String serverUrl = WeltarenUtils.getServerUrl();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean success = true;
				// A failed icon does not stop the loop: the others still load, and the result
				// becomes false.
				for (WeltarenAssets asset : values()) {
					asset.mBitmap = WeltarenUtils.getBitmapFromURL(String.format(WeltarenUtils.GET_ASSET_URL_FORMAT,
							serverUrl, asset.mFileName));
					if (asset.mBitmap == null) {
						if (Weltaren.verbose) {
							Log.i(TAG, "failed loading " + asset.mFileName);
						}
						success = false;
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				listener.finishedLoadingAssets(success);
			}
		}.execute();
	}

	/**
	 * @return the price-term icon for the ad type, or null for a type that has none
	 */
	public static Bitmap iconForAdType(WeltarenAdType adType) {
		// Ad types without a price-term icon fall to default; a matched type still gives null when
		// its icon failed to load.
		switch (adType) {
		case PURCHASE:
			return PRICE_TERM_PURCHASE_ICON.getBitmap();
		case FREE_TRIAL:
			return PRICE_TERM_FREE_TRIAL_ICON.getBitmap();
		case REGISTRATION:
			return PRICE_TERM_REGISTRATION_ICON.getBitmap();
		case MOBILE_CONTENT:
			return PRICE_TERM_MOBILE_CONTENT_ICON.getBitmap();
		case VIDEO:
			return PRICE_TERM_VIDEO_ICON.getBitmap();
		case APP_INSTALL:
			return PRICE_TERM_APP_INSTALL_ICON.getBitmap();
		default:
			return null;
		}
	}
}
