/*
 * Static helpers the other classes share, with screen and location state kept in static fields.
 * getServerUrl picks the base of every request: the meta-data setting, else the staging or
 * production URL. getFinalAdRequestUrl builds on it, appending the non-null parameters, the SDK
 * version and the newest location getLastKnownLocation has stored. The init* methods copy screen
 * measurements from an activity into fields that the sizing helpers and drawables read, so they
 * must run before those are used; until then the fields hold 1 or 0.
 */
package com.weltaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Server URLs, device and screen facts, and small helpers shared by the SDK's classes.
 */
public class WeltarenUtils {

	private static final String TAG = "WeltarenUtils";

	// base URLs of the ad server; the host app's meta-data setting (WeltarenConfig) comes first
	static final String PRODUCTION_SERVER_URL = "https://api.weltaren.com";
	static final String STAGING_SERVER_URL = "https://staging-api.weltaren.com";

	// request URLs, each on the server's base URL
	public static final String GET_CONFIG_URL_FORMAT = "%s/sdk/config";
	/**
	 * Each format takes the base URL as its first %s; the localisation one also takes a language
	 * and the asset one a file name.
	 */
	public static final String GET_LOCALISATION_URL_FORMAT = "%s/sdk/localisation?lang=%s";
	public static final String GET_ASSET_URL_FORMAT = "%s/assets/%s";
	public static final String GET_OFFER_WALL_URL_FORMAT = "%s/offers/wall";
	public static final String GET_SINGLE_OFFER_URL_FORMAT = "%s/offers/single";
	public static final String GET_NON_INCENT_SINGLE_OFFER_URL_FORMAT = "%s/offers/nonincent";
	public static final String GET_COUNT_OFFER_URL_FORMAT = "%s/offers/count";
	public static final String GET_SPONSOR_OFFER_URL_FORMAT = "%s/offers/sponsored";
	public static final String GET_BADGE_OFFER_URL_FORMAT = "%s/offers/badge";
	public static final String GET_GET_POINTS_URL_FORMAT = "%s/points";
	public static final String GET_CLOSED_OFFER_URL_FORMAT = "%s/offers/closed";

	/**
	 * Preferences file holding the device's client ID under CLIENT_ID_PREFERENCE.
	 */
	private static final String PREFERENCES_NAME = "com.weltaren";
	private static final String CLIENT_ID_PREFERENCE = "CLIENT_ID";
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Pixels per dp of the screen, set by {@link #initScaleFactor(Activity)}.
	 */
	public static float DP_MULTPLIER = 1;
	/**
	 * Width of the screen in pixels, in its orientation when {@link #initScaleFactor(Activity)} ran.
	 */
	public static int sDisplayWidth;
	/**
	 * Pixels; set only when the theme resolves actionBarSize, otherwise left at 0.
	 */
	public static int sActionBarHeight;
	public static boolean sPermissionForLocationExists = false;

	/**
	 * Shorter screen side in pixels; 0 until initMaxScreenPixelsForText runs, so
	 * getScreenPercentPixels returns 0 before that.
	 */
	private static int sMaxScreenPixelsForText;
	/**
	 * Newest fix seen across calls to getLastKnownLocation; once set, every URL built by
	 * getFinalAdRequestUrl carries it.
	 */
	private static Location sLastLocation;
	private static ProgressDialog sProgressDialog;

	static String getServerUrl() {
		// The meta-data value wins over the staging flag; it is null until WeltarenConfig.init has
		// read it.
		if (WeltarenConfig.sServerUrl != null) {
			return WeltarenConfig.sServerUrl;
		}
		return Weltaren.staging ? STAGING_SERVER_URL : PRODUCTION_SERVER_URL;
	}

	/**
	 * @return the request URL: the format on the server's base URL, with each parameter that is
	 *         not null (and an adId that is not -1), the SDK version and the last known location
	 */
	public static String getFinalAdRequestUrl(Context context, String format, String adTypeString, String appId,
			String clientId, String customParams, String usrStat, String level, String advertiserId, String hash,
			int adId) {
		StringBuilder url = new StringBuilder(String.format(format, getServerUrl()));
		appendParameter(url, "adType", adTypeString);
		appendParameter(url, "appId", appId);
		appendParameter(url, "clientId", clientId);
		appendParameter(url, "customParams", customParams);
		appendParameter(url, "usrStat", usrStat);
		appendParameter(url, "level", level);
		appendParameter(url, "advertiserId", advertiserId);
		appendParameter(url, "hash", hash);
		// -1 means no ad ID; any other value, 0 included, is sent.
		if (adId != -1) {
			appendParameter(url, "adId", String.valueOf(adId));
		}
		appendParameter(url, "sdkVersion", Weltaren.getVersion());
		if (sLastLocation != null) {
			appendParameter(url, "lat", String.valueOf(sLastLocation.getLatitude()));
			appendParameter(url, "lng", String.valueOf(sLastLocation.getLongitude()));
		}
		return url.toString();
	}

	private static void appendParameter(StringBuilder url, String name, String value) {
		if (value != null) {
			// The first parameter gets '?' and later ones '&', decided by whether the URL holds a
			// '?' yet; Uri.encode escapes the value, turning a space into %20.
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(Uri.encode(value));
		}
	}

	/**
	 * @return the app ID, or the default one of the host app's settings when it is null
	 */
	public static String getAppIdIfNull(String appId) {
		return appId != null ? appId : WeltarenConfig.sDefaultAppId;
	}

	/**
	 * @return the client ID, or the device's one when it is null
	 */
	public static String getClientIdIfNull(Activity activity, String clientId) {
		return clientId != null ? clientId : generateClientId(activity);
	}

	/**
	 * @return an ID for this device: made once, then kept in the app's preferences
	 */
	public static String generateClientId(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String clientId = preferences.getString(CLIENT_ID_PREFERENCE, null);
		if (clientId == null) {
			// Made the first time only; commit writes it synchronously, so a later call reads the
			// same ID back.
			clientId = UUID.randomUUID().toString();
			preferences.edit().putString(CLIENT_ID_PREFERENCE, clientId).commit();
		}
		return clientId;
	}

	/**
	 * @return the MD5 digest of the text's UTF-8 bytes, in lower-case hex
	 */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// "%02x" prints each byte, negative ones included, as two hex digits, so the 16-byte
			// digest becomes 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkIsPermissionGranted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Keeps the newest location any enabled provider knows, for the requests to carry.
	 */
	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists enabled providers only; a fix replaces the stored one only
			// when its time is later, so an older fix never wins.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (sLastLocation == null || location.getTime() > sLastLocation.getTime())) {
					sLastLocation = location;
				}
			}
		} catch (SecurityException e) {
			if (Weltaren.verbose) {
				Log.i(TAG, "no location: " + e);
			}
		}
		return sLastLocation;
	}

	/**
	 * Downloads an image; call it off the main thread.
	 * 
	 * @return the image, or null when it cannot be had
	 */
	public static Bitmap getBitmapFromURL(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			try {
				InputStream in = connection.getInputStream();
				// decodeStream gives null for data it cannot decode, and a failed connection
				// throws into the catch below, so both end as null.
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			if (Weltaren.verbose) {
				Log.i(TAG, "getBitmapFromURL failed for " + url + ": " + e);
			}
			return null;
		}
	}

	/**
	 * Shows the SDK's progress dialog over the activity, in place of any it shows already.
	 */
	public static void showProgressDialog(Activity activity) {
		// Hiding first keeps one dialog at most; when show throws, sProgressDialog stays null
		// because hiding cleared it.
		hideProgressDialog();
		try {
			sProgressDialog = ProgressDialog.show(activity, null, null);
		} catch (Exception e) {
			if (Weltaren.verbose) {
				Log.i(TAG, "cannot show the progress dialog: " + e);
			}
		}
	}

	/**
	 * Hides the SDK's progress dialog; harmless when none shows.
	 */
	public static void hideProgressDialog() {
		if (sProgressDialog != null) {
			try {
				sProgressDialog.dismiss();
			} catch (Exception e) {
				if (Weltaren.verbose) {
					Log.i(TAG, "cannot hide the progress dialog: " + e);
				}
			}
			// Cleared even when dismiss throws, so a later call does not try the same dialog
			// again.
			sProgressDialog = null;
		}
	}

	/**
	 * Tells the server that an offer was closed after being open for the given time; nothing
	 * waits for the answer.
	 */
	public static void internalClosedOffer(Context context, String appId, String clientId, long millisOpen) {
		StringBuilder url = new StringBuilder(getFinalAdRequestUrl(context, GET_CLOSED_OFFER_URL_FORMAT, null, appId,
				clientId, null, null, null, null, null, -1));
		// Added to the common request parameters; the empty success callback means the answer is
		// ignored and only failures are logged.
		appendParameter(url, "millisOpen", String.valueOf(millisOpen));
		WeltarenServer.doGetJSON(context, url.toString(), new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
			}

			@Override
			public void error(Exception e) {
				if (Weltaren.verbose) {
					Log.i(TAG, "internalClosedOffer failed: " + e);
				}
			}
		});
	}

	/**
	 * @return true for market: links and Play Store web links
	 */
	public static boolean isMarketAppUrl(String url) {
		// Exact, case-sensitive prefix matches.
		return url.startsWith("market:") || url.startsWith("https://play.google.com/store/apps/")
				|| url.startsWith("http://play.google.com/store/apps/");
	}

	/**
	 * @return true when the Play Store app is installed
	 */
	public static boolean isMarketAppExisting(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return the .apk file name that ends the URL's path, else null
	 */
	public static String getApkFileNameFromUrl(String url) {
		String fileName = Uri.parse(url).getLastPathSegment();
		return fileName != null && fileName.endsWith(".apk") ? fileName : null;
	}

	/**
	 * @return the value of the URL's query parameter, else null
	 */
	public static String getKeyPairValueFromUrl(String key, String url) {
		try {
			// The value comes back decoded; an opaque URI such as "mailto:a?x=1" makes
			// getQueryParameter throw, which returns null here.
			return Uri.parse(url).getQueryParameter(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static void initScaleFactor(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// density is pixels per dp, 3.0 on a 480 dpi screen; createRoundRect multiplies corner
		// radii by it.
		DP_MULTPLIER = metrics.density;
		sDisplayWidth = metrics.widthPixels;
	}

	public static void initActionBarHeight(Activity activity) {
		TypedValue value = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			// Converts the attribute's dimension to whole pixels, so 56 dp at density 3 gives 168.
			sActionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
					activity.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Keeps the screen's shorter side, which {@link #getScreenPercentPixels(float)} sizes texts by.
	 */
	public static void initMaxScreenPixelsForText(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A 1080 × 1920 screen keeps 1080 in either orientation, so text sizes derived from it do
		// not change on rotation.
		sMaxScreenPixelsForText = Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * @return the width of the screen in pixels, in its current orientation
	 */
	public static int getDisplayWidth() {
		// Read from the system on every call, unlike sDisplayWidth, which keeps the width from
		// when initScaleFactor ran.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * @return that fraction of the screen's shorter side, in pixels: 0.04 of 1080 gives 43.2
	 */
	public static float getScreenPercentPixels(float fraction) {
		return fraction * sMaxScreenPixelsForText;
	}

	/**
	 * @return a Configuration.ORIENTATION_* value
	 */
	public static int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	/**
	 * @return a rounded rectangle of the colour, outlined when strokeWidth is above 0, and darker
	 *         while pressed
	 */
	public static Drawable createRoundRectButtonDrawable(int strokeWidth, int strokeColor, int color, int radius) {
		StateListDrawable states = new StateListDrawable();
		// Halves each colour channel and keeps alpha: the 0xFEFEFE mask clears each channel's low
		// bit so the shift cannot move it into the channel below, so 0xFF336699 gives 0xFF19334C.
		int pressedColor = (color & 0xFF000000) | ((color & 0x00FEFEFE) >> 1);
		states.addState(new int[] { android.R.attr.state_pressed },
				createRoundRect(strokeWidth, strokeColor, pressedColor, radius));
		// The empty state set matches every state, and StateListDrawable uses the first match, so
		// this entry has to come after the pressed one.
		states.addState(new int[0], createRoundRect(strokeWidth, strokeColor, color, radius));
		return states;
	}

	private static GradientDrawable createRoundRect(int strokeWidth, int strokeColor, int color, int radius) {
		GradientDrawable roundRect = new GradientDrawable();
		roundRect.setColor(color);
		// The radius is in dp and scaled by DP_MULTPLIER, while the stroke width is used as pixels
		// without scaling.
		roundRect.setCornerRadius(radius * DP_MULTPLIER);
		if (strokeWidth > 0) {
			roundRect.setStroke(strokeWidth, strokeColor);
		}
		return roundRect;
	}
}
