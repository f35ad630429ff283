/*
 * Builds the whole card in the constructor, with every size taken as a share of the screen through
 * getScreenPercentPixels. The card is centred on a dimmed background, and the close button is
 * pinned to the view's top-right corner. The fields are final and created only once; callers fill
 * and wire them through the getters, and nothing here sets text, images or click listeners on
 * them.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenUtils;

/**
 * The view of OfferDescriptionActivity: an outlined card over the dimmed screen, with the offer's
 * image, title, rating, description, credits, price term and action button, and a close button.
 * The activity fills it through the getters.
 */
public class OfferItemDescriptionView extends FrameLayout {

	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int BORDER_COLOR = 0xFF00FFC6;
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
	private static final int TEXT_COLOR = 0xFF5B5B5B;
	private static final int BUTTON_COLOR = 0xFF00FFC6;
	/**
	 * The rating bar always shows five stars; its value has to be set through getOfferRatingBar.
	 */
	private static final int STAR_COUNT = 5;
	// sizes as shares of the screen
	private static final float MARGIN = 0.05f;
	private static final float OFFER_IMAGE_SIZE = 0.2f;
	private static final float ICON_SIZE = 0.06f;
	private static final float CLOSE_BUTTON_SIZE = 0.1f;

	private final ImageView mOfferImageView;
	private final TextView mOfferTitleTextView;
	private final TextView mOfferDescriptionTextView;
	private final RatingBar mOfferRatingBar;
	private final ImageView mOfferCurrencyImageView;
	private final TextView mOfferCreditTextView;
	private final ImageView mOfferPriceTermImageView;
	private final TextView mOfferPriceTextView;
	private final Button mActionButton;
	private final ImageButton mCloseButton;

	public OfferItemDescriptionView(Context context) {
		super(context);
		setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
		// Serves as the card's padding and its outer margin, and is divided for smaller gaps. With
		// integer division, a margin of 42 gives gaps of 21 for halves and 10 for quarters.
		int margin = (int) WeltarenUtils.getScreenPercentPixels(MARGIN);
		int iconSize = (int) WeltarenUtils.getScreenPercentPixels(ICON_SIZE);

		LinearLayout card = new LinearLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		card.setPadding(margin, margin, margin, margin);
		// The width fills the view less the margins; the height follows the content, and the card
		// is centred vertically as well.
		FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		cardLayoutParams.setMargins(margin, margin, margin, margin);
		addView(card, cardLayoutParams);

		// image, then the title over the rating
		LinearLayout headerLayout = new LinearLayout(context);
		// A LinearLayout is horizontal by default, so the image and the title block sit side by
		// side, centred on the same line.
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		int imageSize = (int) WeltarenUtils.getScreenPercentPixels(OFFER_IMAGE_SIZE);
		mOfferImageView = new ImageView(context);
		// Square, so one share of the screen sets both sides.
		headerLayout.addView(mOfferImageView, new LinearLayout.LayoutParams(imageSize, imageSize));
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setPadding(margin / 2, 0, 0, 0);
		mOfferTitleTextView = createTextView(context, WeltarenTextSizes.OFFER_ITEM_DESCRIPTION_VIEW_TEXTS);
		titleLayout.addView(mOfferTitleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// The small platform style, set as an indicator so the user cannot change the rating.
		mOfferRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		mOfferRatingBar.setNumStars(STAR_COUNT);
		mOfferRatingBar.setIsIndicator(true);
		titleLayout.addView(mOfferRatingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		headerLayout.addView(titleLayout);
		card.addView(headerLayout);

		mOfferDescriptionTextView = createTextView(context, WeltarenTextSizes.OFFER_ITEM_DESCRIPTION_VIEW_SMALL_TEXTS);
		// Only top and bottom padding, which separates the description from the header and the
		// terms row.
		mOfferDescriptionTextView.setPadding(0, margin / 2, 0, margin / 2);
		card.addView(mOfferDescriptionTextView);

		// credits, then the price term
		LinearLayout termsLayout = new LinearLayout(context);
		termsLayout.setGravity(Gravity.CENTER_VERTICAL);
		mOfferCurrencyImageView = new ImageView(context);
		termsLayout.addView(mOfferCurrencyImageView, new LinearLayout.LayoutParams(iconSize, iconSize));
		mOfferCreditTextView = createTextView(context, WeltarenTextSizes.OFFER_ITEM_DESCRIPTION_VIEW_TEXTS);
		// A quarter margin before the credits and a full margin after them separate the credits
		// from the price-term icon.
		mOfferCreditTextView.setPadding(margin / 4, 0, margin, 0);
		termsLayout.addView(mOfferCreditTextView);
		mOfferPriceTermImageView = new ImageView(context);
		termsLayout.addView(mOfferPriceTermImageView, new LinearLayout.LayoutParams(iconSize, iconSize));
		mOfferPriceTextView = createTextView(context, WeltarenTextSizes.OFFER_ITEM_DESCRIPTION_VIEW_SMALL_TEXTS);
		mOfferPriceTextView.setPadding(margin / 4, 0, 0, 0);
		termsLayout.addView(mOfferPriceTextView);
		card.addView(termsLayout);

		mActionButton = new Button(context);
		mActionButton.setTextColor(Color.BLACK);
		mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.OFFER_ITEM_DESCRIPTION_VIEW_BTN));
		// Replaces the platform button background with a rounded rectangle in BUTTON_COLOR.
		mActionButton.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, BUTTON_COLOR, 5));
		LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Half a margin between the terms row and the button.
		actionButtonLayoutParams.topMargin = margin / 2;
		card.addView(mActionButton, actionButtonLayoutParams);

		int closeButtonSize = (int) WeltarenUtils.getScreenPercentPixels(CLOSE_BUTTON_SIZE);
		mCloseButton = new ImageButton(context);
		mCloseButton.setBackgroundColor(Color.TRANSPARENT);
		mCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		// Added to this view rather than to the card, so it sits at the corner of the dimmed area
		// and draws over the card, since it is added after it.
		addView(mCloseButton, new FrameLayout.LayoutParams(closeButtonSize, closeButtonSize, Gravity.TOP
				| Gravity.RIGHT));
	}

	/**
	 * Gives every text view the same colour, and a text size in pixels taken as a share of the
	 * screen.
	 */
	private static TextView createTextView(Context context, float textSize) {
		TextView textView = new TextView(context);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(textSize));
		return textView;
	}

	public ImageView getOfferImageView() {
		return mOfferImageView;
	}

	public TextView getOfferTitleTextView() {
		return mOfferTitleTextView;
	}

	public TextView getOfferDescriptionTextView() {
		return mOfferDescriptionTextView;
	}

	public RatingBar getOfferRatingBar() {
		return mOfferRatingBar;
	}

	public ImageView getOfferCurrencyImageView() {
		return mOfferCurrencyImageView;
	}

	public TextView getOfferCreditTextView() {
		return mOfferCreditTextView;
	}

	public ImageView getOfferPriceTermImageView() {
		return mOfferPriceTermImageView;
	}

	public TextView getOfferPriceTextView() {
		return mOfferPriceTextView;
	}

	public Button getActionButton() {
		return mActionButton;
	}

	public ImageButton getCloseButton() {
		return mCloseButton;
	}
}
