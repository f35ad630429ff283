/*
 * Runs the offer wall end to end under Robolectric. showOffers starts an intent, launch builds the
 * activity from it, and tests wait for the offers to appear before tapping rows, menu items and
 * buttons. Started activities are taken from the shadows and launched by hand, and results are
 * carried back with receiveResult, so each screen's hand-off is checked in order. Events reported
 * to the SDK's listener collect in mEvents and are compared as whole lists.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.view.OfferActivity;
import com.weltaren.view.OfferDescriptionActivity;
import com.weltaren.view.OfferWallActivity;
import com.weltaren.view.OffersFragment;
import com.weltaren.view.TermsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class OfferWallTest extends WeltarenTestCase {

	/**
	 * Waits for the first offer's title, so callers start from a wall whose list has finished
	 * loading.
	 */
	private ActivityController<OfferWallActivity> showWall() throws Exception {
		Weltaren.showOffers(mHost, APP_ID);
		ActivityController<OfferWallActivity> wall = launch(awaitStarted(mHost), OfferWallActivity.class);
		await(() -> texts(contentOf(wall)).contains("Castle Builder"));
		return wall;
	}

	/**
	 * The content frame is the parent of whatever setContentView installed, so searches cover the
	 * whole screen.
	 */
	private static View contentOf(ActivityController<?> controller) {
		return controller.get().findViewById(android.R.id.content);
	}

	/** @return the view that shows the text and takes taps: an offer's row or a menu item */
	private static View tappable(ActivityController<?> controller, String text) {
		for (TextView textView : views(contentOf(controller), TextView.class)) {
			if (textView.getText().toString().equals(text)) {
				// An offer row's title has no click listener of its own, so its parent row is
				// returned; a menu item's text takes taps itself.
				return textView.hasOnClickListeners() ? textView : (View) textView.getParent();
			}
		}
		throw new AssertionError(text + " not shown");
	}

	private static Fragment rightPaneOf(ActivityController<OfferWallActivity> wall) {
		// The last fragment in the manager's list is taken as the right pane, whichever page it
		// shows.
		List<Fragment> fragments = wall.get().getSupportFragmentManager().getFragments();
		return fragments.get(fragments.size() - 1);
	}

	@Test
	public void offerWallListsTheServersWallOffersBesideItsMenu() throws Exception {
		ActivityController<OfferWallActivity> wall = showWall();

		// Reward texts hold a line break between the amount and the token name.
		assertTrue(texts(contentOf(wall)).containsAll(List.of("Castle Builder", "50\nGems", "Watch the Racer trailer",
				"5\nGems", "Starter Pack", "3\nGems", "Expired Quest", "Earn Gems", "Help", "Terms", "Privacy")));
		// the first offer's image: the stand-in's 96 pixel square
		ImageView offerImageView = views(((ViewGroup) tappable(wall, "Castle Builder")), ImageView.class).get(0);
		await(() -> offerImageView.getDrawable() instanceof BitmapDrawable);
		assertEquals(96, ((BitmapDrawable) offerImageView.getDrawable()).getBitmap().getWidth());

		// a wall that the system recreates asks for the same app's offers again
		wall.recreate();
		await(() -> texts(contentOf(wall)).contains("Castle Builder"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void appInstallOfferOpensItsDescriptionWhoseAcceptOpensTheOffer() throws Exception {
		ActivityController<OfferWallActivity> wall = showWall();
		tappable(wall, "Castle Builder").performClick();
		// The wall starts the description expecting a result; the test launches it itself and
		// later carries that result back by hand.
		Intent descriptionIntent = shadowOf(wall.get()).getNextStartedActivity();
		ActivityController<OfferDescriptionActivity> description = launch(descriptionIntent,
				OfferDescriptionActivity.class);

		assertTrue(texts(contentOf(description)).containsAll(List.of("Castle Builder",
				"Build your own castle, stone by stone.", "50\nGems", "Free", "Install")));
		RatingBar ratingBar = views(contentOf(description), RatingBar.class).get(0);
		assertEquals(View.VISIBLE, ratingBar.getVisibility());
		assertEquals(4.5f, ratingBar.getRating(), 0);
		// the title shows whole, on its one line
		TextView title = views(contentOf(description), TextView.class).get(0);
		assertEquals("Castle Builder", title.getText().toString());
		assertEquals(1, title.getLineCount());

		// recreated by the system, the description still opens its offer
		description.recreate();
		views(contentOf(description), Button.class).get(0).performClick();
		ShadowActivity shadowDescription = shadowOf(description.get());
		assertEquals(Activity.RESULT_OK, shadowDescription.getResultCode());
		// Handing the description's result back to the wall is what makes the wall start the offer
		// activity.
		shadowOf(wall.get()).receiveResult(descriptionIntent, Activity.RESULT_OK, shadowDescription.getResultIntent());
		Intent offer = shadowOf(wall.get()).getNextStartedActivity();
		assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
		// Only the landing address and its first query parameter are checked; the rest of the
		// click URL varies.
		assertTrue(offer.getStringExtra("clickURL").startsWith("http://127.0.0.1:" + mPort + "/landingURL.jsf?a=1&"));
	}

	@Test
	public void videoOfferOpensStraightAwayAndItsMarketLinkOpensOutside() throws Exception {
		installPlayStore();
		ActivityController<OfferWallActivity> wall = showWall();
		tappable(wall, "Watch the Racer trailer").performClick();
		Intent offerIntent = shadowOf(wall.get()).getNextStartedActivity();
		ActivityController<OfferActivity> offer = launch(offerIntent, OfferActivity.class);
		WebView webView = views(contentOf(offer), WebView.class).get(0);
		assertEquals(offerIntent.getStringExtra("clickURL"), shadowOf(webView).getLastLoadedUrl());

		// Starting a Play Store page inside the web view finishes the offer, and from that result
		// the wall starts a market link with the same details query.
		shadowOf(webView).getWebViewClient().onPageStarted(webView,
				"https://play.google.com/store/apps/details?id=com.example.racer", null);
		assertTrue(offer.get().isFinishing());
		shadowOf(wall.get()).receiveResult(offerIntent, Activity.RESULT_OK, shadowOf(offer.get()).getResultIntent());
		assertEquals("market://details?id=com.example.racer",
				shadowOf(wall.get()).getNextStartedActivity().getDataString());

		// back closes the offer as its close button does
		ActivityController<OfferActivity> offerLeftWithBack = launch(offerIntent, OfferActivity.class);
		offerLeftWithBack.get().onBackPressed();
		assertTrue(offerLeftWithBack.get().isFinishing());
		// One close event comes from the offer that finished on the market page, and one comes
		// from back.
		assertEquals(List.of("onClosePopup", "onClosePopup"), mEvents);
	}

	@Test
	public void offersPageFillsTheScreenAndTheMenuIconAndARotationResizeTheMenu() throws Exception {
		ActivityController<OfferWallActivity> wall = showWall();
		SlidingPaneLayout pane = views(contentOf(wall), SlidingPaneLayout.class).get(0);
		// With the menu closed, the right pane spans the pane's full width.
		assertEquals(pane.getWidth(), rightPaneOf(wall).getView().getWidth());

		// The first image in the right pane is the menu icon; computeScroll runs inside the wait
		// so the slide advances.
		views(rightPaneOf(wall).getView(), ImageView.class).get(0).performClick();
		await(() -> {
			pane.computeScroll();
			return pane.isOpen();
		});
		// +land switches to landscape. Once the change is idled through, the menu takes half the
		// width while the right pane still spans all of it.
		RuntimeEnvironment.setQualifiers("+land");
		wall.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		shadowOf(wall.get().getMainLooper()).idle();
		assertEquals(pane.getWidth() / 2, pane.getChildAt(0).getWidth());
		assertEquals(pane.getWidth(), rightPaneOf(wall).getView().getWidth());
	}

	@Test
	public void serversErrorPageClosesTheOfferWithOpenOfferError() throws Exception {
		initSdk();
		String clickUrl = "http://127.0.0.1:" + mPort + "/landingURL.jsf?a=5&s=1";
		// The offer starts straight from an intent, without a wall, so only the offer page's
		// handling of the server's error page is tested.
		ActivityController<OfferActivity> offer = launch(new Intent(mHost, OfferActivity.class).putExtra("clickURL",
				clickUrl).putExtra("conversionType", 6), OfferActivity.class);
		WebView webView = views(contentOf(offer), WebView.class).get(0);
		// Page start and finish are fired by hand, because the shadow web view loads nothing
		// itself.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, clickUrl, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, clickUrl);
		// the page's html is read back: its scripts reach no Java object
		assertNull(shadowOf(webView).getJavascriptInterface("HTMLOUT"));

		String html;
		// The same URL is fetched directly, and its text is handed to the evaluateJavascript
		// callback quoted as a JSON string, the form evaluateJavascript returns values in.
		try (InputStream in = new URL(clickUrl).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(html));
		await(() -> offer.get().isFinishing());
		assertTrue(mEvents.contains("onError API_ERROR_OPEN_OFFER"));
	}

	@Test
	public void eachMenuItemShowsItsPageInTheRightPane() throws Exception {
		ActivityController<OfferWallActivity> wall = showWall();
		String server = "http://127.0.0.1:" + mPort;
		// Menu labels and their expected addresses alternate in one list and are read two at a
		// time; the help page carries the app ID and this host's generated client ID.
		List<String> pages = List.of("Terms", server + "/pages/terms", "Privacy", server + "/pages/privacy", "Help",
				server + "/pages/support?appId=demo-app&clientId=" + WeltarenUtils.generateClientId(mHost));
		for (int i = 0; i < pages.size(); i += 2) {
			tappable(wall, pages.get(i)).performClick();
			// Idling the main looper lets the fragment transaction commit before the right pane is
			// read.
			shadowOf(wall.get().getMainLooper()).idle();
			WebView webView = views(rightPaneOf(wall).getView(), WebView.class).get(0);
			assertTrue(rightPaneOf(wall) instanceof TermsFragment);
			assertEquals(pages.get(i + 1), shadowOf(webView).getLastLoadedUrl());
		}
		tappable(wall, "Earn Gems").performClick();
		shadowOf(wall.get().getMainLooper()).idle();
		assertTrue(rightPaneOf(wall) instanceof OffersFragment);
	}

	@Test
	public void wallLoadFailuresAreReported() throws Exception {
		// Marking every offer as not incentivised leaves the wall with nothing to list, which is
		// reported as no offers once the wall is launched and paused.
		for (String name : mData.stringPropertyNames()) {
			if (name.endsWith(".incentivised")) {
				mData.setProperty(name, "false");
			}
		}
		Weltaren.showOffers(mHost, APP_ID);
		launch(awaitStarted(mHost), OfferWallActivity.class).pause();
		await(() -> !mEvents.isEmpty());
		assertEquals(List.of("onError API_ERROR_NO_OFFERS"), mEvents);

		Weltaren.showOffers(mHost, APP_ID);
		Intent wallIntent = awaitStarted(mHost);
		// The server stops after the wall intent is sent but before the wall is created, so the
		// wall's own offer request fails.
		mServer.stop();
		launch(wallIntent, OfferWallActivity.class);
		await(() -> mEvents.size() == 2);
		assertEquals("onError API_ERROR_SERVER", mEvents.get(1));
	}

	@Test
	public void secondWallWhileOneShowsIsRefusedUntilItIsLeft() throws Exception {
		ActivityController<OfferWallActivity> wall = showWall();
		// The refusal is reported without waiting; pausing the first wall lets the next showOffers
		// start a wall again.
		Weltaren.showOffers(mHost, APP_ID);
		assertEquals(List.of("onError API_ERRROR_ALREADY_SHOWING_OFFER"), mEvents);

		wall.pause();
		Weltaren.showOffers(mHost, APP_ID);
		launch(awaitStarted(mHost), OfferWallActivity.class);
	}
}
