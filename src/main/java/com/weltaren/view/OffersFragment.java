/*
 * Builds the offers page in code: a top bar, and below it a scrolling list of offer rows. refresh
 * builds the request URL from the arguments that newInstance stored, fetches the JSON, and
 * replaces the rows with one per offer. Failures and empty lists go to the event listener as
 * errors. The holding activity must be an OfferWallActivity that implements
 * MenuFragment.MenuListener, because both the menu-icon tap and the row taps cast to these types.
 */
package com.weltaren.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenError;
import com.weltaren.WeltarenServer;
import com.weltaren.WeltarenUtils;
import com.weltaren.imagecache.UrlImageViewHelper;
import com.weltaren.model.WeltarenOffer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * The offer wall's offers page: a top bar with the menu icon, over the list of the wall's offers
 * as the server gives them. A tapped offer goes to {@link OfferWallActivity#offerWallItemClicked}.
 */
public class OffersFragment extends Fragment {

	/**
	 * Used only for verbose logging.
	 */
	private static final String TAG = "OffersFragment";
	private static final String TOP_BAR_COLOR = "#ff3c4548";
	private static final String OFFER_TEXT_COLOR = "#ff5b5b5b";
	private static final String DIVIDER_COLOR = "#ffdddddd";
	// the offer image's side and the credits image's side, as shares of the screen
	private static final float OFFER_IMAGE_SIZE = 0.15f;
	private static final float CREDITS_IMAGE_SIZE = 0.06f;

	/**
	 * Created in onCreateView and rebuilt on each successful refresh; refresh needs it to exist
	 * before its response arrives.
	 */
	private LinearLayout mOffersList;

	/**
	 * Every argument stored here is read back in refresh; a fragment created any other way has no
	 * arguments, and refresh would throw.
	 */
	public static OffersFragment newInstance(String appId, String clientId, String advertiserId,
			String customParams, String usrStat, String level) {
		OffersFragment fragment = new OffersFragment();
		Bundle arguments = new Bundle();
		arguments.putString(OfferPopupActivity.APP_ID_EXTRA, appId);
		arguments.putString(OfferPopupActivity.CLIENT_ID_EXTRA, clientId);
		arguments.putString("ADVERTISER_ID_EXTRA", advertiserId);
		arguments.putString("CUSTOM_PARAMS_EXTRA", customParams);
		arguments.putString("USR_STAT_EXTRA", usrStat);
		arguments.putString("LEVEL_EXTRA", level);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a RelativeLayout, as TermsFragment's page, fills the pane's width
		RelativeLayout view = new RelativeLayout(getActivity());

		// The generated id lets the scroll view be placed below the top bar with
		// RelativeLayout.BELOW.
		RelativeLayout topBar = new RelativeLayout(getActivity());
		topBar.setBackgroundColor(Color.parseColor(TOP_BAR_COLOR));
		topBar.setId(WeltarenUtils.generateViewId());
		ImageView menuImageView = new ImageView(getActivity());
		// The icon is half the bar's height on each side: a 112 px bar gives a 56 px icon.
		RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(
				WeltarenUtils.sActionBarHeight / 2, WeltarenUtils.sActionBarHeight / 2);
		menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuImageView.setImageBitmap(WeltarenAssets.MENU_ICON.getBitmap());
		menuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MenuFragment.MenuListener) getActivity()).onClickedMenuIcon();
			}
		});
		topBar.addView(menuImageView, menuImageViewLayoutParams);
		view.addView(topBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				WeltarenUtils.sActionBarHeight));

		ScrollView scrollView = new ScrollView(getActivity());
		mOffersList = new LinearLayout(getActivity());
		mOffersList.setOrientation(LinearLayout.VERTICAL);
		// This grey colour is what shows through the one-pixel gaps between the white rows.
		mOffersList.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
		scrollView.addView(mOffersList);
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
		view.addView(scrollView, scrollViewLayoutParams);

		// Runs after mOffersList exists, so the response always has a list to fill.
		refresh();
		return view;
	}

	/**
	 * Loads the wall's offers from the server again.
	 */
	public void refresh() {
		Bundle arguments = getArguments();
		// The first null, the trailing null and -1 fill parameters that the offer wall request
		// leaves empty; the other arguments come from newInstance.
		String url = WeltarenUtils.getFinalAdRequestUrl(getActivity(), WeltarenUtils.GET_OFFER_WALL_URL_FORMAT, null,
				arguments.getString(OfferPopupActivity.APP_ID_EXTRA),
				arguments.getString(OfferPopupActivity.CLIENT_ID_EXTRA), arguments.getString("CUSTOM_PARAMS_EXTRA"),
				arguments.getString("USR_STAT_EXTRA"), arguments.getString("LEVEL_EXTRA"),
				arguments.getString("ADVERTISER_ID_EXTRA"), null, -1);
		if (Weltaren.verbose) {
			Log.i(TAG, "offer wall url: " + url);
		}
		WeltarenServer.doGetJSON(getActivity(), url, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				// The response can arrive after the fragment has been detached; building rows then
				// would use a null getActivity().
				if (!isAdded()) {
					return;
				}
				try {
					// A missing key throws, which lands in the catch below as API_ERROR_SERVER.
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					// "http:" is put before the server's value, so the resulting URL always starts
					// with that scheme.
					String creditImgURl = "http:" + json.getString("creditsUrlImg");

					// Cleared only once the keys above have been read, so a response missing them
					// leaves the old rows in place.
					mOffersList.removeAllViews();
					for (int i = 0; i < offers.length(); i++) {
						// the list's background shows between the rows as a divider
						LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// The one-pixel gap below each row lets the list's grey background show as
						// a divider.
						rowLayoutParams.bottomMargin = 1;
						mOffersList.addView(createOfferRow(new WeltarenOffer(offers.getJSONObject(i), creditsSingular,
								creditsPlural, creditImgURl)), rowLayoutParams);
					}
					// The list is then empty, because of the removeAllViews above. An empty list
					// is still shown, and only the error is reported.
					if (offers.length() == 0) {
						reportError(WeltarenError.API_ERROR_NO_OFFERS);
					}
				} catch (Exception e) {
					// An exception part way through the loop leaves the rows built so far on
					// screen, and the whole response is reported as a server error.
					if (Weltaren.verbose) {
						e.printStackTrace();
					}
					reportError(WeltarenError.API_ERROR_SERVER);
				}
			}

			@Override
			public void error(Exception e) {
				if (Weltaren.verbose) {
					e.printStackTrace();
				}
				reportError(WeltarenError.API_ERROR_SERVER);
			}
		});
	}

	/**
	 * Does nothing when no event listener is registered.
	 */
	private void reportError(WeltarenError error) {
		if (Weltaren.getEventListener() != null) {
			Weltaren.getEventListener().onError(error);
		}
	}

	/**
	 * A row: the offer's image, its title, and its credits with the credits name and image, or,
	 * for an accumulation offer, its points with the accumulation icon.
	 */
	private View createOfferRow(final WeltarenOffer offer) {
		// Two percent of the screen, used around the row and on each side of the title.
		int padding = (int) WeltarenUtils.getScreenPercentPixels(0.02f);
		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(Color.WHITE);

		int imageSize = (int) WeltarenUtils.getScreenPercentPixels(OFFER_IMAGE_SIZE);
		ImageView offerImageView = new ImageView(getActivity());
		offerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// No default image, callback or inset; the image view stays blank until the bitmap
		// arrives, and stays blank for good if the download fails.
		UrlImageViewHelper.setUrlDrawable(offerImageView, offer.getSquareImageUrl(), 0, null, null);
		row.addView(offerImageView, new LinearLayout.LayoutParams(imageSize, imageSize));

		TextView titleTextView = new TextView(getActivity());
		titleTextView.setText(offer.getTitle());
		titleTextView.setTextColor(Color.parseColor(OFFER_TEXT_COLOR));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.OFFERWALL_OFFER_ITEM_TEXT));
		titleTextView.setPadding(padding, 0, padding, 0);
		// With a width of 0 and a weight of 1, the title takes all the width the images and
		// credits leave.
		row.addView(titleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		int creditsImageSize = (int) WeltarenUtils.getScreenPercentPixels(CREDITS_IMAGE_SIZE);
		ImageView creditsImageView = new ImageView(getActivity());
		TextView creditsTextView = new TextView(getActivity());
		DecimalFormat decimalFormat = new DecimalFormat();
		// Whole amounts print without a decimal point, so 25.0 shows as "25" and 2.5 as "2.5".
		decimalFormat.setDecimalSeparatorAlwaysShown(false);
		// Accumulation offers show a bundled icon and their point count; all other offers load a
		// currency image from a URL and show their credits.
		if (offer.getIsOfferForAccumulation()) {
			creditsImageView.setImageBitmap(WeltarenAssets.OFFER_ACCUMULATION_ICON.getBitmap());
			creditsTextView.setText(decimalFormat.format(offer.getAccumulationOfferPoints()) + "\n"
					+ offer.getCreditsName());
			creditsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.OFFERWALL_ACCUMUlATION_DESC_TEXT));
		} else {
			UrlImageViewHelper.setUrlDrawable(creditsImageView, offer.getCurrencyImageUrl(), 0, null, null);
			creditsTextView.setText(decimalFormat.format(offer.getCredits()) + "\n" + offer.getCreditsName());
			creditsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.OFFERWALL_OFFER_ITEM_TEXT));
		}
		creditsTextView.setTextColor(Color.parseColor(OFFER_TEXT_COLOR));
		creditsTextView.setGravity(Gravity.CENTER);
		row.addView(creditsImageView, new LinearLayout.LayoutParams(creditsImageSize, creditsImageSize));
		row.addView(creditsTextView);

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the centre of the row on screen: a 720 by 120 row whose top-left is at
				// (0, 300) gives (360, 360).
				int[] clickPoint = new int[2];
				v.getLocationOnScreen(clickPoint);
				clickPoint[0] += v.getWidth() / 2;
				clickPoint[1] += v.getHeight() / 2;
				((OfferWallActivity) getActivity()).offerWallItemClicked(offer, clickPoint);
			}
		});

		return row;
	}
}
