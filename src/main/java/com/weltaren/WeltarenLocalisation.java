/*
 * init fetches the server's texts for the language code of Locale.getDefault() and replaces the
 * whole localised map with them. Lookups prefer that map and otherwise return the caller's
 * fallback, which getDefaultValueForKey can supply from the built-in texts. Placeholders are
 * filled by a plain search for "%s", not String.format, so other format codes stay as written.
 */
package com.weltaren;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's texts: those the server gives for the device's language, else the built-in English
 * ones. A text may hold "%s" placeholders, filled in order by
 * {@link #getAndProcessLocalisedDataEmbeddedString(String, String, String...)}.
 */
public class WeltarenLocalisation {

	private static final String TAG = "WeltarenLocalisation";
	private static final String PLACEHOLDER = "%s";

	/**
	 * Filled only by a successful init; empty before that, so every lookup then returns its
	 * fallback.
	 */
	private static final Map<String, String> sLocalisedStrings = new HashMap<String, String>();
	private static final Map<String, String> sDefaultStrings = new HashMap<String, String>();

	static {
		sDefaultStrings.put("DOWNLOADING_POPUP_MSG", "Downloading...");
		sDefaultStrings.put("NON_INCENT_ACCEPT_BUTTON", "Install");
		sDefaultStrings.put("INCENT_ACCEPT_BUTTON", "Earn now");
		sDefaultStrings.put("INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT", "Earn %s %s");
		sDefaultStrings.put("INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON", "Install now");
		sDefaultStrings.put("INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON", "Install and earn %s %s");
		sDefaultStrings.put("INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON", "Install and earn %s %s");
		sDefaultStrings.put("OW_MENU_OFFERS", "Offers");
		sDefaultStrings.put("OW_MENU_SUPPORT", "Support");
		sDefaultStrings.put("OW_MENU_TERMS", "Terms");
		sDefaultStrings.put("OW_MENU_PRIVACY", "Privacy");
		sDefaultStrings.put("SBY_DIALOG_TEXT", "%s gives you %s %s");
		sDefaultStrings.put("SBY_DIALOG_ACCEPT_BUTTON", "Accept");
		sDefaultStrings.put("SBY_DIALOG_CLOSE_BUTTON", "No thanks");
	}

	/**
	 * Told, on the main thread, how {@link WeltarenLocalisation#init} ended.
	 */
	public interface LocalisationInitListener {
		void localisationLoadedSuccessfully();

		void localisationFailed(Exception e);
	}

	/**
	 * Loads the texts for the device's language from the server.
	 */
	public static void init(Context context, final LocalisationInitListener listener) {
		String url = String.format(WeltarenUtils.GET_LOCALISATION_URL_FORMAT, WeltarenUtils.getServerUrl(),
				Locale.getDefault().getLanguage());
		if (Weltaren.verbose) {
			Log.i(TAG, "loading localisation from " + url);
		}
		WeltarenServer.doGetJSON(context, url, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				// Cleared first so that keys from an earlier load which the new answer lacks do
				// not remain.
				sLocalisedStrings.clear();
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					// optString stores each value as text, whatever its JSON type.
					sLocalisedStrings.put(key, json.optString(key));
				}
				listener.localisationLoadedSuccessfully();
			}

			@Override
			public void error(Exception e) {
				listener.localisationFailed(e);
			}
		});
	}

	/**
	 * @return the text the server gave for the key, else the fallback
	 */
	public static String getLocalisedString(String key, String fallback) {
		String localised = sLocalisedStrings.get(key);
		// Only a missing key falls back; a key the server gave wins even with an empty text.
		return localised != null ? localised : fallback;
	}

	/**
	 * @return the SDK's built-in English text for the key, or null for an unknown key
	 */
	public static String getDefaultValueForKey(String key) {
		return sDefaultStrings.get(key);
	}

	/**
	 * @return the localised text with its placeholders filled by the values, in order
	 */
	public static String getAndProcessLocalisedDataEmbeddedString(String key, String fallback, String... data) {
		StringBuilder text = new StringBuilder(getLocalisedString(key, fallback));
		int from = 0;
		for (String value : data) {
			// The search resumes after the last inserted value, so a value that itself holds "%s"
			// is never filled again. With "Earn %s %s" and ("50", "coins"), the match at 5 gives
			// "Earn 50 %s" and from 7, and the match at 8 gives "Earn 50 coins".
			int at = text.indexOf(PLACEHOLDER, from);
			// Extra values are ignored; with too few values the remaining "%s" stay in the text.
			if (at < 0) {
				break;
			}
			text.replace(at, at + PLACEHOLDER.length(), value);
			from = at + value.length();
		}
		return text.toString();
	}
}
