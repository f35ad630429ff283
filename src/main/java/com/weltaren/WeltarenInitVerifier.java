/*
 * verifyApiUsage branches on GlobalState.sInitState: after success it looks up the advertising ID
 * and then reports success; while a run is in progress it polls every 100 ms; before any run or
 * after a failed one it starts internalInit and continues from its result. Success is reported
 * only from fetchAdvertiserId's onPostExecute, so it comes after the ID lookup has ended.
 */
package com.weltaren;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Every show, count, points and sponsored-by call passes through here: it goes on only once init
 * has succeeded, running init first where it has not run or has failed.
 */
public class WeltarenInitVerifier {

	private static final String TAG = "WeltarenInitVerifier";
	private static final long IN_PROGRESS_POLL_MILLIS = 100;
	private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

	/**
	 * Calls onVerificationSuccess, on the main thread, once init has succeeded, or
	 * onVerificationFailure when the init run it started or waited for fails. The error of a run
	 * it started goes to the event listener.
	 */
	public static void verifyApiUsage(final Activity activity, final String appId,
			final IWeltarenVerificationListener listener) {
		if (Weltaren.verbose) {
			Log.i(TAG, "verifyApiUsage appId: " + appId + " init state: " + GlobalState.sInitState);
		}
		switch (GlobalState.sInitState) {
		case SUCCESSFUL:
			// The application context keeps the background lookup from holding the activity.
			fetchAdvertiserId(activity.getApplicationContext(), listener);
			break;
		case IN_PROGRESS:
			// internalInit ignores calls while a run is pending, so the run is waited for
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					// A run that failed while this waited reports failure without calling the
					// event listener; any other state re-enters verifyApiUsage, so polling goes on
					// while IN_PROGRESS holds and reaches fetchAdvertiserId once SUCCESSFUL.
					if (GlobalState.sInitState == GlobalState.InitState.FAILED) {
						listener.onVerificationFailure();
					} else {
						verifyApiUsage(activity, appId, listener);
					}
				}
			}, IN_PROGRESS_POLL_MILLIS);
			break;
		default:
			Weltaren.internalInit(activity, new Weltaren.InitializeListener() {

				@Override
				public void initializedSuccessfully() {
					fetchAdvertiserId(activity.getApplicationContext(), listener);
				}

				@Override
				public void initializedFailed(WeltarenError error) {
					// The error goes to the event listener only when one is set; the caller's
					// listener hears just onVerificationFailure.
					if (Weltaren.getEventListener() != null) {
						Weltaren.getEventListener().onError(error);
					}
					listener.onVerificationFailure();
				}
			});
		}
	}

	/**
	 * The advertising ID comes from Google Play services where the host app carries them, looked
	 * up by reflection so that the SDK needs no dependency on them.
	 */
	private static void fetchAdvertiserId(final Context context, final IWeltarenVerificationListener listener) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					// The static getAdvertisingIdInfo(Context) is invoked with a null receiver,
					// then getId on the object it returns; a missing class or method, or a failing
					// call, lands in the catch.
					Object info = Class.forName(ADVERTISING_ID_CLIENT).getMethod("getAdvertisingIdInfo", Context.class)
							.invoke(null, context);
					return (String) info.getClass().getMethod("getId").invoke(info);
				} catch (Exception e) {
					if (Weltaren.verbose) {
						Log.i(TAG, "no advertising ID: " + e);
					}
					// A missing ID still ends in onVerificationSuccess, with null.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String advertiserId) {
				listener.onVerificationSuccess(advertiserId);
			}
		}.execute();
	}
}
