package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenSponsoredBy;
import com.weltaren.view.OfferPopupActivity;
import com.weltaren.view.SponsoredByDialogActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class SponsoredByTest extends WeltarenTestCase {

	private final List<Object> mSponsoredByResults = new ArrayList<>();

	private final WeltarenSposnoredByListener mSponsoredByListener = new WeltarenSposnoredByListener() {

		@Override
		public void onReady(WeltarenSponsoredBy sponsoredByObject) {
			mSponsoredByResults.add(sponsoredByObject);
		}

		@Override
		public void onError(WeltarenError error) {
			mSponsoredByResults.add(error);
		}
	};

	@Test
	public void sponsoredByObjectComesFromTheServerAndShowsInAPopup() throws Exception {
		Weltaren.getSponsoredBy(mHost, APP_ID, mSponsoredByListener, false);
		await(() -> !mSponsoredByResults.isEmpty());
		WeltarenSponsoredBy sponsoredBy = (WeltarenSponsoredBy) mSponsoredByResults.get(0);
		assertEquals("Racer Studios", sponsoredBy.getBrandName());
		assertEquals("Gems", sponsoredBy.getTokenName());
		assertEquals(5, sponsoredBy.getTokenAmount(), 0);
		assertEquals(WeltarenAdType.VIDEO, sponsoredBy.getAdType());
		assertTrue(sponsoredBy.getClickUrl().startsWith("http://127.0.0.1:" + mPort + "/landingURL.jsf?a=2&"));

		Weltaren.showSponsoredBy(mHost, APP_ID, sponsoredBy);
		Intent popup = awaitStarted(mHost);
		assertEquals(OfferPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(sponsoredBy.getClickUrl(), popup.getStringExtra("clickURL"));
	}

	@Test
	public void showingNoSponsoredByObjectIsRefusedAndFreesTheUi() {
		Weltaren.showSponsoredBy(mHost, APP_ID, null);

		assertEquals(List.of("onError ERROR_SPONSORED_BY_OBJECT_INVALID"), mEvents);
		assertEquals(GlobalState.UIState.NOT_SHOWING_AD, GlobalState.sUIState);
	}

	@Test
	public void defaultDialogShowsTheBrandAndItsButtonsOpenOrClose() throws Exception {
		Weltaren.getSponsoredBy(mHost, APP_ID, mSponsoredByListener, true);
		Intent dialogIntent = awaitStarted(mHost);
		ActivityController<SponsoredByDialogActivity> dialog = launch(dialogIntent, SponsoredByDialogActivity.class);
		View content = dialog.get().findViewById(android.R.id.content);
		assertTrue(texts(content).contains("Racer Studios gives you 5 Gems"));
		assertEquals(96, ((Bitmap) dialogIntent.getParcelableExtra("SPONSORED_BY_BRAND_IMG_EXTRA")).getWidth());

		List<Button> buttons = views(content, Button.class);
		buttons.get(1).performClick();
		assertTrue(dialog.get().isFinishing());
		assertEquals(OfferPopupActivity.class.getName(), awaitStarted(mHost).getComponent().getClassName());

		GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
		Weltaren.getSponsoredBy(mHost, APP_ID, mSponsoredByListener, true);
		dialog = launch(awaitStarted(mHost), SponsoredByDialogActivity.class);
		views(dialog.get().findViewById(android.R.id.content), Button.class).get(0).performClick();
		assertTrue(dialog.get().isFinishing());
		assertEquals(GlobalState.UIState.NOT_SHOWING_AD, GlobalState.sUIState);
		assertEquals(List.of("onClosePopup"), mEvents);
	}

	@Test
	public void missingBrandImageOrSponsoredOfferIsReported() throws Exception {
		mData.setProperty("offer.2.brandImage", "missing.png");
		Weltaren.getSponsoredBy(mHost, APP_ID, mSponsoredByListener, true);
		await(() -> !mEvents.isEmpty());
		assertEquals(List.of("onError API_ERROR_FAILED_LOADING_ASSETS"), mEvents);
		assertEquals(GlobalState.UIState.NOT_SHOWING_AD, GlobalState.sUIState);

		mData.remove("offer.2.brandImage");
		Weltaren.getSponsoredBy(mHost, APP_ID, mSponsoredByListener, true);
		await(() -> !mSponsoredByResults.isEmpty());
		assertEquals(List.of(WeltarenError.API_ERROR_NO_OFFERS), mSponsoredByResults);
	}
}
