package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.OfferActivity;
import com.weltaren.view.OfferIncentiveAppDescrptionPopupActivity;
import com.weltaren.view.OfferNonIncentiveAppDescrptionPopupActivity;
import com.weltaren.view.OfferPopupActivity;
import com.weltaren.view.animations.AnimationType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

public class PopupTest extends WeltarenTestCase {

	private ActivityController<OfferIncentiveAppDescrptionPopupActivity> showIncentivisedPopup() throws Exception {
		return launch(awaitStarted(mHost), OfferIncentiveAppDescrptionPopupActivity.class);
	}

	/** @return the view the activity set as its content */
	private static ViewGroup windowOf(ActivityController<?> controller) {
		return (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void incentivisedAppInstallPopupShowsTheOfferAndItsActionOpensIt() throws Exception {
		Weltaren.showPopup(mHost, APP_ID);
		ActivityController<OfferIncentiveAppDescrptionPopupActivity> popup = showIncentivisedPopup();

		assertTrue(texts(windowOf(popup)).containsAll(List.of("Castle Builder",
				"Build your own castle, stone by stone.", "Free", "50\nGems", "Get your Gems")));
		// the offer's images load from the server, inset in their views
		await(() -> views(windowOf(popup), ImageView.class).stream()
				.anyMatch(imageView -> imageView.getDrawable() instanceof InsetDrawable));
		views(windowOf(popup), Button.class).get(0).performClick();
		Intent offer = shadowOf(popup.get()).getNextStartedActivity();
		assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
		assertTrue(offer.getStringExtra("clickURL").startsWith("http://127.0.0.1:" + mPort + "/landingURL.jsf?a=1&"));
	}

	@Test
	public void popupsActionStartsThePlayStoreIntentThatTheOfferHandsBack() throws Exception {
		installPlayStore();
		Weltaren.showPopup(mHost, APP_ID);
		ActivityController<OfferIncentiveAppDescrptionPopupActivity> popup = showIncentivisedPopup();
		views(windowOf(popup), Button.class).get(0).performClick();
		Intent offerIntent = shadowOf(popup.get()).getNextStartedActivity();
		ActivityController<OfferActivity> offer = launch(offerIntent, OfferActivity.class);
		WebView webView = views(windowOf(offer), WebView.class).get(0);

		shadowOf(webView).getWebViewClient().onPageStarted(webView, "market://details?id=com.example.castle", null);
		shadowOf(popup.get()).receiveResult(offerIntent, shadowOf(offer.get()).getResultCode(),
				shadowOf(offer.get()).getResultIntent());
		Intent store = shadowOf(popup.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.castle", store.getDataString());
		assertTrue(popup.get().isFinishing());
	}

	@Test
	public void closeButtonReportsTheClosedOfferAndFreesTheUi() throws Exception {
		Weltaren.showPopup(mHost, APP_ID);
		ActivityController<OfferIncentiveAppDescrptionPopupActivity> popup = showIncentivisedPopup();

		views(windowOf(popup), ImageButton.class).get(0).performClick();
		popup.pause();
		await(() -> !mServer.closedOffers().isEmpty());
		assertTrue(mServer.closedOffers().get(0).startsWith(APP_ID + " " + WeltarenUtils.generateClientId(mHost) + " "));
		assertEquals(List.of("onClosePopup"), mEvents);

		Weltaren.showPopup(mHost, APP_ID);
		showIncentivisedPopup();
	}

	@Test
	public void videoPopupOpensTheVideoOffersClickUrl() throws Exception {
		Weltaren.showPopup(mHost, APP_ID, WeltarenAdType.VIDEO);
		Intent intent = awaitStarted(mHost);
		ActivityController<OfferPopupActivity> popup = launch(intent, OfferPopupActivity.class);

		assertTrue(intent.getStringExtra("clickURL").startsWith("http://127.0.0.1:" + mPort + "/landingURL.jsf?a=2&"));
		WebView webView = views(windowOf(popup), WebView.class).get(0);
		assertEquals(intent.getStringExtra("clickURL"), shadowOf(webView).getLastLoadedUrl());

		// the page goes on when the popup comes back, and a recreated popup shows the offer again
		popup.pause().resume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
		popup.recreate();
		assertEquals(intent.getStringExtra("clickURL"),
				shadowOf(views(windowOf(popup), WebView.class).get(0)).getLastLoadedUrl());
	}

	@Test
	public void nonIncentivisedPopupShowsTheOfferAndItsRatingsStars() throws Exception {
		Weltaren.showNonIncentivisedPopup(mHost, APP_ID);
		ActivityController<OfferNonIncentiveAppDescrptionPopupActivity> popup = launch(awaitStarted(mHost),
				OfferNonIncentiveAppDescrptionPopupActivity.class);

		assertTrue(texts(windowOf(popup)).containsAll(List.of("Puzzle Garden",
				"Relaxing puzzles in a blooming garden.", "Install")));
		// a ranking of 3.6: three full stars and one empty one
		int fullStars = 0;
		int emptyStars = 0;
		for (ImageView imageView : views(windowOf(popup), ImageView.class)) {
			if (imageView.getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				fullStars += bitmap == WeltarenAssets.OFFER_STAR_FULL_ICON.getBitmap() ? 1 : 0;
				emptyStars += bitmap == WeltarenAssets.OFFER_STAR_EMPTY_ICON.getBitmap() ? 1 : 0;
			}
		}
		assertEquals(3, fullStars);
		assertEquals(1, emptyStars);
	}

	@Test
	public void eachPreferredImageLayoutOpens() throws Exception {
		List<String> layouts = List.of("LONG", "WIDE", "SQUARE");
		for (String layout : layouts) {
			mData.setProperty("offer.1.preferredImgLayout", layout);
			Weltaren.showPopup(mHost, APP_ID);
			Intent intent = awaitStarted(mHost);
			assertEquals(layouts.indexOf(layout), intent.getIntExtra("IS_PREFERRED_IMG_LAYOUT_EXTRA", -1));
			ActivityController<OfferIncentiveAppDescrptionPopupActivity> popup = launch(intent,
					OfferIncentiveAppDescrptionPopupActivity.class);
			assertTrue(texts(windowOf(popup)).contains("Castle Builder"));
			if (layout.equals("SQUARE")) {
				// half a second on, the close button moves from the popup frame to the window
				shadowOf(popup.get().getMainLooper()).idleFor(Duration.ofMillis(500));
				ImageButton closeButton = views(windowOf(popup), ImageButton.class).get(0);
				assertSame(windowOf(popup), closeButton.getParent());
			}
			popup.pause();
		}
	}

	@Test
	public void landscapeAndEachAnimationOpen() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		for (AnimationType animation : AnimationType.values()) {
			Weltaren.showPopup(mHost, APP_ID, null, animation);
			ActivityController<OfferIncentiveAppDescrptionPopupActivity> popup = showIncentivisedPopup();
			assertTrue(texts(windowOf(popup)).contains("Castle Builder"));
			assertTrue(windowOf(popup).getLayoutAnimation() != null);
			popup.pause();
		}
	}

	@Test
	public void noOfferOfTheAskedTypeIsReportedAndFreesTheUi() throws Exception {
		Weltaren.showNonIncentivisedPopup(mHost, APP_ID, WeltarenAdType.VIDEO);
		await(() -> !mEvents.isEmpty());

		assertEquals(List.of("onError API_ERROR_NO_OFFERS"), mEvents);
		assertEquals(GlobalState.UIState.NOT_SHOWING_AD, GlobalState.sUIState);
	}

	@Test
	public void secondPopupWhileOneShowsIsRefused() throws Exception {
		Weltaren.showPopup(mHost, APP_ID);
		Weltaren.showNonIncentivisedPopup(mHost, APP_ID);

		assertEquals(List.of("onError API_ERRROR_ALREADY_SHOWING_OFFER"), mEvents);
		showIncentivisedPopup();
	}
}
