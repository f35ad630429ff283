/*
 * Checks the HTML that OfferActivity reads from its page for the offer-error marker. On a match it
 * reports API_ERROR_OPEN_OFFER to the event listener and closes the activity with finish(null).
 */
package com.weltaren.view;

import android.util.Log;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenError;

/**
 * OfferActivity hands it each loaded page, read back from its WebView, and it closes the
 * activity when the page is the ad server's error page for an offer that cannot be opened.
 */
public class MyJavaScriptInterface {

	private static final String TAG = "MyJavaScriptInterface";
	// the element the ad server's error page for a failed offer carries
	private static final String OFFER_ERROR_MARKER = "id=\"offer-error\"";

	private final OfferActivity mActivity;

	public MyJavaScriptInterface(OfferActivity activity) {
		mActivity = activity;
	}

	/**
	 * Called on the main thread, as evaluateJavascript's callback is.
	 */
	public void processHTML(String html, String sessionId, String adId) {
		if (Weltaren.verbose) {
			Log.i(TAG, "processHTML session: " + sessionId + " ad: " + adId);
		}
		if (html != null && html.contains(OFFER_ERROR_MARKER)) {
			// The listener is told before the activity closes, so it still sees the error if the
			// activity is finishing.
			if (Weltaren.getEventListener() != null) {
				Weltaren.getEventListener().onError(WeltarenError.API_ERROR_OPEN_OFFER);
			}
			mActivity.finish(null);
		}
	}
}
