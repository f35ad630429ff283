/*
 * init first reads the two meta-data settings synchronously into package-visible fields, which
 * WeltarenUtils uses for the server URL and the default app ID. It then requests the config URL
 * built from them and keeps the three page URLs from the JSON answer. The listener hears about the
 * request on the main thread, but a missing package is reported synchronously, before init
 * returns. The page getters return null until a load has succeeded.
 */
package com.weltaren;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * The SDK's configuration: the two settings of the host app's manifest meta-data (the ad server's
 * URL and the default app ID), and the app's configuration as the server gives it (the terms,
 * privacy and support pages).
 */
public class WeltarenConfig {

	private static final String TAG = "WeltarenConfig";

	/**
	 * Meta-data name of the ad server's base URL, e.g. "http://127.0.0.1:8080"; without it the
	 * production (or, with {@link Weltaren#staging}, the staging) server is used.
	 */
	public static final String SERVER_URL_META_DATA = "com.weltaren.SERVER_URL";
	/**
	 * Meta-data name of the app ID used where a call passes none.
	 */
	public static final String APP_ID_META_DATA = "com.weltaren.APP_ID";

	static String sServerUrl;
	static String sDefaultAppId;

	private static String sTermsURL;
	private static String sPrivacyURL;
	private static String sSupportURL;

	/**
	 * Told, on the main thread, how {@link WeltarenConfig#init} ended.
	 */
	public interface ConfigInitListener {
		void configurationLoadedSuccessfully();

		void configurationFailed(Exception e);
	}

	/**
	 * Reads the settings from the application's meta-data, then loads the configuration from the
	 * server.
	 */
	public static void init(Context context, final ConfigInitListener listener) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Without any meta-data both fields keep their earlier values, null at first, so
			// requests go to the built-in server and carry no appId.
			if (metaData != null) {
				sServerUrl = metaData.getString(SERVER_URL_META_DATA);
				sDefaultAppId = metaData.getString(APP_ID_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			listener.configurationFailed(e);
			return;
		}

		// Only appId is passed; when the default app ID is null the request has no appId
		// parameter.
		String url = WeltarenUtils.getFinalAdRequestUrl(context, WeltarenUtils.GET_CONFIG_URL_FORMAT, null,
				sDefaultAppId, null, null, null, null, null, null, -1);
		if (Weltaren.verbose) {
			Log.i(TAG, "loading configuration from " + url);
		}
		WeltarenServer.doGetJSON(context, url, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				// getString throws when a key is missing, which fails the whole load; URLs stored
				// before the missing key keep their new values.
				try {
					sTermsURL = json.getString("termsUrl");
					sPrivacyURL = json.getString("privacyUrl");
					sSupportURL = json.getString("supportUrl");
				} catch (Exception e) {
					listener.configurationFailed(e);
					return;
				}
				listener.configurationLoadedSuccessfully();
			}

			@Override
			public void error(Exception e) {
				listener.configurationFailed(e);
			}
		});
	}

	public static String getTermsURL() {
		return sTermsURL;
	}

	public static String getPrivacyURL() {
		return sPrivacyURL;
	}

	public static String getSupportURL() {
		return sSupportURL;
	}
}
