/*
 * Polls the server for a user's points until it returns a final, hash-verified answer, backing off
 * between attempts. Callers must call startGetPoints first, which resets the static attempt
 * counter and start time, and then call getPointsInternalExecute. Each JSON response goes to
 * processResponseShouldStopTrying, which reports results or errors to the listener and decides
 * whether to continue. retryDelayed then posts another getPointsInternalExecute on a shared
 * Handler. stopGetPoints ends a sequence by clearing the running flag. All state is static, so
 * only one polling sequence is tracked at a time.
 */
package com.weltaren.model;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenError;
import com.weltaren.WeltarenGetPointsListener;
import com.weltaren.WeltarenServer;
import com.weltaren.WeltarenUtils;

import org.json.JSONObject;

public class WeltarenGetPoints {
	// Retry timing and limits for the getPoints request
	public static final int REQUEST_INITIAL_RETRY_TIME_MILLIS = 100;
	/**
	 * The delay before a retry grows by this factor per attempt; see getNextRetryTime.
	 */
	public static final float REQUEST_TIME_MULTIPLIER = 1.5f;
	public static final int REQUEST_MAX_TOTAL_TIME_SECONDS = 10;
	public static final int REQUEST_MAX_RETRIES = 10;

	/**
	 * Points values with special meaning: 0 means the server is not ready, so poll again; -1 means
	 * give up and report zero points.
	 */
	public static final double SERVER_RESPONSE_NOT_YET_KEEP_TRYING = 0;
	public static final double SERVER_RESPONSE_STOP_TRYING = -1;
	public static final String TAG = "WeltarenGetPoints";

	/**
	 * The fields below are shared by every call and reset only by startGetPoints.
	 */
	public static boolean sGetPointsRunning = false;
	private static Handler sRetriesHandler;

	public static int sCurrentAttempt = 0;
	public static long sRequestStartTimeMillis = 0;
	public static void getPointsInternalExecute(final Activity parentActivity, final String appId,
			final String clientId, final String secretKey, final WeltarenGetPointsListener pointsListener) {
		
		// The no-argument Handler binds to the calling thread's Looper on first use, so all later
		// retries run on that thread.
		if (sRetriesHandler == null) {
			sRetriesHandler = new Handler();
		}
		final String passedClientId;
		// Generate Client id if one was not passed in
		if (clientId == null) {
			passedClientId = WeltarenUtils.generateClientId(parentActivity);
		} else {
			passedClientId = clientId;
		}

		// The request is signed with md5(appId + clientId + secretKey).
		final String finalURL = WeltarenUtils.getFinalAdRequestUrl(parentActivity, WeltarenUtils.GET_GET_POINTS_URL_FORMAT, null, appId,
				passedClientId, null, null, null, null, WeltarenUtils.md5(appId + passedClientId + secretKey), -1);

		WeltarenServer.doGetJSON(parentActivity, finalURL, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				// check the hash
				boolean stopRetries = processResponseShouldStopTrying(json, appId, passedClientId, secretKey,
						pointsListener);
				// Polling ends when the response was final, when more than 10 s have passed since
				// startGetPoints, or when sCurrentAttempt has reached 10. Otherwise another
				// request is scheduled.
				if (stopRetries || maxTimePassed() || sCurrentAttempt >= REQUEST_MAX_RETRIES) {
					if (!stopRetries) {
						// the server had no points yet when the time or the retries ran out
						pointsListener.onError(WeltarenError.API_ERROR_SERVER);
					}
					stopGetPoints();
				} else {
					// if the hash was valid we should keep trying
					retryDelayed(parentActivity, appId, clientId, secretKey, pointsListener);
				}
			}

			@Override
			public void error(Exception e) {
				if (Weltaren.verbose) {
					Log.i(TAG, "doGetJSON error: " + e.getLocalizedMessage());
				}
				// A network or parse failure ends polling at once, with no retry.
				pointsListener.onError(WeltarenError.API_ERROR_SERVER);
				stopGetPoints();
			}
		});

	}

	private static boolean processResponseShouldStopTrying(JSONObject json, final String appId,
			final String clientId, final String secretKey, final WeltarenGetPointsListener pointsListener) {
		if (Weltaren.verbose) {
			Log.i(TAG, "processResponseShouldStopTrying starting");
		}
		// The default is to stop; only a verified 0 response clears this flag.
		boolean shouldStopTrying = true;
		String points = json.optString("points");
		String serverHash = json.optString("hash");
		// The hash covers the raw points string, so the server's exact text must match. For
		// example, "12" and "12.0" produce different hashes.
		String localVerificationHash = WeltarenUtils.md5(appId + clientId + points + secretKey);
		if (!serverHash.equals(localVerificationHash)) {
			// Don't keep going
			pointsListener.onError(WeltarenError.API_ERROR_FRAUD);
		} else if (Double.valueOf(points) == SERVER_RESPONSE_STOP_TRYING) {
			// Don't keep going
			pointsListener.onPointsRetrieved(0d);
		} else if (Double.valueOf(points) == SERVER_RESPONSE_NOT_YET_KEEP_TRYING) {
			// Our hash was valid but the server was not ready yet get the points
			// Keep going
			shouldStopTrying = false;
		} else {
			// Don't keep going
			// Hash was valid and points were returned. This is the final
			// returned value.
			pointsListener.onPointsRetrieved(Double.valueOf(points));
		}
		return shouldStopTrying;
	}

	private static boolean maxTimePassed() {
		// If startGetPoints was never called, the start time is 0 and this returns true at once.
		return System.currentTimeMillis() - sRequestStartTimeMillis > REQUEST_MAX_TOTAL_TIME_SECONDS * 1000;
	}

	private static void retryDelayed(final Activity parentActivity, final String appId, final String clientId,
			final String secretKey, final WeltarenGetPointsListener pointsListener) {
		// The counter is incremented only when the delayed task runs, just before the next request
		// is sent.
		if (sCurrentAttempt < REQUEST_MAX_RETRIES) {
			
			sRetriesHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sCurrentAttempt++;
					getPointsInternalExecute(parentActivity, appId, clientId, secretKey, pointsListener);
				}
			}, getNextRetryTime());			
		}
	}

	private static long getNextRetryTime() {
		// The delay is 100 × 1.5^attempt ms: attempt 0 waits 100 ms, attempt 1 waits 150, attempt
		// 2 waits 225, and attempt 9 waits about 3844. Delays for attempts 0 to 9 sum to about
		// 11.3 s, so the 10 s limit can end polling before the retry limit does.
		double retryTimeMillis = REQUEST_INITIAL_RETRY_TIME_MILLIS * Math.pow(REQUEST_TIME_MULTIPLIER, sCurrentAttempt);
		if (Weltaren.verbose) {
			Log.i(TAG, "getPoints sleeping for = " + (long)retryTimeMillis);
		}
		return (long)retryTimeMillis;
	}

	public static void startGetPoints() {
		// Must run before the first getPointsInternalExecute, because it resets the attempt
		// counter and the start time that maxTimePassed measures from.
		sGetPointsRunning = true;
		sCurrentAttempt = 0;
		sRequestStartTimeMillis = System.currentTimeMillis();
	}

	public static void stopGetPoints() {
		// Only clears the flag; a retry already posted to the Handler is not cancelled here.
		sGetPointsRunning = false;
	}
}
