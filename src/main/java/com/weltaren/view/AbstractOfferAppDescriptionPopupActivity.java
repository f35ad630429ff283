/*
 * Each popup is built in onCreate in a fixed order. First the window flags are set, then the offer
 * is read from the intent extras, the base views and the subclass views are created, and the
 * subclass lays them out. After that the views are joined into one tree, filled with data and
 * given an entry animation. Tapping the action opens OfferActivity for a result, and any result
 * closes the popup. Back reports how long the popup was open, and every finish notifies the event
 * listener.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weltaren.GlobalState;
import com.weltaren.Weltaren;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenImgLayout;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.animations.WeltarenAnimation;
import com.weltaren.view.animations.WeltarenRotateAnimation;
import com.weltaren.view.animations.WeltarenScaleAnimation;
import com.weltaren.view.animations.WeltarenSideSlideAnimation;

/**
 * Base of the app-install offer popups: it reads the offer from the extras that
 * Weltaren.showSingleOffer puts, builds the window, the outlined popup frame, its content and the
 * close button, and lets the subclass lay out and fill the popup for the preferred image layout
 * or, without one, for the screen's orientation.
 */
public abstract class AbstractOfferAppDescriptionPopupActivity extends Activity {

	private static final String TAG = "AbstractOfferAppDescriptionPopupActivity";
	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int BORDER_COLOR = 0xFF00FFC6;
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
	/**
	 * Identifies OfferActivity's answer in onActivityResult.
	 */
	private static final int OPEN_OFFER_REQUEST_CODE = 20;

	protected WeltarenOffer mOffer;
	protected String mAppId;
	protected String mClientId;
	/**
	 * Set in onCreate; onBackPressed subtracts it to get the time shown.
	 */
	protected long mOpenTime;

	protected FrameLayout mWindowView;
	protected FrameLayout mPopupFrame;
	protected LinearLayout mContentView;
	protected ImageButton mCloseButton;
	protected Button mActionButton;

	/**
	 * Creates the subclass's views, mActionButton among them.
	 */
	abstract void initComponentsChild(Context context);

	/**
	 * Fills the views from mOffer.
	 * 
	 * @param imgLayout - the preferred image layout, or null for the orientation layouts
	 */
	protected abstract void layoutData(WeltarenImgLayout imgLayout);

	/**
	 * Like the other layout methods, it is called from onCreate after initComponentsChild and
	 * before the views are added to each other, so it must not expect parents to be set.
	 */
	protected abstract void layoutLandscapeAppInstallOffer(Context context);

	protected abstract void layoutPortraitAppInstallOffer(Context context);

	abstract void layoutLongAppImgAppInstallOffer(Context context);

	abstract void layoutWideAppImgAppInstallOffer(Context context);

	abstract void layoutSquareAppImgAppInstallOffer(Context context);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are requested before super.onCreate and setContentView;
		// Android rejects requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// These fill the WeltarenUtils values that the subclass layouts size their views from, so
		// they must run before initComponentsChild.
		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initActionBarHeight(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);

		// The extras must be present; a launch without them throws a NullPointerException here.
		Bundle extras = getIntent().getExtras();
		mOffer = extras.getParcelable("OFFER_EXTRA");
		mAppId = extras.getString(OfferPopupActivity.APP_ID_EXTRA);
		mClientId = extras.getString(OfferPopupActivity.CLIENT_ID_EXTRA);
		WeltarenAnimation animation = extras.getParcelable("ANIMATION_EXTRA");
		// A missing extra gives -1. If isValidOrdinal rejects -1, the layout is chosen by screen
		// orientation instead.
		int preferredImgLayout = extras.getInt("IS_PREFERRED_IMG_LAYOUT_EXTRA", -1);
		mOpenTime = System.currentTimeMillis();

		mWindowView = new FrameLayout(this);
		mPopupFrame = new FrameLayoutOutlined(this, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		mContentView = new LinearLayoutOutlined(this, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		mCloseButton = new ImageButton(this);
		// Runs before any layout method, because those place mActionButton and the other subclass
		// views.
		initComponentsChild(this);

		WeltarenImgLayout imgLayout = null;
		if (WeltarenImgLayout.isValidOrdinal(preferredImgLayout)) {
			imgLayout = WeltarenImgLayout.fromOrdinal(preferredImgLayout);
			if (imgLayout == WeltarenImgLayout.LONG) {
				layoutLongAppImgAppInstallOffer(this);
			} else if (imgLayout == WeltarenImgLayout.WIDE) {
				layoutWideAppImgAppInstallOffer(this);
			} else {
				layoutSquareAppImgAppInstallOffer(this);
			}
		} else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			layoutLandscapeAppInstallOffer(this);
		} else {
			layoutPortraitAppInstallOffer(this);
		}
		if (Weltaren.verbose) {
			Log.i(TAG, "image layout: " + imgLayout + " orientation: " + getScreenOrientation());
		}

		// The close button is added after the content so that it draws over it.
		mPopupFrame.addView(mContentView);
		mPopupFrame.addView(mCloseButton);
		mWindowView.addView(mPopupFrame);
		mWindowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
		// Runs only once the tree is complete, and receives null when the orientation layouts were
		// used.
		layoutData(imgLayout);

		// Must precede setContentView, so that the layout animation plays on the first layout
		// pass.
		setLayoutAnimation(mWindowView, animation, mCloseButton);
		setContentView(mWindowView);
	}

	/**
	 * Plays the animation on the window's children as OfferPopupActivity does; a rotation hides
	 * the close button until the popup has turned to face the user.
	 */
	static void setLayoutAnimation(ViewGroup windowView, WeltarenAnimation weltarenAnimation, final View closeButton) {
		// A null or unrecognised animation fails every instanceof check, and the popup appears
		// without animation.
		Animation animation = null;
		if (weltarenAnimation instanceof WeltarenScaleAnimation) {
			animation = WeltarenScaleAnimation.scaleAnimation(((WeltarenScaleAnimation) weltarenAnimation)
					.getScreenChoords());
		} else if (weltarenAnimation instanceof WeltarenSideSlideAnimation) {
			animation = WeltarenSideSlideAnimation.slideAnimation(((WeltarenSideSlideAnimation) weltarenAnimation)
					.getScreenChoords());
		} else if (weltarenAnimation instanceof WeltarenRotateAnimation) {
			// Hidden before the animation starts, so it cannot be tapped while the popup turns.
			closeButton.setVisibility(View.INVISIBLE);
			animation = WeltarenRotateAnimation.rotateAnimation(((WeltarenRotateAnimation) weltarenAnimation)
					.getScreenChoords());
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					closeButton.setVisibility(View.VISIBLE);
				}
			});
		}
		if (animation != null) {
			// With a delay of 0, every child of the window view starts the animation at the same
			// moment.
			windowView.setLayoutAnimation(new LayoutAnimationController(animation, 0));
		}
	}

	/**
	 * @return the screen's Configuration.ORIENTATION_* value
	 */
	protected int getScreenOrientation() {
		return WeltarenUtils.getOrientation(this);
	}

	/**
	 * Opens the offer's click URL in an OfferActivity, passing its conversion type; the popup
	 * closes when that returns, after starting the intent it hands back (the Play Store's).
	 */
	protected void openOffer(WeltarenOffer offer) {
		Intent intent = new Intent(this, OfferActivity.class);
		if (Weltaren.verbose) {
			Log.i(TAG, " openOffer");
		}
		// OfferActivity reads these two extras; the conversion type is sent as an enum ordinal.
		intent.putExtra("clickURL", offer.getUrl());
		intent.putExtra("conversionType", offer.getType().ordinal());
		startActivityForResult(intent, OPEN_OFFER_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from OfferActivity closes the popup. Only RESULT_OK with a non-null intent
		// starts that intent first.
		if (requestCode == OPEN_OFFER_REQUEST_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				startActivity(data);
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the time shown in milliseconds: opened at 1000 and closed at 6500 gives 5500.
		WeltarenUtils.internalClosedOffer(getApplicationContext(), mAppId, mClientId, System.currentTimeMillis()
				- mOpenTime);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when OfferActivity covers the popup.
		GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
	}

	@Override
	public void finish() {
		// Reached from both onActivityResult and the back key, since Activity's default back
		// handling calls finish.
		if (Weltaren.getEventListener() != null) {
			Weltaren.getEventListener().onClosePopup();
		}
		super.finish();
	}
}
