package com.weltaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenGetPoints;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.model.WeltarenSponsoredBy;
import com.weltaren.view.OfferIncentiveAppDescrptionPopupActivity;
import com.weltaren.view.OfferNonIncentiveAppDescrptionPopupActivity;
import com.weltaren.view.OfferPopupActivity;
import com.weltaren.view.OfferWallActivity;
import com.weltaren.view.SponsoredByDialogActivity;
import com.weltaren.view.animations.AnimationType;
import com.weltaren.view.animations.WeltarenAnimation;
import com.weltaren.view.animations.WeltarenRotateAnimation;
import com.weltaren.view.animations.WeltarenScaleAnimation;
import com.weltaren.view.animations.WeltarenSideSlideAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weltaren:
 * <br><br>Main class for showing Weltaren offers:
 * <br>Offer wall: {@link #showOffers(Activity, String)}, {@link #showOffers(Activity, String, String)}, {@link #showOffers(Activity, String, String, String)}
 * <br>Offer popup: {@link #showPopup(Activity, String)}, {@link #showPopup(Activity, String, String)}, {@link #showPopup(Activity, AnimationType, String, String, String)}
 * <br><br>Optionally, initialize Weltaren (or add listeners/interstitial/sponsored-by banner): {@link #init(Context,WeltarenEventListener)}, {@link #setEventListener(WeltarenEventListener)}, {@link #getPoints(Activity, String, String, WeltarenGetPointsListener)}, {@link #getSponsoredBy(Activity, String, WeltarenSposnoredByListener, boolean)}, {@link #showSponsoredBy(Activity , String , WeltarenSponsoredBy)}, {@link #countOffers(Activity, String, WeltarenCountListener)}, {@link #countPopups(Activity, String, WeltarenCountListener)}
 */
public class Weltaren {

	/**
	 * TAG to show log messages under<br><b>Weltaren</b>
	 */
	public static final String TAG = "Weltaren";

	// version-related constants
	private static final String PLATFORM = "Android";
	private static final String VERSION_NUMBER = "1.3.3";
	private static final String CODE_NAME = "Mercury";
	private static final String VERSION_FORMAT = "%s-%s-%s";
	/**
	 * String.format("%s-%s-%s", "Android", "1.3.3", "Mercury") gives
	 * "Android-1.3.3-Mercury".
	 */
	static final String VERSION = String.format(VERSION_FORMAT, PLATFORM, VERSION_NUMBER,
			CODE_NAME);

	/**
	 * If set to true: Weltaren log messages will be shown under the tag: <b>Weltaren</b>
	 */
	public static boolean verbose = false;
	
	/**
	 * Enables/disables staging (testing) mode
	 * <br>The call to enable/disable staging mode must be done before calling {@link #init(Context, WeltarenEventListener)} or any other methods!
	 */
	public static boolean staging = false;
	
	/**
	 * This is a single process-wide listener. Every public entry point reports its errors here in
	 * addition to any per-call listener.
	 */
	static WeltarenEventListener sEventListener = null;
	
	/**
	 * All members are static, so no instance is ever needed.
	 */
	private Weltaren() {
		// prevent Weltaren() object from been instantiated
	}

	/**
	 * Setter for the publisher's desired {@link WeltarenEventListener} to be invoked by the SDK during actions sequences.
	 * 
	 * @param anEventListener - a {@link WeltarenEventListener} to be invoked by the SDK or null if the publisher does not want events.
	 */
	public static void setEventListener(WeltarenEventListener anEventListener) {
		sEventListener = anEventListener;
	}
	/**
	 * 
	 * @return return current event listener instance
	 */
	public static WeltarenEventListener getEventListener(){
		return sEventListener;
	}
	
	/**
	 * Get the currently used version of Weltaren Publisher SDK.
	 * 
	 * @return Weltaren Publisher SDK version in the form: "Android-<i>&lt;version_number&gt;</i>-<i>&lt;version_code_name&gt;</i>"
	 *         <br>Example: "Android-1.3.3-Mercury"
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Initialize the Weltaren Publisher SDK.
	 * <br>To register a listener at a later stage use {@link #setEventListener(WeltarenEventListener)}.
	 * 
	 * @param context
	 *            - used to load configuration, localisation and assets.
	 * @param eventListener
	 *            - a listener that is registered as the event listener and told when initialization
	 *            succeeded or failed, or null.
	 */
	public static void init(Context context, WeltarenEventListener eventListener) {
		// The listener is stored first, so SDK errors raised while init is still running can
		// already reach it.
		setEventListener(eventListener);
		internalInit(context, new InitializeListener() {
			@Override
			public void initializedSuccessfully() {
				// internalInit has already set SUCCESSFUL by this point. This assignment repeats
				// it.
				GlobalState.sInitState = GlobalState.InitState.SUCCESSFUL;
				if (eventListener != null) {
					eventListener.onInitialized();
				}
			}

			@Override
			public void initializedFailed(WeltarenError error) {

				GlobalState.sInitState = GlobalState.InitState.FAILED;
				// A show call may have put up a progress dialog while init was pending, so it is
				// hidden on failure.
				WeltarenUtils.hideProgressDialog();
				if (eventListener != null) {
					eventListener.onError(error);
				}
			}

		});
	}

	/**
	 * Show the full Weltaren offer wall with the default client ID and no custom data parameter.
	 * <br>More info at {@link #showOffers(Activity, String, String, String, String, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 */
	public static void showOffers(final Activity parentActivity, final String appId) {
		showOffers(parentActivity, appId, null, null, null, null);
	}

	/**
	 * Show the full Weltaren offer wall with no custom data parameter.
	 * <br>More info at {@link #showOffers(Activity, String, String, String, String, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId) {
		showOffers(parentActivity, appId, clientId, null, null, null);
	}

	/**
	 * Show the full Weltaren offer wall with a given client ID and custom data parameter.
	 * <br>More info at {@link #showOffers(Activity, String, String, String, String, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId,
			final String customParams) {
		showOffers(parentActivity, appId, clientId, customParams, null, null);
	}

	/**
	 * Show the full Weltaren offer wall with a given client ID.
	 * <br>More info at {@link #showOffers(Activity, String, String, String, String, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId, String usrStat,
			String level) {
		showOffers(parentActivity, appId, clientId, null, usrStat, level);
	}

	/**
	 * Show the full Weltaren offer wall with a given client ID and custom data parameter.
	 * <br>If an offer is already being shown, {@link WeltarenEventListener} gets an onError callback instead.
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId,
			final String customParams,String usrStat,String level) {
		// Only one ad flow may hold GlobalState.sUIState at a time. A second request is refused
		// with API_ERRROR_ALREADY_SHOWING_OFFER, and the call is silently dropped if no event
		// listener is set.
		if (GlobalState.sUIState == GlobalState.UIState.SHOWING_AD) {
			if (sEventListener != null) {
				sEventListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
			}
		} else {
			// The state is claimed before the asynchronous verification starts, so a second call
			// made while verification is pending is also refused. Every failure path must put
			// NOT_SHOWING_AD back. On success this method launches the offer wall and leaves the
			// state set.
			GlobalState.sUIState = GlobalState.UIState.SHOWING_AD;
			WeltarenUtils.showProgressDialog(parentActivity);
			final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
			
			WeltarenInitVerifier.verifyApiUsage(parentActivity,finalAppId,new IWeltarenVerificationListener(){

				@Override
				public void onVerificationSuccess(String advertiserId) {
					// The client id is resolved only after verification succeeds, and null falls
					// back to the default client id.
					String passedClientId = WeltarenUtils.getClientIdIfNull(parentActivity, clientId);
					WeltarenUtils.hideProgressDialog();
					internalShowOfferWall(parentActivity,finalAppId,customParams,advertiserId,passedClientId,usrStat,level);
				}

				@Override
				public void onVerificationFailure() {
					WeltarenUtils.hideProgressDialog();
					// Without this reset every later show call would be refused as already
					// showing.
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}});
		}
	}

	/**
	 * Show a single Weltaren offer (incentivized) with the default client ID, no custom data parameter and rotate animation.
	 * <br><br><b>Note:</b> if there is no offer to display then
	 * {@link WeltarenEventListener} will get an onError callback with {@link WeltarenError} API_ERROR_NO_OFFERS
	 * <br><br>For Video conversion, the offer is opened in a popup.
	 * <br>For App Install conversion, an app description popup is shown.
	 * 
	 * <br><br>For example:
	 * 
	 * <pre>
	 * final String YOUR_APP_ID = "<enter your app id here>";
	 * Weltaren.init(this, null);
	 * findViewById(R.id.btnShowPopup).setOnClickListener(new View.OnClickListener() {
	 * 	&#064;Override
	 * 	public void onClick(View v) {
	 * 		Weltaren.showPopup(MainActivity.this, YOUR_APP_ID);
	 * 	}
	 * });
	 * </pre>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 */
	public static void showPopup(final Activity parentActivity, final String appId) {
		// Every showPopup overload ends in internalShowPopup with isIncentivised true.
		showPopup(parentActivity, null, appId, null, null, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with the default client ID, no custom data parameter
	 * and rotate animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showPopup(final Activity parentActivity, String appId, WeltarenAdType adType) {
		showPopup(parentActivity, null, appId, null, null, null, null, adType);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, no custom data parameter
	 * and rotate animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 */
	public static void showPopup(final Activity parentActivity, String appId, String clientId) {
		showPopup(parentActivity, null, appId, clientId, null, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID and animation, and no custom data parameter.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param animation {@link AnimationType} for the offer
	 */
	public static void showPopup(final Activity parentActivity, String appId, String clientId, AnimationType animation) {
		showPopup(parentActivity, animation, appId, clientId, null, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, no custom data parameter
	 * and rotate animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showPopup(final Activity parentActivity, String appId, String clientId, WeltarenAdType adType) {
		showPopup(parentActivity, null, appId, clientId, null, null, null, adType);
	}
	
	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, no custom data parameter
	 * and rotate animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showPopup(final Activity parentActivity, String appId, String clientId, String usrStat,
			String level, WeltarenAdType adType) {
		showPopup(parentActivity, null, appId, clientId, null, usrStat, level, adType);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for the offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 */
	public static void showPopup(final Activity parentActivity, AnimationType animation, String appId,
			String clientId, String customParams) {
		showPopup(parentActivity, animation, appId, clientId, customParams, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for the offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 */
	public static void showPopup(final Activity parentActivity, AnimationType animation, String appId,
			String clientId, String customParams, String usrStat, String level) {
		showPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level,WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for the offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showPopup(final Activity parentActivity,AnimationType animation, String appId, String clientId,
			String customParams,String usrStat,String level,WeltarenAdType adType) {
		internalShowPopup(parentActivity,animation,appId,clientId,customParams,usrStat,level,adType,true);
	}
	
	/**
	 * Show a single Weltaren offer (non-incentivized) with the default client ID, no custom data parameter
	 * and rotate animation for video offers and slide animation for app install offers.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity, final String appId) {
		// Every showNonIncentivisedPopup overload ends in internalShowPopup with isIncentivised
		// false.
		showNonIncentivisedPopup(parentActivity, null, appId, null, null, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with the default client ID, no custom data parameter
	 * and rotate animation for video offers and slide animation for app install offers.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param adType {@link WeltarenAdType} specific type desired or AUTO_SELECT
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity, String appId, WeltarenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, null, null, null, null, adType);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, no custom data parameter
	 * and rotate animation for video offers and slide animation for app install offers.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity, String appId, String clientId) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, null, null, WeltarenAdType.AUTO_SELECT);
	}
	
	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID and animation, and no custom data parameter.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param animation {@link AnimationType} for the offer
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity, String appId, String clientId, AnimationType animation) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, null, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, no custom data parameter
	 * and rotate animation for video offers and slide animation for app install offers.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity,
			String appId, String clientId, WeltarenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, null, null, adType);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, no custom data parameter
	 * and rotate animation for video offers and slide animation for app install offers.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity,
			String appId, String clientId, String usrStat, String level, WeltarenAdType adType) {
		showNonIncentivisedPopup(parentActivity, null, appId, clientId, null, usrStat, level, adType);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for this offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity,
			AnimationType animation, String appId, String clientId,
			String customParams) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, customParams, null, null, WeltarenAdType.AUTO_SELECT);
	}

	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for this offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity,
			AnimationType animation, String appId, String clientId,
			String customParams,String usrStat,String level) {
		showNonIncentivisedPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level,WeltarenAdType.AUTO_SELECT);
	}
	
	/**
	 * Show a single Weltaren offer (non-incentivized) with a given client ID, custom data parameter and animation.
	 * <br>More info and code example at {@link #showPopup(Activity, String)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param animation {@link AnimationType} for this offer
	 * @param appId  (optional) Weltaren app ID to show offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param adType {@link WeltarenAdType} a specific type desired or AUTO_SELECT
	 */
	public static void showNonIncentivisedPopup(final Activity parentActivity,
			AnimationType animation, String appId, String clientId,
			String customParams,String usrStat,String level,WeltarenAdType adType) {
		internalShowPopup(parentActivity,animation,appId,clientId,customParams,usrStat,level,adType,false);
	}
	
	/**
	 * Get the count of offers<br>
	 * (the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br><br>
	 * For example:
	 * 
	 * <pre>
	 * findViewById(R.id.btnCountOffers).setOnClickListener(new View.OnClickListener() {
	 * 	&#064;Override
	 * 	public void onClick(View v) {
	 * 		Weltaren.countOffers(WeltarenTestApp.this, YOUR_APP_ID, new WeltarenCountListener() {
	 * 			&#064;Override
	 * 			public void onOffersCount(int count) {
	 * 				// use the count to update the view...
	 * 			}
	 * 			&#064;Override
	 * 			public void onError(WeltarenError error) {
	 * 				// an error has occured
	 * 			}
	 * 			&#064;Override
	 * 			public void onPopupCount(int count) {
	 * 				// for popups use countPopups method instead...
	 * 			}
	 * 		});
	 * 	}
	 * });
	 * </pre>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countOffers(final Activity parentActivity,final String appId, WeltarenCountListener listener) {
		// 2 selects the offer-wall count, which is delivered through onOffersCount.
		getCount(parentActivity, 2, WeltarenAdType.AUTO_SELECT, appId, null, null, null, null,
				listener);
	}

	/**
	 * Get the count of offers with a given client ID and custom data parameter.
	 * <br>(the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countOffers(final Activity parentActivity, final String appId, String clientId,
			String customParams, WeltarenCountListener listener) {
		getCount(parentActivity, 2, WeltarenAdType.AUTO_SELECT, appId, clientId, customParams,
				null, null, listener);
	}

	/**
	 * Get the count of offers with a given client ID and custom data parameter.
	 * <br>(the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countOffers(final Activity parentActivity, final String appId, String clientId,
			String customParams, String usrStat, String level, WeltarenCountListener listener) {
		getCount(parentActivity, 2, WeltarenAdType.AUTO_SELECT, appId, clientId, customParams,
				usrStat, level, listener);
	}
	
	/**
	 * Get the count of VIDEO and APP_INSTALL popup offers<br>
	 * (the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countPopups(final Activity parentActivity, final String appId, WeltarenCountListener listener) {
		// 1 selects the popup count, which is delivered through onPopupCount.
		getCount(parentActivity, 1, WeltarenAdType.AUTO_SELECT, appId, null, null,
				null, null, listener);
	}

	/**
	 * Get the count of VIDEO and APP_INSTALL popup offers supplied with usrStat and level 
	 * <br>(the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countPopups(final Activity parentActivity, final String appId, String usrStat,
			String level,WeltarenCountListener listener) {
		getCount(parentActivity, 1, WeltarenAdType.AUTO_SELECT, appId, null, null,
				usrStat, level, listener);
	}
	
	/**
	 * Get the count of popup offers of the specified type
	 * <br>(the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param adType {@link WeltarenAdType} the desire type of ads to get count of
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countPopups(final Activity parentActivity, WeltarenAdType adType, final String appId,
			String clientId, String customParams, WeltarenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams,
				null, null, listener);
	}
	
	/**
	 * Get the count of popup offers of the specified type
	 * <br>(the result will be returned in an asynchronous manner via {@link WeltarenCountListener})
	 * <br>More info and code example at {@link #countOffers(Activity, String, WeltarenCountListener)}
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param adType {@link WeltarenAdType} the desire type of ads to get count of
	 * @param appId  (optional) Weltaren app ID to count offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param listener a {@link WeltarenCountListener} to invoke when the result is ready
	 */
	public static void countPopups(final Activity parentActivity, WeltarenAdType adType, final String appId,
			String clientId, String customParams,String usrStat,String level, WeltarenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams,
				usrStat, level, listener);
	}
	
	/**
	 * Get a sponsored-by object that can later be used to create a banner to display sponsored-by ad.<br>
	 * Results are retrieved asynchronously via {@link WeltarenSposnoredByListener}<br>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to get offers for, if null a default app ID is used
	 * @param sponsoredByListener - a {@link WeltarenSposnoredByListener} or null
	 * @param showDefault - indicates if a default sponsored-by banner should be displayed and handled by the SDK.
	 *                      If true, then the Weltaren SDK displays a banner
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId,
			WeltarenSposnoredByListener sponsoredByListener, boolean showDefault) {
		internalGetSponsoredBy(parentActivity, appId, null, null, null, null, sponsoredByListener, showDefault);
	}

	/**
	 * Get a sponsored-by object that can later be used to create a banner to display sponsored-by ad.<br>
	 * Results are retrieved asynchronously via {@link WeltarenSposnoredByListener}<br>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to get offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param sponsoredByListener - a {@link WeltarenSposnoredByListener} or null
	 * @param showDefault - indicates if a default sponsored-by banner should be displayed and handled by the SDK.
	 *                      If true, then the Weltaren SDK displays a banner
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			WeltarenSposnoredByListener sponsoredByListener, boolean showDefault) {
		internalGetSponsoredBy(parentActivity, appId, clientId, null, null, null, sponsoredByListener, showDefault);
	}

	/**
	 * Get a sponsored-by object that can later be used to create a banner to display sponsored-by ad.<br>
	 * Results are retrieved asynchronously via {@link WeltarenSposnoredByListener}<br>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to get offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param sponsoredByListener - a {@link WeltarenSposnoredByListener} or null
	 * @param showDefault - indicates if a default sponsored-by banner should be displayed and handled by the SDK.
	 *                      If true, then the Weltaren SDK displays a banner
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId
			, String customParams,
			WeltarenSposnoredByListener sponsoredByListener, boolean showDefault) {
		internalGetSponsoredBy(parentActivity, appId, clientId, customParams, null, null, sponsoredByListener, showDefault);
	}

	/**
	 * Get a sponsored-by object that can later be used to create a banner to display sponsored-by ad.<br>
	 * Results are retrieved asynchronously via {@link WeltarenSposnoredByListener}<br>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to get offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param sponsoredByListener - a {@link WeltarenSposnoredByListener} or null
	 * @param showDefault - indicates if a default sponsored-by banner should be displayed and handled by the SDK.
	 *                      If true, then the Weltaren SDK displays a banner
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			String usrStat,
			String level,
			WeltarenSposnoredByListener sponsoredByListener, boolean showDefault) {
		internalGetSponsoredBy(parentActivity, appId, clientId, null, usrStat, level, sponsoredByListener, showDefault);
	}
	
	/**
	 * Get a sponsored-by object that can later be used to create a banner to display sponsored-by ad.<br>
	 * Results are retrieved asynchronously via {@link WeltarenSposnoredByListener}<br>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID to get offers for, if null a default app ID is used
	 * @param clientId - an external client id identifying the user; if null a default client id is used
	 * @param customParams - custom parameters sent to the server with the request
	 * @param usrStat modifier for offers to be supplied to the server
	 * @param level modifier for offers to be supplied to the server
	 * @param sponsoredByListener - a {@link WeltarenSposnoredByListener} or null
	 * @param showDefault - indicates if a default sponsored-by banner should be displayed and handled by the SDK.
	 *                      If true, then the Weltaren SDK displays a banner
	 */
	public static void getSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			String customParams,
			String usrStat,
			String level,
			WeltarenSposnoredByListener sponsoredByListener, boolean showDefault) {
		internalGetSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByListener, showDefault);
	}
	
	/**
	 * Show a sponsored-by offer based on the given parameter.<br> 
	 * This method can be used to show a sponsored-by object that was previously received.
	 * (usually in response to the {@link WeltarenSposnoredByListener}.onReady callback)
	 * 
	 * <br><br>
	 * For example:
	 * 
	 * <pre>
	 * findViewById(R.id.btnShowSponored).setOnClickListener(new View.OnClickListener() {
	 * 	&#064;Override
	 * 	public void onClick(View v) {
	 * 		WeltarenSposnoredByListener sponsoredByListener = new WeltarenSposnoredByListener() {
	 * 			&#064;Override
	 * 			public void onError(WeltarenError error) {
	 * 				// an error has occurred
	 * 			}
	 * 			
	 * 			&#064;Override
	 * 			public void onReady(WeltarenSponsoredBy sponsoredByObject) {
	 * 				// handle the sponsored-by object
	 * 				Weltaren.showSponsoredBy(WeltarenTestApp.this, YOUR_APP_ID, sponsoredByObject);
	 * 			}
	 * 		};
	 * 
	 * 		// we set showDefault param to false because we want to handle the returned sponsored-by object manually...
	 * 		Weltaren.getSponsoredBy(WeltarenTestApp.this, YOUR_APP_ID, sponsoredByListener, false);
	 * 	}
	 * });
	 * </pre>
	 * 
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID, if null a default app ID is used
	 * @param sponsoredByObject - a WeltarenSponsoredBy object to display
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, WeltarenSponsoredBy sponsoredByObject) {
		internalShowSponsoredBy(parentActivity, appId, null, null, null, null, sponsoredByObject);
	}

	/**
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID, if null a default app ID is used
	 * @param clientId - an external client id identifying the user
	 * @param sponsoredByObject - a WeltarenSponsoredBy object to display
	 * @see #showSponsoredBy(Activity, String, WeltarenSponsoredBy)
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			WeltarenSponsoredBy sponsoredByObject) {
		internalShowSponsoredBy(parentActivity, appId, clientId, null, null, null, sponsoredByObject);
	}

	/**
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID, if null a default app ID is used
	 * @param clientId - an external client id identifying the user
	 * @param customParams - custom parameters
	 * @param sponsoredByObject - a WeltarenSponsoredBy object to display
	 * @see #showSponsoredBy(Activity, String, WeltarenSponsoredBy)
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			String customParams,
			WeltarenSponsoredBy sponsoredByObject) {
		internalShowSponsoredBy(parentActivity, appId, clientId, customParams, null, null, sponsoredByObject);
	}

	/**
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID, if null a default app ID is used
	 * @param clientId - an external client id identifying the user
	 * @param usrStat modifier for offers
	 * @param level modifier for offers
	 * @param sponsoredByObject - a WeltarenSponsoredBy object to display
	 * @see #showSponsoredBy(Activity, String, WeltarenSponsoredBy)
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			String usrStat,
			String level,
			WeltarenSponsoredBy sponsoredByObject) {
		internalShowSponsoredBy(parentActivity, appId, clientId, null, usrStat, level, sponsoredByObject);
	}
	
	/**
	 * @param parentActivity - Android activity that is currently visible.
	 * @param appId  (optional) Weltaren app ID, if null a default app ID is used
	 * @param clientId - an external client id identifying the user
	 * @param customParams - custom parameters
	 * @param usrStat modifier for offers
	 * @param level modifier for offers
	 * @param sponsoredByObject - a WeltarenSponsoredBy object to display
	 * @see #showSponsoredBy(Activity, String, WeltarenSponsoredBy)
	 */
	public static void showSponsoredBy(final Activity parentActivity, final String appId, final String clientId,
			String customParams,
			String usrStat,
			String level,
			WeltarenSponsoredBy sponsoredByObject) {
		internalShowSponsoredBy(parentActivity, appId, clientId, customParams, usrStat, level, sponsoredByObject);
	}

	public static void getPoints(final Activity parentActivity,final String appId, final String secretKey,
			WeltarenGetPointsListener pointsListener) {
		getPointsInternalVerify(parentActivity, appId, null, secretKey, pointsListener);
	}

	public static void getPoints(final Activity parentActivity,final String appId, final String clientId,
			final String secretKey, WeltarenGetPointsListener pointsListener) {
		getPointsInternalVerify(parentActivity, appId, clientId, secretKey, pointsListener);
	}
	
	private static void getPointsInternalVerify(final Activity parentActivity,final String appId, final String clientId,
			final String secretKey, final WeltarenGetPointsListener pointsListener) {
		
		// Only one points request may run at a time. pointsListener is called here with no null
		// check, so it must be non-null when a run is already active.
		if(WeltarenGetPoints.sGetPointsRunning){
			pointsListener.onError(WeltarenError.API_ERRROR_ALREADY_RUNNING);
		}else{
			// The running flag is set before verification. It is cleared here on verification
			// failure, and otherwise by the WeltarenGetPoints side.
			WeltarenGetPoints.startGetPoints();
			final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
			WeltarenInitVerifier.verifyApiUsage(parentActivity,finalAppId,new IWeltarenVerificationListener(){

				@Override
				public void onVerificationSuccess(String advertiserId) {
					WeltarenGetPoints.getPointsInternalExecute(parentActivity, finalAppId,clientId, secretKey, pointsListener);
				}

				@Override
				public void onVerificationFailure() {
					WeltarenGetPoints.stopGetPoints();
					WeltarenUtils.hideProgressDialog();
				}});
		}
	}
	
	
	private static void internalShowSponsoredBy(final Activity parentActivity, final String appId,
			final String clientId,final String customParams,final String usrStat,
			final String level,WeltarenSponsoredBy sponsoredByObject){
		if (GlobalState.sUIState == GlobalState.UIState.SHOWING_AD) {
			if (sEventListener != null) {
				sEventListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
			}
		} else {
			GlobalState.sUIState = GlobalState.UIState.SHOWING_AD;
			WeltarenUtils.showProgressDialog(parentActivity);
			// A null object is rejected after the UI state was claimed, so the state and dialog
			// are released right away.
			if(sponsoredByObject == null){
				if (sEventListener != null) {
					sEventListener.onError(WeltarenError.ERROR_SPONSORED_BY_OBJECT_INVALID);
				}
				WeltarenUtils.hideProgressDialog();
				GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
			}else{
				final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
				WeltarenInitVerifier.verifyApiUsage(parentActivity,finalAppId,new IWeltarenVerificationListener(){

					@Override
					public void onVerificationSuccess(String advertiserId) {
						WeltarenUtils.hideProgressDialog();
						// The popup is driven by the object's click URL and its ad type ordinal.
						// The verified appId goes to the popup activity.
						openPopupIntent(parentActivity, null, finalAppId, clientId, 
								sponsoredByObject.getClickUrl(), sponsoredByObject.getAdType().ordinal());
					}

					@Override
					public void onVerificationFailure() {
						// Verification failure gives no error callback here. It only releases the
						// dialog and the UI state.
						WeltarenUtils.hideProgressDialog();
						GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
					}});
			}
		}
	}
	
	private static void internalShowPopup(final Activity parentActivity,AnimationType animation, final String appId, final String clientId,
			final String customParams,final String usrStat,final String level,final WeltarenAdType adType,final boolean isIncentivised) {
		if (GlobalState.sUIState == GlobalState.UIState.SHOWING_AD) {
			if (sEventListener != null) {
				sEventListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
			}
		} else {
			GlobalState.sUIState = GlobalState.UIState.SHOWING_AD;
			WeltarenUtils.showProgressDialog(parentActivity);
			final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
			WeltarenInitVerifier.verifyApiUsage(parentActivity,finalAppId,new IWeltarenVerificationListener(){

				@Override
				public void onVerificationSuccess(String advertiserId) {
					// The dialog is hidden before the offer request. showSingleOffer hides it
					// again when the response arrives.
					WeltarenUtils.hideProgressDialog();
					String passedClientId = WeltarenUtils.getClientIdIfNull(parentActivity, clientId);
					WeltarenAnimation actualAnimation = getAnimationFromAnimationType(parentActivity,animation);
					internalShowSingleOffer(parentActivity, actualAnimation, adType, finalAppId, passedClientId, customParams,
							advertiserId, usrStat, level,isIncentivised);
				}

				@Override
				public void onVerificationFailure() {
					WeltarenUtils.hideProgressDialog();
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
				
				// A null or unmapped AnimationType gives null, which lets the downstream code pick
				// its default animation.
				private WeltarenAnimation getAnimationFromAnimationType(Activity parentActivity,AnimationType animation){
					WeltarenAnimation result = null;
					if(animation == null){
						result = null;
					}else{
						switch(animation){
						case ROTATE:
							result = new WeltarenRotateAnimation(parentActivity);
						break;
						case SCALE:
							result = new WeltarenScaleAnimation(parentActivity);
						break;
						case SLIDE:
							result = new WeltarenSideSlideAnimation(parentActivity);
						break;
						default:
							result = null;
						}
					}
					return result;
				}});
		}
	}
	
	/**
	 * This follows the same claim, verify, fetch sequence as the showDefault sponsored-by flow,
	 * but the request carries adId and the result goes only to sponsoredByListener.
	 */
	private static void internalGetBadgeWithAdId(final Activity parentActivity, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level,
			final WeltarenSposnoredByListener sponsoredByListener,final int adId) {
		if (GlobalState.sUIState == GlobalState.UIState.SHOWING_AD) {
			if(sponsoredByListener != null){
				sponsoredByListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
			}
			if (sEventListener != null) {
				sEventListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
			}
		} else {
			GlobalState.sUIState = GlobalState.UIState.SHOWING_AD;
			WeltarenUtils.showProgressDialog(parentActivity);
			final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
			WeltarenInitVerifier.verifyApiUsage(parentActivity, finalAppId, new IWeltarenVerificationListener() {

				@Override
				public void onVerificationSuccess(String advertiserId) {
					if(verbose){
						Log.i(TAG,"advertiserId " + advertiserId);
					}
					String passedClientId = WeltarenUtils.getClientIdIfNull(parentActivity, clientId);
					// The dialog hide comes after the request is handed off, and the JSON
					// callbacks hide it again.
					internalGetActualBadgeWithid(parentActivity, finalAppId, passedClientId, customParams, usrStat,
							level,advertiserId,sponsoredByListener, adId);
					WeltarenUtils.hideProgressDialog();
				}

				@Override
				public void onVerificationFailure() {
					WeltarenUtils.hideProgressDialog();
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
			});
		}
	}
	
	private static void internalGetActualBadgeWithid(final Activity parentActivity,final String appId, String clientId,
			String customParams, String usrStat, String level,String advertiserId,
			final WeltarenSposnoredByListener sponsoredByListener,int adId){
		String jsonUrl = getBadgeUrl(parentActivity, appId, clientId, customParams, usrStat, level,advertiserId,adId);
		if (verbose) {
			Log.i(TAG, "entering doGetJSON..");
		}
		WeltarenServer.doGetJSON(parentActivity, jsonUrl, new WeltarenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				if (verbose) {
					Log.i(TAG, "SponsoredBy finishedLoadingJSON");
				}
				try {
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditSymbolURl = "http:" + json.getString("creditsUrlImg");

					if (offers.length() > 0) {
						JSONObject jsonOffer = (JSONObject) offers.get(0);
						WeltarenOffer offer = new WeltarenOffer(jsonOffer, creditsSingular, creditsPlural, creditSymbolURl);
						WeltarenSponsoredBy sponsoredByObj = new WeltarenSponsoredBy(offer);

						//hide progress dialog
						WeltarenUtils.hideProgressDialog();
						// The UI state claimed for this request stays SHOWING_AD after onReady.
						sponsoredByListener.onReady(sponsoredByObj);
					} else {
						if (sponsoredByListener != null) {
							sponsoredByListener.onError(WeltarenError.API_ERROR_NO_OFFERS);
						}
						//hide progress dialog
						WeltarenUtils.hideProgressDialog();
						GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
					}
				} catch (Exception e) {
					//hide progress dialog
					WeltarenUtils.hideProgressDialog();
					if (sponsoredByListener != null) {
						sponsoredByListener.onError(WeltarenError.API_ERROR_OPEN_OFFER);
					}
					if (verbose) {
						e.printStackTrace();
					}
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
			}

			@Override
			public void error(Exception e) {

				//hide progress dialog
				WeltarenUtils.hideProgressDialog();
				// This line logs whether or not verbose is set.
				Log.i(TAG,"doGetJSON error: " + e.getLocalizedMessage());
				
				if (sponsoredByListener != null) {
					sponsoredByListener.onError(WeltarenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
				GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
			}
		});
	}

	private static void internalGetSponsoredBy(final Activity parentActivity, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level,
			final WeltarenSposnoredByListener sponsoredByListener, final boolean showDefault) {
		// The UI state is claimed only when the SDK will show the banner itself. With showDefault
		// false the object only goes back to the listener. Showing it later through
		// showSponsoredBy claims the state there.
		if (showDefault) {
			if (GlobalState.sUIState == GlobalState.UIState.SHOWING_AD) {
				if(sponsoredByListener != null){
					sponsoredByListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
				}
				if (sEventListener != null) {
					sEventListener.onError(WeltarenError.API_ERRROR_ALREADY_SHOWING_OFFER);
				}
				return;
			}
			GlobalState.sUIState = GlobalState.UIState.SHOWING_AD;
		}
		
		// The progress dialog is shown in both modes, even when the UI state was not claimed.
		WeltarenUtils.showProgressDialog(parentActivity);
		final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
		WeltarenInitVerifier.verifyApiUsage(parentActivity, finalAppId, new IWeltarenVerificationListener() {

			@Override
			public void onVerificationSuccess(String advertiserId) {
				if(verbose){
					Log.i(TAG,"advertiserId " + advertiserId);
				}
				String passedClientId = WeltarenUtils.getClientIdIfNull(parentActivity, clientId);
				internalGetActualSponsoredBy(parentActivity, finalAppId, passedClientId, customParams, usrStat,
						level,advertiserId,sponsoredByListener,showDefault);
				// This hide runs straight after the request is handed to WeltarenServer. The JSON
				// callbacks hide the dialog again on their own paths.
				WeltarenUtils.hideProgressDialog();
			}

			@Override
			public void onVerificationFailure() {
				WeltarenUtils.hideProgressDialog();
				// Only release what was claimed: with showDefault false this call never set
				// SHOWING_AD.
				if(showDefault){
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
			}
		});
	}

	private static void internalGetActualSponsoredBy(final Activity parentActivity,final String appId, String clientId,
			String customParams, String usrStat, String level,String advertiserId,final WeltarenSposnoredByListener sponsoredByListener,
			final boolean showDefault) {
		String jsonUrl = getSponsoredByUrl(parentActivity, appId, clientId, customParams, usrStat, level,advertiserId);
		if (verbose) {
			Log.i(TAG, "entering doGetJSON..");
		}
		WeltarenServer.doGetJSON(parentActivity, jsonUrl, new WeltarenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				if (verbose) {
					Log.i(TAG, "SponsoredBy finishedLoadingJSON");
				}
				try {
					// Only the first offer in the array is used. An empty array reports
					// API_ERROR_NO_OFFERS. A missing key or wrong type throws and reports
					// API_ERROR_OPEN_OFFER.
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditSymbolURl = "http:" + json.getString("creditsUrlImg");

					if (offers.length() > 0) {
						JSONObject jsonOffer = (JSONObject) offers.get(0);
						WeltarenOffer offer = new WeltarenOffer(jsonOffer, creditsSingular, creditsPlural, creditSymbolURl);
						WeltarenSponsoredBy sponsoredByObj = new WeltarenSponsoredBy(offer);
						// With showDefault the UI state was claimed in internalGetSponsoredBy and
						// stays SHOWING_AD while the brand image loads. The image callback is the
						// next place that can release it.
						if (showDefault) {
							// need to get image and launch popup
							fetchBrandImageAndShowSponsoredBy(parentActivity, appId, clientId, customParams, usrStat,
									level, sponsoredByObj);
						} else {
							//hide progress dialog
							WeltarenUtils.hideProgressDialog();
							// sponsoredByListener is called here without a null check. With
							// showDefault false the caller must pass a non-null listener.
							sponsoredByListener.onReady(sponsoredByObj);
						}
					} else {
						if (sponsoredByListener != null) {
							sponsoredByListener.onError(WeltarenError.API_ERROR_NO_OFFERS);
						}
						//hide progress dialog
						WeltarenUtils.hideProgressDialog();
						// Reset only under showDefault, for the same reason as in the verification
						// failure path.
						if(showDefault){
							GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
						}
						
					}
				} catch (Exception e) {
					//hide progress dialog
					WeltarenUtils.hideProgressDialog();
					if (sponsoredByListener != null) {
						sponsoredByListener.onError(WeltarenError.API_ERROR_OPEN_OFFER);
					}
					if (verbose) {
						e.printStackTrace();
					}
					if(showDefault){
						GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
					}
				}
			}

			@Override
			public void error(Exception e) {

				//hide progress dialog
				WeltarenUtils.hideProgressDialog();
				Log.i(TAG,"doGetJSON error: " + e.getLocalizedMessage());
				
				if (sponsoredByListener != null) {
					sponsoredByListener.onError(WeltarenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
				if(showDefault){
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
			}
		});
	}

	private static void fetchBrandImageAndShowSponsoredBy(final Activity activity,final String appId, final String clientId,
			String customParams, String usrStat, String level, final WeltarenSponsoredBy sponsoredByObj) {
		if (verbose) {
			Log.i(TAG, "entered openDefaultSponsoredByDialog");
		}
		// The bitmap is downloaded in doInBackground, off the UI thread. onPostExecute then runs
		// on the UI thread, where the dialog can be hidden and the activity started.
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... urls) {
				return WeltarenUtils.getBitmapFromURL(urls[0]);
			}

			@Override
			protected void onPostExecute(Bitmap brandImg) {
				//hide progress dialog
				WeltarenUtils.hideProgressDialog();
				// A failed download has no sponsored-by listener to tell. It is reported only
				// through the global event listener, and the UI state claimed for showDefault is
				// released.
				if (brandImg == null) {
					if (sEventListener != null) {
						sEventListener.onError(WeltarenError.API_ERROR_FAILED_LOADING_ASSETS);
					}
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;

				} else {
					// The publisher activity is handed to SponsoredByDialogActivity before that
					// activity is started.
					SponsoredByDialogActivity.setPublisherActivity(activity);
					openSponsoredByDialogIntent(activity, null, appId, clientId, customParams, usrStat, level, sponsoredByObj,
							brandImg);
				}
			}
		}.execute(sponsoredByObj.getImageUrl());
	}
	
	private static String getSponsoredByUrl(Activity activity,String appId, String clientId, String customParams,String usrStat,String level,String advertiserId){
		// getBadgeUrl passes a real adId in the last argument. This call and the others pass -1.
		String finalUrl = WeltarenUtils.getFinalAdRequestUrl(activity, WeltarenUtils.GET_SPONSOR_OFFER_URL_FORMAT, null, appId, clientId,
				customParams,usrStat,level, advertiserId, null, -1);
		if (verbose) {
			Log.i(TAG, "getFinalAdRequestUrl returned: " + finalUrl);
		}
		return finalUrl;
	}
	
	private static String getBadgeUrl(Activity activity,String appId, String clientId, String customParams,String usrStat,String level,String advertiserId,int adId){
		String finalUrl = WeltarenUtils.getFinalAdRequestUrl(activity, WeltarenUtils.GET_BADGE_OFFER_URL_FORMAT, null, appId, clientId,
				customParams,usrStat,level, advertiserId, null, adId);
		if (verbose) {
			Log.i(TAG, "getFinalAdRequestUrl returned: " + finalUrl);
		}
		return finalUrl;
	}

	private static void getCount(final Activity parentActivity, final int countType, WeltarenAdType adType, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level,
			final WeltarenCountListener listener) {
		// A count needs somewhere to deliver its result, so a null listener is reported only
		// through the global event listener and no request is made.
		if (listener == null) {
			if (sEventListener != null) {
				sEventListener.onError(WeltarenError.API_ERROR_INVALID_COUNT_LISTENER);
			}
		} else {
			// Counting never touches GlobalState.sUIState or the progress dialog, so it can run
			// while an ad is on screen.
			final String finalAppId = WeltarenUtils.getAppIdIfNull(appId);
			WeltarenInitVerifier.verifyApiUsage(parentActivity,finalAppId,new IWeltarenVerificationListener(){

				@Override
				public void onVerificationSuccess(String advertiserId) {
					String passedClientId = WeltarenUtils.getClientIdIfNull(parentActivity, clientId);
					internalGetCountForAdType(parentActivity, countType, adType, finalAppId, customParams, listener,
							advertiserId, passedClientId, usrStat, level);
				}

				// Verification failure gives no callback to the count listener.
				@Override
				public void onVerificationFailure() {
				}});
		}
	}
	
	private static void internalServerGetCount(final Activity parentActivity, String url, final int countType,
			final WeltarenCountListener listener) {

		WeltarenServer.doGetJSON(parentActivity, url, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {

				try {
					int count = json.getInt("count");
					// 1 = popup count, 2 = offers count
					if (countType == 1) {
						listener.onPopupCount(count);
					}else if(countType == 2){
						listener.onOffersCount(count);
					}

				} catch (Exception e) {
					// A malformed response goes to the count listener, and a transport failure in
					// error() goes to it and to the global event listener.
					listener.onError(WeltarenError.API_ERROR_SERVER);
					if (Weltaren.verbose) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Exception e) {
				listener.onError(WeltarenError.API_ERROR_SERVER);
				// The getter is read on each use, so a listener swapped after the request started
				// still gets the error.
				if (getEventListener() != null) {
					getEventListener().onError(WeltarenError.API_ERROR_SERVER);
				}
				if (Weltaren.verbose) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Initialize the Weltaren Publisher SDK configuration, localisation and assets
	 * 
	 * @param context
	 *            - used to load configuration, localisation and assets.
	 */

	static void internalInit(Context context,final InitializeListener eventListener) {
		
		// Only a run already IN_PROGRESS blocks a new one. A call made while that run is pending
		// does nothing, and its listener is never called. A call after SUCCESSFUL or FAILED runs
		// the whole chain again.
		if (GlobalState.sInitState != GlobalState.InitState.IN_PROGRESS) {
			GlobalState.sInitState = GlobalState.InitState.IN_PROGRESS;

			if (verbose) {
				Log.i(TAG, "internal init start");
			}

			// before configuration make sure we have permission to get user location!!!
			WeltarenUtils.sPermissionForLocationExists = WeltarenUtils.checkIsPermissionGranted(context,
					"android.permission.ACCESS_COARSE_LOCATION")
					|| WeltarenUtils.checkIsPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION");
			if (WeltarenUtils.sPermissionForLocationExists) {
				WeltarenUtils.getLastKnownLocation(context);
			}

			// Loading runs as a strict chain: configuration, then localisation, then assets. Each
			// stage starts only from the success callback of the one before. A failure at any
			// stage sets FAILED, reports its own WeltarenError and stops the chain, so at most one
			// callback reaches eventListener per run.
			WeltarenConfig.init(context.getApplicationContext(), new WeltarenConfig.ConfigInitListener() {

				@Override
				public void configurationLoadedSuccessfully() {
					// Localisation gets the context exactly as passed. Configuration and assets
					// get the application context.
					WeltarenLocalisation.init(context, new WeltarenLocalisation.LocalisationInitListener() {

						@Override
						public void localisationLoadedSuccessfully() {
							if (verbose) {
								Log.i(TAG, "localisation passed!!!!");
							}

							WeltarenAssets.init(context.getApplicationContext(), new WeltarenAssets.AssetsLoaderListener() {

								@Override
								public void finishedLoadingAssets(boolean success) {
									if (success) {
										if (verbose) {
											Log.i(TAG, "internalInit end");
										}
										GlobalState.sInitState = GlobalState.InitState.SUCCESSFUL;
										if (eventListener != null) {
											eventListener.initializedSuccessfully();
										}
									} else {
										if (verbose) {
											Log.i(TAG, "internalInit failed assets");
										}
										GlobalState.sInitState = GlobalState.InitState.FAILED;
										if (eventListener != null) {
											eventListener.initializedFailed(WeltarenError.API_ERROR_FAILED_LOADING_ASSETS);
										}
									}
								}
							});
						}

						@Override
						public void localisationFailed(Exception e) {
							GlobalState.sInitState = GlobalState.InitState.FAILED;
							if (verbose) {
								Log.i(TAG, "internalInit failed assets \n" + e.toString());
							}
							if (eventListener != null) {
								eventListener.initializedFailed(WeltarenError.API_ERROR_FAILED_LOADING_LOCALISATIONS);
							}
						}
					});
				}

				@Override
				public void configurationFailed(Exception e) {
					GlobalState.sInitState = GlobalState.InitState.FAILED;
					if (verbose) {
						Log.e(TAG, "internalInit failed retreving configuration \n" + e.toString());
					}

					if (eventListener != null) {
						eventListener.initializedFailed(WeltarenError.API_ERROR_FAILED_LOADING_CONFIG);
					}
				}
			});
		}
	}

	private static void showSingleOffer(final Activity parentActivity,final WeltarenAnimation animation, String url,
			final String appId, final String passedClientId, final boolean isIncentivised) {

		WeltarenServer.doGetJSON(parentActivity, url, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				if (verbose) {
					Log.i(TAG, "showSingleOffer | Offer Json" + json.toString());
				}
				//hide progress dialog 
				WeltarenUtils.hideProgressDialog();
				try {
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditImgURl = "http:" + json.getString("creditsUrlImg");

					// An empty offers array is not an error from the server's side. It is reported
					// as API_ERROR_NO_OFFERS, and the UI state is released so another ad can be
					// requested.
					if (offers.length() > 0) {
						JSONObject jsonOffer = (JSONObject) offers.get(0);
						WeltarenOffer offer = new WeltarenOffer(jsonOffer, creditsSingular, creditsPlural, creditImgURl);
						// APP_INSTALL opens a description activity, chosen by isIncentivised.
						// VIDEO goes straight to OfferPopupActivity.
						if (offer.getType() == WeltarenAdType.APP_INSTALL) {

							if (verbose) {
								Log.i(TAG, "APP_INSTALL");
							}

							//ask to confirm
							Intent showOfferIntent = null;
							if(isIncentivised){
								showOfferIntent = new Intent(parentActivity, OfferIncentiveAppDescrptionPopupActivity.class);
							}else{
								showOfferIntent = new Intent(parentActivity, OfferNonIncentiveAppDescrptionPopupActivity.class);
							}
							
							
							Bundle extras = new Bundle();
							extras.putParcelable("OFFER_EXTRA", offer);
							extras.putString("APP_ID_EXTRA", appId);
							extras.putString("CLIENT_ID_EXTRA",passedClientId );
							// The layout extra is added only when the key exists. If the value is
							// not an int, optInt stores -1 instead.
							if(jsonOffer.has("preferredImgLayout")){
								int prefferedImgLayout = jsonOffer.optInt("preferredImgLayout", -1);
								extras.putInt("IS_PREFERRED_IMG_LAYOUT_EXTRA", prefferedImgLayout);
							}
							// With no animation chosen, incentivised popups default to rotate and
							// non-incentivised ones to side-slide.
							if(animation != null){
								extras.putParcelable("ANIMATION_EXTRA", animation);
							}else{
								//apply default animation
								if(isIncentivised){
									extras.putParcelable("ANIMATION_EXTRA", new WeltarenRotateAnimation(parentActivity));
								}else{
									extras.putParcelable("ANIMATION_EXTRA", new WeltarenSideSlideAnimation(parentActivity));
								}
							}
							showOfferIntent.putExtras(extras);
							parentActivity.startActivity(showOfferIntent);

						} else if (offer.getType() == WeltarenAdType.VIDEO) {

							openPopupIntent(parentActivity, animation, appId, passedClientId, 
									offer.getUrl(), offer.getType().ordinal());

						}
					} else {
						if (verbose) {
							Log.i(TAG, " No Offers !!!!");
						}
						if(getEventListener() != null){
							getEventListener().onError(WeltarenError.API_ERROR_NO_OFFERS);
						}
						GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
					}
				} catch (Exception e) {
					if(getEventListener() != null){
						getEventListener().onError(WeltarenError.API_ERROR_SERVER);
					}
					if (verbose) {
						e.printStackTrace();
					}
					GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				}
			}

			@Override
			public void error(Exception e) {

				//hide progress dialog 
				WeltarenUtils.hideProgressDialog();
				if(getEventListener() != null){
					getEventListener().onError(WeltarenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
				GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
			}
		});

	}
	
	private static void openPopupIntent(Activity parentActivity,WeltarenAnimation animation,
			final String appId, final String passedClientId,String url, int adType) {

		Intent intent = new Intent(parentActivity, OfferPopupActivity.class);
		Bundle extras = new Bundle();
		extras.putString("clickURL", url);
		// The ad type travels as its enum ordinal, so the receiving activity depends on the
		// declaration order of WeltarenAdType. Reordering or inserting constants changes what an
		// existing ordinal means.
		extras.putInt("conversionType", adType);
		extras.putString("APP_ID_EXTRA", appId);
		extras.putString("CLIENT_ID_EXTRA", passedClientId);
		// A null animation falls back to rotate, so the popup always receives an ANIMATION_EXTRA.
		if(animation != null){
			extras.putParcelable("ANIMATION_EXTRA", animation);
		}else{
			//apply default animation
			extras.putParcelable("ANIMATION_EXTRA", new WeltarenRotateAnimation(parentActivity));
		}
		intent.putExtras(extras);
		parentActivity.startActivity(intent);
	
	}

	private static void openSponsoredByDialogIntent(Activity parentActivity, WeltarenAnimation animation,
			final String appId, final String passedClientId,String customParams, String usrStat, String level,
			WeltarenSponsoredBy sponsoredByObj, Bitmap brandImg) {

		Intent intent = new Intent(parentActivity, SponsoredByDialogActivity.class);
		Bundle extras = new Bundle();
		if(animation != null){
			extras.putParcelable("ANIMATION_EXTRA", animation);
		}else{
			//apply default animation
			extras.putParcelable("ANIMATION_EXTRA", new WeltarenRotateAnimation(parentActivity));
		}
		extras.putString("APP_ID_EXTRA", appId);
		extras.putString("CLIENT_ID_EXTRA", passedClientId);
		extras.putString("CUSTOM_PARAMS_EXTRA",customParams);
		extras.putString("USR_STAT_EXTRA",usrStat);
		extras.putString("LEVEL_EXTRA",level);
		extras.putParcelable("SPONSORED_BY_OBJ_EXTRA", sponsoredByObj);
		// The brand image goes to the dialog as a parcelable extra, next to the sponsored-by
		// object it belongs to.
		extras.putParcelable("SPONSORED_BY_BRAND_IMG_EXTRA", brandImg);
		intent.putExtras(extras);
		parentActivity.startActivity(intent);
	}
	
	private static void internalShowSingleOffer(final Activity parentActivity,WeltarenAnimation animation, WeltarenAdType adType, 
			final String appId, final String passedClientId,
			String customParams, String advertiserId, String usrStat, String level,boolean isIncentivised) {

		// AUTO_SELECT and null both leave adTypeString null. No specific type is then put into the
		// request.
		String adTypeString = null;
		if (adType == WeltarenAdType.VIDEO) {
			adTypeString = "VIDEO";
		} else if (adType == WeltarenAdType.APP_INSTALL) {
			adTypeString = "APP_INSTALL";
		}

		// The URL format is chosen by isIncentivised, which is the only difference between
		// showPopup and showNonIncentivisedPopup.
		String finalURL = WeltarenUtils.getFinalAdRequestUrl(parentActivity, isIncentivised ? WeltarenUtils.GET_SINGLE_OFFER_URL_FORMAT
				: WeltarenUtils.GET_NON_INCENT_SINGLE_OFFER_URL_FORMAT, adTypeString, appId, passedClientId,
				customParams, usrStat, level, advertiserId, null, -1);
		if (verbose) {
			Log.i(TAG, "show single offer finalURL: " + finalURL);
		}
		showSingleOffer(parentActivity, animation, finalURL, appId, passedClientId,isIncentivised);
	}

	private static void internalShowOfferWall(final Activity parentActivity, final String appId, final String customParams,
			String advertiserId, String passedClientId, String usrStat, String level) {

		Intent showOffersIntent = new Intent(parentActivity, OfferWallActivity.class);
		showOffersIntent.putExtra("APP_ID_EXTRA", appId);
		showOffersIntent.putExtra("CLIENT_ID_EXTRA", passedClientId);
		showOffersIntent.putExtra("ADVERTISER_ID_EXTRA", advertiserId);
		showOffersIntent.putExtra("CUSTOM_PARAMS_EXTRA", customParams);
		showOffersIntent.putExtra("USR_STAT_EXTRA", usrStat);
		showOffersIntent.putExtra("LEVEL_EXTRA", level);
		parentActivity.startActivity(showOffersIntent);
	
	}

	private static void internalGetCountForAdType(Activity activity,int countType, WeltarenAdType adType, 
			final String appId, String customParams,final WeltarenCountListener listener
			, String advertiserId, String passedClientId, String usrStat,String level) {

		String adTypeString = null;
		if (adType == WeltarenAdType.VIDEO) {
			adTypeString = "VIDEO";
		} else if (adType == WeltarenAdType.APP_INSTALL) {
			adTypeString = "APP_INSTALL";
		}else{
			// popup counts without a specific type cover both video and app install offers
			if(countType == 1){
				adTypeString = "APP_INSTALL_VIDEO";
			}
		}
		String finalURL = WeltarenUtils.getFinalAdRequestUrl(activity, WeltarenUtils.GET_COUNT_OFFER_URL_FORMAT, adTypeString, appId, passedClientId,
				customParams,usrStat,level, advertiserId, null, -1);
		if (Weltaren.verbose) {
			Log.i(Weltaren.TAG, "internalGetCountForAdType finalURL: " + finalURL);
		}
		internalServerGetCount(activity, finalURL, countType, listener);
	}
	
	/**
	 * Used by internalInit to report the end of one load run. Exactly one of the two methods is
	 * called per run that starts.
	 */
	public interface InitializeListener{
		void initializedSuccessfully();
		void initializedFailed(WeltarenError error);
	}

	/**
	 * 
	 * @return the version number
	 */
	public static String getVersionNumber(){
		// This is the bare number, without the platform and code name that getVersion adds.
		return VERSION_NUMBER;
	}
	
}
