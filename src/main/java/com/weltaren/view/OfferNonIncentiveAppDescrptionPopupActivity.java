/*
 * Shows a non-incentive app offer as a popup built entirely in code, with a banner image over an
 * info band holding the icon, title, description, star rating and an accept button.
 * initComponentsChild creates the views, and layoutData and both orientation layouts then read and
 * configure them. So it must run before those methods, or they would dereference null views. The
 * offer data (mOffer) and the containers (mContentView, mPopupFrame, mWindowView, mCloseButton)
 * are inherited from AbstractOfferAppDescriptionPopupActivity. setDrawablesFromUrl starts the
 * image loads through UrlImageViewHelper, choosing the banner URL by screen orientation, and the
 * accept and close listeners end the flow by opening the offer or reporting the view time and
 * finishing.
 */
package com.weltaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.weltaren.imagecache.InsetInformation;
import com.weltaren.imagecache.UrlImageViewHelper;
import com.weltaren.model.WeltarenImgLayout;

import java.text.DecimalFormat;

public class OfferNonIncentiveAppDescrptionPopupActivity extends AbstractOfferAppDescriptionPopupActivity {

	/**
	 * Log tag; every log call in this class sits behind a Weltaren.verbose check.
	 */
	private static final String TAG = "OfferNonIncentiveAppDescrptionPopupActivity";

	/**
	 * Banner image; it fills the top half of the content and gets its drawable from the long or
	 * wide offer URL.
	 */
	private ImageView mOfferImageView;
	/**
	 * Square app icon. It takes view id 1, which the title, description and rating views are
	 * placed RIGHT_OF.
	 */
	private ImageView mOfferIconImageView;
	/**
	 * Created alongside the other views but never added to a layout; stars come from
	 * getRankingImageView instead.
	 */
	private ImageView mOfferRatingImageView;
	/**
	 * Offer title. It takes id 2, which the description is placed BELOW.
	 */
	private TextView mOfferTitleTextView;
	/**
	 * Offer description. It takes id 5, which the rating stars are placed BELOW.
	 */
	private TextView mOfferDescriptionTextView;

	@Override
	void initComponentsChild(Context context) {
		mOfferImageView = new ImageView(context);
		mOfferIconImageView = new ImageView(context);
		mOfferRatingImageView = new ImageView(context);
		mOfferTitleTextView = new TextView(context);
		mOfferDescriptionTextView = new TextView(context);
		mActionButton = new Button(context);
	}

	@Override
	protected void layoutData(WeltarenImgLayout weltarenImgLayout) {
		// load offer icon and image
		setDrawablesFromUrl();

		mOfferTitleTextView.setText(mOffer.getTitle());
		mOfferDescriptionTextView.setText(mOffer.getDescription());

		if (Weltaren.verbose) {
			Log.i(TAG, "offer.getDescription() " + mOffer.getDescription());
		}
		if (Weltaren.verbose) {
			Log.i(TAG, "offer.getCurrencyImageUrl() " + mOffer.getCurrencyImageUrl());
		}

		DecimalFormat df = new DecimalFormat();
		df.setDecimalSeparatorAlwaysShown(false);

		// Uses the localised accept label, falling back to the built-in default for the same key
		// when no localisation is found.
		mActionButton.setText(WeltarenLocalisation.getLocalisedString("NON_INCENT_ACCEPT_BUTTON", WeltarenLocalisation
				.getDefaultValueForKey("NON_INCENT_ACCEPT_BUTTON")));

		// Set onClick listeners to activate buttons
		mActionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the field mOffer at click time, so it opens whatever offer the activity
				// holds when tapped.
				openOffer(mOffer);
			}
		});

		// close button
		mCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports how long the popup was shown, in milliseconds, before closing. For
				// example, opened at 10000 and closed at 13500 reports 3500. The report is made
				// before finish() so the timing covers the full visible period.
				WeltarenUtils.internalClosedOffer(getApplicationContext(), mAppId, mClientId, System.currentTimeMillis()
						- mOpenTime);

				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setDrawablesFromUrl() {
		String sqrImgUrl = mOffer.getSquareImageUrl();
		String longImageUrl = mOffer.getLongImageUrl();
		String wideImageUrl = mOffer.getWideImageUrl();

		if (Weltaren.verbose) {
			Log.i(TAG, "sqrImgUrl " + sqrImgUrl);
		}

		// Passes no inset, so the icon is loaded without padding.
		UrlImageViewHelper.setUrlDrawable(mOfferIconImageView, sqrImgUrl, 0, null, null);

		// In landscape the long image is preferred. Any other orientation prefers the wide image.
		if (Configuration.ORIENTATION_LANDSCAPE == getScreenOrientation()) {

			// TextUtils.isEmpty covers both null and "", so the equals call below never runs on
			// null.
			if (TextUtils.isEmpty(longImageUrl) || longImageUrl.equals("http://static.weltaren.com/upload/null")) {
				longImageUrl = wideImageUrl;

				if (Weltaren.verbose) {
					Log.i(TAG, "long image url invalid, trying to use wide image url");
				}
			}

			// Insets scale with the stored display width and use integer division. For example, a
			// width of 1920 gives 213 px left/right and 320 px top/bottom around the long image.
			int leftRightPadding = WeltarenUtils.sDisplayWidth / 9;
			int topBottomPadding = WeltarenUtils.sDisplayWidth / 6;
			InsetInformation inset = new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);

			UrlImageViewHelper.setUrlDrawable(mOfferImageView, longImageUrl, 0, null, inset);

			if (Weltaren.verbose) {
				Log.i(TAG, "longImageUrl " + longImageUrl);
			}
		} else {

			if (TextUtils.isEmpty(wideImageUrl) || wideImageUrl.equals("http://static.weltaren.com/upload/null")) {
				wideImageUrl = longImageUrl;

				if (Weltaren.verbose) {
					Log.i(TAG, "wide image url invalid, trying to use long image url");
				}
			}

			// Smaller fractions are used than in landscape. For example, a width of 1080 gives 90
			// px left/right and 60 px top/bottom around the wide image.
			int leftRightPadding = WeltarenUtils.sDisplayWidth / 12;
			int topBottomPadding = WeltarenUtils.sDisplayWidth / 18;
			InsetInformation inset = new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
			UrlImageViewHelper.setUrlDrawable(mOfferImageView, wideImageUrl, 0, null, inset);

			if (Weltaren.verbose) {
				Log.i(TAG, "wideImageUrl " + wideImageUrl);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private RelativeLayout getRankingImageView(int starSize) {

		float ranking = mOffer.getRanking();

		// Truncates toward zero. For example, 3.6 gives fullRanking 3 and fractionRanking of about
		// 0.6.
		int fullRanking = (int) ranking;
		float fractionRanking = ranking - ((int) ranking);

		RelativeLayout rankingView = new RelativeLayout(getApplicationContext());

		LinearLayout internalStarsView = new LinearLayout(getApplicationContext());

		LinearLayout.LayoutParams internalStarsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		internalStarsView.setLayoutParams(internalStarsParams);

		LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starSize, starSize);
		// The gap after each star is a tenth of its size. For example, starSize 48 gives a 4 px
		// right margin.
		starParams.setMargins(0, 0, starSize / 10, 0);

		for (int i = 0; i < fullRanking; i++) {
			internalStarsView.addView(getStarImageView(starParams, true));
		}

		// Fractions from 0.25 up to (but not including) 0.75 add an empty-star icon, 0.75 and
		// above round up to an extra full star, and below 0.25 adds nothing. Thus 3.6 shows 3 full
		// stars plus an empty one, 3.8 shows 4 full stars, and 3.1 shows 3.
		if (fractionRanking >= 0.25 && fractionRanking < 0.75) {
			internalStarsView.addView(getStarImageView(starParams, false));
		} else if (fractionRanking >= 0.75) {
			internalStarsView.addView(getStarImageView(starParams, true));
		}

		rankingView.addView(internalStarsView);

		return rankingView;

	}

	@SuppressWarnings("deprecation")
	private ImageView getStarImageView(LinearLayout.LayoutParams starParams, boolean isFullStar) {

		ImageView starIV = new ImageView(getApplicationContext());
		starIV.setImageBitmap(isFullStar ? WeltarenAssets.OFFER_STAR_FULL_ICON.getBitmap() : WeltarenAssets.OFFER_STAR_EMPTY_ICON
				.getBitmap());
		starIV.setLayoutParams(starParams);

		return starIV;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void layoutLandscapeAppInstallOffer(Context context) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		// The popup leaves a 10% border split evenly across both sides. For example, 1920x1080
		// gives margins of 192 and 108, a 1728x972 frame, and offsets of 96 and 54 on each side.
		int marginWidth = (int) (width - (width * .9));
		int marginHeight = (int) (height - (height * .9));

		int frameWidth = width - marginWidth;
		int frameHeight = height - marginHeight;

		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
		popupFrameLayoutParams.setMargins(marginWidth / 2, marginHeight / 2, marginWidth / 2, marginHeight / 2);

		// Creating source frame
		FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(-3, -3);

		mContentView.setBackgroundColor(Color.WHITE);
		mContentView.setOrientation(LinearLayout.VERTICAL);

		contetLayoutParams.width = width - marginWidth;
		contetLayoutParams.height = height - marginHeight;

		LinearLayout imageLayout = new LinearLayout(context);
		// A zero height with weight 1, set here and on offerInfoLayoutParams, makes the vertical
		// LinearLayout split its height evenly between the image band and the info band.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		imageLayoutParams.weight = 1;

		// setup image
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;

		// CENTER_CROP fills the band and crops any overflow, so the banner keeps its aspect ratio.
		mOfferImageView.setScaleType(ScaleType.CENTER_CROP);
		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		int[] colors = { 0xff295476, 0xff608593 };

		LinearLayout offerInfoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.weight = 1;
		offerInfoLayoutParams.setMargins(2, 2, 2, 2);
		offerInfoLayout.setOrientation(LinearLayout.HORIZONTAL);

		Drawable[] layers = new Drawable[2];

		// Two gradients over the same two colours run in opposite directions and are stacked in a
		// LayerDrawable, which draws layers[1] over layers[0].
		GradientDrawable backgroundTop = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

		GradientDrawable backgroundBottom = new GradientDrawable(Orientation.RIGHT_LEFT, colors);
		backgroundBottom.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

		layers[0] = backgroundTop;
		layers[1] = backgroundBottom;

		LayerDrawable layerList = new LayerDrawable(layers);

		offerInfoLayout.setBackgroundDrawable(layerList);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// Each half starts at half the content width and also has weight 1, so the two halves
		// share the row's width.
		LinearLayout.LayoutParams infoLeftLayoutLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.width / 2, LayoutParams.WRAP_CONTENT);

		infoLeftLayoutLayoutParams.weight = 1;
		infoLeftLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		// Icon side is 30% of the display height. For example, a height of 1080 gives 324 px.
		int iconImageWidth = (int) (height * 0.30);

		infoLeftLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);

		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(iconImageWidth,
				iconImageWidth);
		mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
		// The RelativeLayout rules below refer to the ids 1, 2 and 5 set on these views, so
		// changing an id requires updating every rule that names it.
		mOfferIconImageView.setId(1);

		mOfferTitleTextView.setTextColor(Color.WHITE);
		mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		offerTitleTextViewLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);

		// Sizes are given in raw pixels, computed by WeltarenUtils.getScreenPercentPixels from the
		// screen, so text scales with the display rather than with density settings.
		mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
		mOfferTitleTextView.setId(2);
		mOfferTitleTextView.setMaxLines(3);
		mOfferTitleTextView.setEllipsize(TruncateAt.END);

		mOfferDescriptionTextView.setTextColor(Color.WHITE);
		mOfferDescriptionTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.BELOW, 2);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		offerDescriptionTextViewLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);

		mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_SMALL_TEXTS));
		mOfferDescriptionTextView.setId(5);
		mOfferDescriptionTextView.setMaxLines(3);
		// Fixing the description at exactly three lines keeps its height constant, so the stars
		// placed below it stay in the same spot for short and long texts.
		mOfferDescriptionTextView.setMinLines(3);
		mOfferDescriptionTextView.setEllipsize(TruncateAt.END);

		// Star size is 2.5% of the display width. For example, a width of 1920 gives 48 px stars.
		int starSize = (int) (width * 0.025);

		RelativeLayout ratingsView = getRankingImageView(starSize);

		RelativeLayout.LayoutParams rankingViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rankingViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
		rankingViewParams.addRule(RelativeLayout.BELOW, 5);
		// Indents the stars like the text (content height / 24) and adds a small top gap (content
		// height / 32). For example, 972 gives 40 px and 30 px.
		rankingViewParams.setMargins(contetLayoutParams.height / 24, contetLayoutParams.height / 32, 0, 0);
		ratingsView.setLayoutParams(rankingViewParams);

		LinearLayout priceTermLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceTermLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
		priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, 3);

		RelativeLayout infoRightLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams infoRightLayoutLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.width / 2, LayoutParams.WRAP_CONTENT);
		infoRightLayoutLayoutParams.setMargins(0, 0, contetLayoutParams.height / 24, 0);

		infoRightLayoutLayoutParams.weight = 1;
		infoRightLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mActionButton.setTypeface(Typeface.SANS_SERIF);
		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mActionButton.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));
		// Horizontal padding is a sixth of the content width and vertical padding is a
		// twenty-fourth of its height. For example, 1728x972 gives 288 px and 40 px.
		mActionButton.setPadding(contetLayoutParams.width / 6, contetLayoutParams.height / 24, contetLayoutParams.width / 6,
				contetLayoutParams.height / 24);
		mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN));
		mActionButton.setTextColor(Color.BLACK);
		actionButtonLayoutParams.topMargin = contetLayoutParams.height / 24;
		// Centres the button both ways inside the right half of the info band.
		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// The window view fills the screen while mPopupFrame is inset inside it by the margins
		// computed above.
		mWindowView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		mCloseButton.setBackgroundColor(Color.TRANSPARENT);
		mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		mCloseButton.setScaleType(ScaleType.FIT_XY);
		// The close button is a square 15% of the display height, pinned to the top-right with a
		// quarter of each margin. For example, 1920x1080 gives a 162 px button offset 27 px from
		// the top and 48 px from the right.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (height * 0.15),
				(int) (height * 0.15), Gravity.RIGHT | Gravity.TOP);
		closeButtonLayoutParams.setMargins(0, marginHeight / 4, marginWidth / 4, 0);
		mCloseButton.setLayoutParams(closeButtonLayoutParams);

		// layout
		mActionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutParams);
		mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
		mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		mOfferDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
		mContentView.setLayoutParams(contetLayoutParams);
		mPopupFrame.setLayoutParams(popupFrameLayoutParams);

		// Add children
		imageLayout.addView(mOfferImageView);
		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(mOfferIconImageView);
		infoLeftLayout.addView(ratingsView);
		infoLeftLayout.addView(mOfferTitleTextView);
		infoLeftLayout.addView(mOfferDescriptionTextView);
		infoRightLayout.addView(mActionButton);
		// Adding the image band first puts it above the info band in the vertical content layout.
		mContentView.addView(imageLayout);
		mContentView.addView(offerInfoLayout);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void layoutPortraitAppInstallOffer(Context context) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		int marginWidth = (int) (width - (width * .9));
		int marginHeight = (int) (height - (height * .9));

		int frameWidth = width - marginWidth;
		int frameHeight = height - marginHeight;

		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
		popupFrameLayoutParams.setMargins(marginWidth / 2, marginHeight / 2, marginWidth / 2, marginHeight / 2);

		// Creating source frame
		FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(-3, -3);

		mContentView.setBackgroundColor(Color.WHITE);
		mContentView.setOrientation(LinearLayout.VERTICAL);

		contetLayoutParams.width = width - marginWidth;
		contetLayoutParams.height = height - marginHeight;

		LinearLayout imageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		imageLayoutParams.weight = 1;

		// setup image
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;

		mOfferImageView.setScaleType(ScaleType.CENTER_CROP);
		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		int[] colors = { 0xff295476, 0xff608593 };

		// Unlike landscape, the info band here is a RelativeLayout, so its two blocks are stacked
		// with a BELOW rule instead of sitting side by side.
		RelativeLayout offerInfoLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.setMargins(2, 2, 2, 2);

		offerInfoLayoutParams.weight = 1;

		Drawable[] layers = new Drawable[2];

		GradientDrawable backgroundTop = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
		backgroundTop.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

		GradientDrawable backgroundBottom = new GradientDrawable(Orientation.RIGHT_LEFT, colors);
		backgroundBottom.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

		layers[0] = backgroundTop;
		layers[1] = backgroundBottom;

		LayerDrawable layerList = new LayerDrawable(layers);

		offerInfoLayout.setBackgroundDrawable(layerList);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// Id 4 exists so infoRightLayout can be placed BELOW this block.
		infoLeftLayout.setId(4);
		RelativeLayout.LayoutParams infoLeftLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		infoLeftLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		// The icon is 15% of the display height and centred vertically in its block. For example,
		// a height of 1920 gives 288 px.
		int iconImageWidth = (int) (height * 0.15);

		// Margins scale with the content width. For example, 972 / 24 gives 40 px on the left, top
		// and right.
		infoLeftLayoutLayoutParams.setMargins(contetLayoutParams.width / 24, contetLayoutParams.width / 24,
				contetLayoutParams.width / 24, 0);

		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(iconImageWidth,
				iconImageWidth);
		offerIconImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
		mOfferIconImageView.setId(1);

		mOfferTitleTextView.setTextColor(Color.WHITE);
		mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF);
		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		// Adds a small top offset of content height / 128. For example, 1728 gives 13 px.
		offerTitleTextViewLayoutParams.setMargins(contetLayoutParams.width / 24, contetLayoutParams.height / 128, 0, 0);
		mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
		mOfferTitleTextView.setId(2);

		mOfferDescriptionTextView.setTextColor(Color.WHITE);
		mOfferDescriptionTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.BELOW, 2);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		offerDescriptionTextViewLayoutParams.setMargins(contetLayoutParams.width / 24, 0, 0, 0);

		mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_SMALL_TEXTS));
		mOfferDescriptionTextView.setId(5);
		mOfferDescriptionTextView.setMaxLines(3);
		mOfferDescriptionTextView.setMinLines(3);
		mOfferDescriptionTextView.setEllipsize(TruncateAt.END);

		// Uses the same 2.5% of width as landscape. For example, a width of 1080 gives 27 px
		// stars.
		int starSize = (int) (width * 0.025);

		RelativeLayout ratingsView = getRankingImageView(starSize);

		RelativeLayout.LayoutParams rankingViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rankingViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
		rankingViewParams.addRule(RelativeLayout.BELOW, 5);
		rankingViewParams.setMargins(contetLayoutParams.width / 24, contetLayoutParams.height / 64, 0, 0);
		ratingsView.setLayoutParams(rankingViewParams);

		RelativeLayout infoRightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams infoRightLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Reads the id set above, so setId(4) must happen before this rule is built.
		infoRightLayoutLayoutParams.addRule(RelativeLayout.BELOW, infoLeftLayout.getId());
		infoRightLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mActionButton.setTypeface(Typeface.SANS_SERIF);
		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mActionButton.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));

		// With a density multiplier of 1 or less, the button gets no vertical padding. Otherwise
		// the vertical padding is a forty-eighth of the content width. For example, a width of 972
		// gives 243 px horizontal and 20 px vertical padding.
		if (WeltarenUtils.DP_MULTPLIER <= 1) {
			mActionButton.setPadding(contetLayoutParams.width / 4, 0, contetLayoutParams.width / 4, 0);
		} else {
			mActionButton.setPadding(contetLayoutParams.width / 4, contetLayoutParams.width / 48, contetLayoutParams.width / 4,
					contetLayoutParams.width / 48);
		}

		mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN));
		mActionButton.setTextColor(Color.BLACK);

		// Equal top and bottom margins keep the button spaced from the text block above and the
		// popup edge below.
		actionButtonLayoutParams.topMargin = contetLayoutParams.width / 24;
		actionButtonLayoutParams.bottomMargin = contetLayoutParams.width / 24;
		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mWindowView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		mCloseButton.setBackgroundColor(Color.TRANSPARENT);
		mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		mCloseButton.setScaleType(ScaleType.FIT_XY);
		// Here the close button is sized from the display width, whereas landscape uses the
		// height. For example, a width of 1080 gives 162 px.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (width * 0.15),
				(int) (width * 0.15), Gravity.RIGHT | Gravity.TOP);
		closeButtonLayoutParams.setMargins(0, marginHeight / 4, marginWidth / 4, 0);
		mCloseButton.setLayoutParams(closeButtonLayoutParams);

		// layout
		mActionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutParams);
		mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		mOfferDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
		mContentView.setLayoutParams(contetLayoutParams);
		mPopupFrame.setLayoutParams(popupFrameLayoutParams);

		// Add children
		imageLayout.addView(mOfferImageView);
		// Only infoLeftLayout and infoRightLayout are children of the info band. The icon, title,
		// description and stars are all positioned inside infoLeftLayout by their id rules.
		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(mOfferIconImageView);
		infoLeftLayout.addView(mOfferTitleTextView);
		infoLeftLayout.addView(mOfferDescriptionTextView);
		infoLeftLayout.addView(ratingsView);

		infoRightLayout.addView(mActionButton);

		mContentView.addView(imageLayout);
		mContentView.addView(offerInfoLayout);

	}

	@Override
	void layoutLongAppImgAppInstallOffer(Context context) {
	}

	@Override
	void layoutWideAppImgAppInstallOffer(Context context) {

	}

	@Override
	void layoutSquareAppImgAppInstallOffer(Context context) {

	}

}
