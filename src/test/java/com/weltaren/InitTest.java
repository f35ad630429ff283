/*
 * Checks init against the local server. Success loads configuration, localisation and assets and
 * reports onInitialized once, while each failing stage is reported by its own error. A show call
 * made before or during init waits for a successful init and then starts the popup activity. An
 * init failure reached through a show call frees the UI state.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;

import adserver.AdServer;

import com.weltaren.view.OfferIncentiveAppDescrptionPopupActivity;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class InitTest extends WeltarenTestCase {

	@Test
	public void initLoadsConfigurationLocalisationAndAssetsFromTheServer() throws Exception {
		initSdk();

		assertEquals(List.of("onInitialized"), mEvents);
		// The terms URL, the menu texts and the close icon show that each loading stage reached
		// its getter.
		assertEquals("http://127.0.0.1:" + mPort + "/pages/terms", WeltarenConfig.getTermsURL());
		assertEquals("Earn Gems", WeltarenLocalisation.getLocalisedString("OW_MENU_OFFERS",
				WeltarenLocalisation.getDefaultValueForKey("OW_MENU_OFFERS")));
		assertEquals("Terms", WeltarenLocalisation.getLocalisedString("OW_MENU_TERMS",
				WeltarenLocalisation.getDefaultValueForKey("OW_MENU_TERMS")));
		// the stand-in's close icon: a red square, 64 pixels wide
		assertEquals(64, WeltarenAssets.CLOSE_ICON.getBitmap().getWidth());
		assertEquals(0xFFD32F2F, WeltarenAssets.CLOSE_ICON.getBitmap().getPixel(2, 2));
	}

	@Test
	public void initReportsTheStageThatFailed() throws Exception {
		mServer.stop();
		Weltaren.init(mHost, Weltaren.getEventListener());
		await(() -> !mEvents.isEmpty());
		assertEquals(List.of("onError API_ERROR_FAILED_LOADING_CONFIG"), mEvents);
		assertEquals(GlobalState.InitState.FAILED, GlobalState.sInitState);

		// A new server over the same data but with an asset directory that does not exist lets
		// configuration load and fails only at the asset stage. Port 0 lets the system pick a free
		// port, which pointSdkAt then gives to the SDK.
		mServer = new AdServer(mData, new File("no-such-assets"));
		pointSdkAt("http://127.0.0.1:" + mServer.start(0));
		mEvents.clear();
		Weltaren.init(mHost, Weltaren.getEventListener());
		await(() -> !mEvents.isEmpty());
		assertEquals(List.of("onError API_ERROR_FAILED_LOADING_ASSETS"), mEvents);
	}

	@Test
	public void showCallBeforeInitRunsInitFirstThenGoesOn() throws Exception {
		Weltaren.showPopup(mHost, APP_ID);

		assertEquals(OfferIncentiveAppDescrptionPopupActivity.class.getName(),
				awaitStarted(mHost).getComponent().getClassName());
		assertEquals(GlobalState.InitState.SUCCESSFUL, GlobalState.sInitState);
	}

	@Test
	public void showCallDuringInitWaitsForIt() throws Exception {
		// init is not awaited, so the show call arrives while init is running, and onInitialized
		// still comes only once.
		Weltaren.init(mHost, Weltaren.getEventListener());
		Weltaren.showPopup(mHost, APP_ID);

		assertEquals(OfferIncentiveAppDescrptionPopupActivity.class.getName(),
				awaitStarted(mHost).getComponent().getClassName());
		assertEquals(List.of("onInitialized"), mEvents);
	}

	@Test
	public void failedInitThroughTheVerifierIsReportedOnceAndFreesTheUi() throws Exception {
		mServer.stop();
		Weltaren.showPopup(mHost, APP_ID);
		await(() -> !mEvents.isEmpty());

		assertEquals(List.of("onError API_ERROR_FAILED_LOADING_CONFIG"), mEvents);
		assertEquals(GlobalState.UIState.NOT_SHOWING_AD, GlobalState.sUIState);
	}
}
