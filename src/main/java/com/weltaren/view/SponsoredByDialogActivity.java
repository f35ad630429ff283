/*
 * Builds its whole screen in code: a dimmed full-screen window holding a white outlined panel with
 * the brand image, a localised text and two equal-width buttons. Everything it shows comes from
 * intent extras read in onCreate. The activity the offer opens on comes from a static field that
 * setPublisherActivity must fill first. Accepting finishes the dialog, frees the global UI state
 * and passes the stored request values to Weltaren.showSponsoredBy. Closing, by button or by back,
 * frees the UI state and notifies the event listener.
 */
package com.weltaren.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.GlobalState;
import com.weltaren.Weltaren;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenSponsoredBy;
import com.weltaren.view.animations.WeltarenAnimation;

import java.text.DecimalFormat;

/**
 * The SDK's own sponsored-by dialog: the brand's image and a text naming the brand and the
 * reward, with a button that opens the sponsored offer on the publisher's activity and one that
 * closes the dialog.
 */
public class SponsoredByDialogActivity extends Activity {

	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int BORDER_COLOR = 0xFF00FFC6;
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
	private static final int TEXT_COLOR = 0xFF5B5B5B;
	private static final int ACCEPT_BUTTON_COLOR = 0xFF00FFC6;
	private static final int CLOSE_BUTTON_COLOR = 0xFFCCCCCC;
	// sizes as shares of the screen
	private static final float MARGIN = 0.04f;
	private static final float BRAND_IMAGE_SIZE = 0.25f;

	/**
	 * Static, so it is shared by every dialog and outlives this activity; if setPublisherActivity
	 * was never called, the accept handler passes whatever it holds, null included.
	 */
	private static Activity sPublisherActivity;

	/**
	 * Copied from the extras in onCreate and handed unchanged to showSponsoredBy on accept.
	 */
	private String mAppId;
	private String mClientId;
	private String mCustomParams;
	private String mUsrStat;
	private String mLevel;
	private WeltarenSponsoredBy mSponsoredBy;

	/**
	 * @param publisherActivity - the activity the accepted offer opens on
	 */
	public static void setPublisherActivity(Activity publisherActivity) {
		sPublisherActivity = publisherActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and the no-title feature are set before super.onCreate, and
		// requestWindowFeature must come before setContentView, which runs only at the end of this
		// method.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);

		// The intent must carry extras, since getExtras is used without a check; a missing
		// sponsored-by object fails when the description text is built.
		Bundle extras = getIntent().getExtras();
		mAppId = extras.getString(OfferPopupActivity.APP_ID_EXTRA);
		mClientId = extras.getString(OfferPopupActivity.CLIENT_ID_EXTRA);
		mCustomParams = extras.getString("CUSTOM_PARAMS_EXTRA");
		mUsrStat = extras.getString("USR_STAT_EXTRA");
		mLevel = extras.getString("LEVEL_EXTRA");
		mSponsoredBy = extras.getParcelable("SPONSORED_BY_OBJ_EXTRA");
		Bitmap brandImage = extras.getParcelable("SPONSORED_BY_BRAND_IMG_EXTRA");
		WeltarenAnimation animation = extras.getParcelable("ANIMATION_EXTRA");

		// A share of the screen turned into pixels and truncated: if getScreenPercentPixels maps
		// 0.04 onto 1000 pixels, the margin is 40. It serves both as the panel's padding and as
		// its gap to the window edge.
		int margin = (int) WeltarenUtils.getScreenPercentPixels(MARGIN);
		FrameLayout windowView = new FrameLayout(this);
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);

		LinearLayout dialogView = new LinearLayoutOutlined(this, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		dialogView.setOrientation(LinearLayout.VERTICAL);
		dialogView.setGravity(Gravity.CENTER_HORIZONTAL);
		dialogView.setBackgroundColor(Color.WHITE);
		dialogView.setPadding(margin, margin, margin, margin);
		FrameLayout.LayoutParams dialogLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		dialogLayoutParams.setMargins(margin, margin, margin, margin);
		windowView.addView(dialogView, dialogLayoutParams);

		int brandImageSize = (int) WeltarenUtils.getScreenPercentPixels(BRAND_IMAGE_SIZE);
		ImageView brandImageView = new ImageView(this);
		brandImageView.setImageBitmap(brandImage);
		dialogView.addView(brandImageView, new LinearLayout.LayoutParams(brandImageSize, brandImageSize));

		// With the default pattern a whole amount prints without a fraction, so 50.0 reads 50
		// while 2.5 stays 2.5.
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalSeparatorAlwaysShown(false);
		TextView descriptionTextView = new TextView(this);
		// The template is filled with the brand name, the formatted amount and the token name, in
		// that order, with the key's default text as the fallback.
		descriptionTextView.setText(WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString("SBY_DIALOG_TEXT",
				WeltarenLocalisation.getDefaultValueForKey("SBY_DIALOG_TEXT"), mSponsoredBy.getBrandName(),
				decimalFormat.format(mSponsoredBy.getTokenAmount()), mSponsoredBy.getTokenName()));
		descriptionTextView.setTextColor(TEXT_COLOR);
		descriptionTextView.setGravity(Gravity.CENTER);
		descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.SBY_DIALOG_DESC_TEXTS));
		descriptionTextView.setPadding(0, margin, 0, margin);
		dialogView.addView(descriptionTextView);

		LinearLayout buttonsLayout = new LinearLayout(this);
		Button acceptButton = createButton("SBY_DIALOG_ACCEPT_BUTTON", ACCEPT_BUTTON_COLOR, margin);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog finishes and the UI state is freed before showSponsoredBy runs, so
				// that call finds no ad marked as showing; unlike close, this path does not notify
				// the event listener.
				finish();
				GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
				Weltaren.showSponsoredBy(sPublisherActivity, mAppId, mClientId, mCustomParams, mUsrStat, mLevel,
						mSponsoredBy);
			}
		});
		Button closeButton = createButton("SBY_DIALOG_CLOSE_BUTTON", CLOSE_BUTTON_COLOR, margin);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		buttonsLayout.addView(closeButton);
		buttonsLayout.addView(acceptButton);
		dialogView.addView(buttonsLayout);

		AbstractOfferAppDescriptionPopupActivity.setLayoutAnimation(windowView, animation, closeButton);
		setContentView(windowView);
	}

	/**
	 * The text key also names its default text. Each button gets half a margin on both sides, plus
	 * weight 1 with zero width, so the two split the row equally and sit one margin apart.
	 */
	private Button createButton(String textKey, int color, int margin) {
		Button button = new Button(this);
		button.setText(WeltarenLocalisation.getLocalisedString(textKey,
				WeltarenLocalisation.getDefaultValueForKey(textKey)));
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.SBY_DIALOG_BTNS));
		button.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, color, 5));
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttonLayoutParams.setMargins(margin / 2, 0, margin / 2, 0);
		button.setLayoutParams(buttonLayoutParams);
		return button;
	}

	private void close() {
		GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
		if (Weltaren.getEventListener() != null) {
			Weltaren.getEventListener().onClosePopup();
		}
		finish();
	}

	/**
	 * Back goes through close, so the listener hears of it and the UI state is freed, instead of
	 * the activity only finishing.
	 */
	@Override
	public void onBackPressed() {
		close();
	}
}
