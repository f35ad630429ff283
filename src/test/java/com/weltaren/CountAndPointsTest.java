/*
 * Calls the SDK's count and points methods against the local server and records every listener
 * callback as a string in one list, in arrival order. awaitResult waits until an entry exists and
 * removes the oldest. So each test reads results in the order the calls answer, and an unread
 * entry would shift every later comparison.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenGetPoints;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CountAndPointsTest extends WeltarenTestCase {

	private static final String SECRET_KEY = "demo-secret";

	/** Every count and points listener call, as "offers 4", "popups 3", "points 250.0" or the error. */
	private final List<String> mResults = new ArrayList<>();

	/**
	 * Count and error callbacks share mResults, so an unexpected error takes a count's place and
	 * fails the comparison under its own name.
	 */
	private final WeltarenCountListener mCountListener = new WeltarenCountListener() {

		@Override
		public void onOffersCount(int count) {
			mResults.add("offers " + count);
		}

		@Override
		public void onPopupCount(int count) {
			mResults.add("popups " + count);
		}

		@Override
		public void onError(WeltarenError error) {
			mResults.add(error.toString());
		}
	};

	private final WeltarenGetPointsListener mPointsListener = new WeltarenGetPointsListener() {

		@Override
		public void onPointsRetrieved(double points) {
			mResults.add("points " + points);
		}

		@Override
		public void onError(WeltarenError error) {
			mResults.add(error.toString());
		}
	};

	private String awaitResult() throws InterruptedException {
		await(() -> !mResults.isEmpty());
		return mResults.remove(0);
	}

	@Test
	public void countsAreTheServersWallAndPopupOffers() throws Exception {
		Weltaren.countOffers(mHost, APP_ID, mCountListener);
		assertEquals("offers 4", awaitResult());
		Weltaren.countPopups(mHost, APP_ID, mCountListener);
		assertEquals("popups 3", awaitResult());
		Weltaren.countPopups(mHost, WeltarenAdType.VIDEO, APP_ID, null, null, mCountListener);
		assertEquals("popups 1", awaitResult());
	}

	@Test
	public void countWithoutListenerIsRefused() {
		// The refusal reaches the event listener before countOffers returns, so no wait is needed,
		// and initialisation is never started.
		Weltaren.countOffers(mHost, APP_ID, null);

		assertEquals(List.of("onError API_ERROR_INVALID_COUNT_LISTENER"), mEvents);
		assertEquals(GlobalState.InitState.NOT_INITIALISED, GlobalState.sInitState);
	}

	@Test
	public void pointsAreTheClientsOnTheServer() throws Exception {
		// The key uses the client ID generated for mHost, which is the ID used when getPoints gets
		// no user ID, so the first call reads this 75.
		mData.setProperty("client." + WeltarenUtils.generateClientId(mHost) + ".points", "75");
		Weltaren.getPoints(mHost, APP_ID, SECRET_KEY, mPointsListener);
		assertEquals("points 75.0", awaitResult());

		Weltaren.getPoints(mHost, APP_ID, "player-1", SECRET_KEY, mPointsListener);
		assertEquals("points 250.0", awaitResult());
	}

	@Test
	public void wrongSecretKeyIsFraud() throws Exception {
		Weltaren.getPoints(mHost, APP_ID, "player-1", "not-the-secret", mPointsListener);

		assertEquals("API_ERROR_FRAUD", awaitResult());
	}

	@Test
	public void pointsNotYetThereAreAskedForAgainWhileASecondRequestIsRefused() throws Exception {
		// The first request is still waiting for its points when the second one arrives, so the
		// refusal of the second is the first result and the first request's points come after it.
		Weltaren.getPoints(mHost, APP_ID, "slow-player", SECRET_KEY, mPointsListener);
		Weltaren.getPoints(mHost, APP_ID, "player-1", SECRET_KEY, mPointsListener);

		assertEquals("API_ERRROR_ALREADY_RUNNING", awaitResult());
		assertEquals("points 120.0", awaitResult());

		// points still not there after the last retry are an error, and a later request runs
		mData.setProperty("client.never-ready.points", "0");
		Weltaren.getPoints(mHost, APP_ID, "never-ready", SECRET_KEY, mPointsListener);
		// Setting the shared attempt counter to the limit makes the waiting request count as past
		// its last retry, instead of going through every retry.
		WeltarenGetPoints.sCurrentAttempt = WeltarenGetPoints.REQUEST_MAX_RETRIES;
		assertEquals("API_ERROR_SERVER", awaitResult());
		Weltaren.getPoints(mHost, APP_ID, "player-1", SECRET_KEY, mPointsListener);
		assertEquals("points 250.0", awaitResult());
	}

	@Test
	public void serverDownIsReportedAndALaterRequestRunsAgain() throws Exception {
		initSdk();
		// Stopped after init, so the failure belongs to the points request itself; restarting on
		// the same port lets the later request reach the server again.
		mServer.stop();
		Weltaren.getPoints(mHost, APP_ID, "player-1", SECRET_KEY, mPointsListener);
		assertEquals("API_ERROR_SERVER", awaitResult());

		mServer.start(mPort);
		Weltaren.getPoints(mHost, APP_ID, "player-1", SECRET_KEY, mPointsListener);
		assertEquals("points 250.0", awaitResult());
	}
}
