/*
 * Shows the offer wall as a sliding two-pane screen: a menu fragment on the left and, on the
 * right, an offers, support, terms or privacy fragment chosen from the menu. It opens only when
 * GlobalState reports a successful initialisation, and it passes identifying extras through to
 * OffersFragment. Tapping an offer either opens it straight away or first shows a description
 * screen; onActivityResult links the two by opening the offer that the description returns.
 * OPEN_OFFER results either start the returned intent or refresh the offer list.
 */
package com.weltaren.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weltaren.GlobalState;
import com.weltaren.Weltaren;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.animations.WeltarenScaleAnimation;

/**
 * Implements MenuFragment.MenuListener, so menu taps arrive through onClickedMenuItem and
 * onClickedMenuIcon.
 */
public class OfferWallActivity extends FragmentActivity implements MenuFragment.MenuListener{
	private static final String TAG = "OfferWallActivity"; 
	
	private static final String CONTENT_BACKGROUND_COLOR = "#FFFFFF";
	private static final String MENU_BACKGROUND_COLOR = "#CCCCCC";
	
	/**
	 * Request codes 10 and 20 tell onActivityResult which child activity returned.
	 */
	private static final int OFFER_DECRIPTION_REQUEST_CODE = 10;
	private static final int OPEN_OFFER_REQUEST_CODE = OFFER_DECRIPTION_REQUEST_CODE + 10;
		
	private SlidingPaneLayout pane;
	/**
	 * Pane ids come from WeltarenUtils.generateViewId; fragments are added into these containers
	 * by id, and the left one is looked up again on rotation.
	 */
	private int mRightPaneId;
	private int mLeftPaneId;
	
	private FrameLayout rightPane;
	private FrameLayout leftPane;
	
	private MenuFragment menu;
	private OffersFragment offers;
	private TermsFragment terms;
	private PrivacyFragment privacy;
	private SupportFragment support;
	
	
	private String appId;
	private String clientId;
	private String advertiserId;
	private String customParams;
	private String usrStat;
	private String level;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means no saved fragments are restored, so the
		// fragments populateView adds are the only ones in the panes.
		super.onCreate(null);
		
		// Without a successful init the activity closes right away and marks no ad as shown,
		// before any view is built.
		if (GlobalState.sInitState != GlobalState.InitState.SUCCESSFUL) {
			this.finish();
			GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
			return;
		}

		WeltarenUtils.initScaleFactor(this);		
		WeltarenUtils.initActionBarHeight(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);
	
		
		Intent in = getIntent();
		if (in != null) {
			Bundle extras = in.getExtras();
			if (extras != null) {
				initWithBundle(extras);
			}	
		}

		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		pane = new SlidingPaneLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		pane.setLayoutParams(lp);
		setContentView(pane);
		
		mRightPaneId = WeltarenUtils.generateViewId();
		mLeftPaneId = WeltarenUtils.generateViewId();
		
		//left
		leftPane = new FrameLayout(this);
		// The menu pane is half the display width; the content pane wraps its content next to it.
		SlidingPaneLayout.LayoutParams lpLeftPane = new SlidingPaneLayout.LayoutParams(WeltarenUtils.getDisplayWidth()/2, SlidingPaneLayout.LayoutParams.MATCH_PARENT);
		leftPane.setBackgroundColor(Color.parseColor(MENU_BACKGROUND_COLOR));
		leftPane.setLayoutParams(lpLeftPane);
		leftPane.setId(mLeftPaneId);
		
		//right
		rightPane = new FrameLayout(this);
		SlidingPaneLayout.LayoutParams lpRightPane = new SlidingPaneLayout.LayoutParams(SlidingPaneLayout.LayoutParams.WRAP_CONTENT, SlidingPaneLayout.LayoutParams.MATCH_PARENT);
		rightPane.setBackgroundColor(Color.parseColor(CONTENT_BACKGROUND_COLOR));
		rightPane.setLayoutParams(lpRightPane);
		rightPane.setId(mRightPaneId);
		
		pane.addView(leftPane);
		pane.addView(rightPane);
	
		
		// Fragments are added only after both containers are inside the sliding layout, so their
		// ids can be found.
		pane.setPanelSlideListener(new PaneListener(this));
		populateView();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * Recomputes the menu pane width after a rotation, for example to 640 for a display 1280 wide.
	 */
	private void updateLayoutOnOrientation(){
		SlidingPaneLayout.LayoutParams lpLeftPane = new SlidingPaneLayout.LayoutParams(WeltarenUtils.getDisplayWidth()/2, SlidingPaneLayout.LayoutParams.MATCH_PARENT);
		findViewById(mLeftPaneId).setLayoutParams(lpLeftPane);
	}
	
	private void initWithBundle(Bundle extras) {
		appId = extras.getString(OfferPopupActivity.APP_ID_EXTRA);
		clientId = extras.getString(OfferPopupActivity.CLIENT_ID_EXTRA);
		
		advertiserId = extras.getString("ADVERTISER_ID_EXTRA");
		customParams = extras.getString("CUSTOM_PARAMS_EXTRA");
		usrStat = extras.getString("USR_STAT_EXTRA");
		
		level = extras.getString("LEVEL_EXTRA");		
	}
	
	/**
	 * Fragments are created lazily and reused, so the same OffersFragment instance comes back each
	 * time the offers item is chosen.
	 */
	private void populateView() {		
		if (menu == null) {
			menu = new MenuFragment();
		}
		
		if (offers == null) {
			offers = OffersFragment.newInstance(appId, clientId, advertiserId, customParams, usrStat, level);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(leftPane.getId(), menu).commit();
		fragmentManager.beginTransaction().add(rightPane.getId(), offers).commit();
	}

	@Override
	public void onClickedMenuItem(String tag) {
		replaceRightPane(tag);
	}
	
	@Override
	public void onClickedMenuIcon() {
		pane.openPane();
	}
	
	/**
	 * Matches menu tags case-insensitively and swaps the right pane with an open transition,
	 * creating support, terms and privacy fragments on first use. An unknown tag changes nothing,
	 * but the pane still closes.
	 */
	private void replaceRightPane(String itemName) {
		if (Weltaren.verbose) {
			Log.i(TAG, "itemName: " + itemName);
		}
		
		if (itemName.equalsIgnoreCase("OW_MENU_OFFERS")){
			getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(rightPane.getId(), offers)
				.commit();
		}
		else if (itemName.equalsIgnoreCase("OW_MENU_SUPPORT")){
			if(support == null){
				support = SupportFragment.newInstance(appId, clientId);
			}
			getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(rightPane.getId(), support)
				.commit();
		}
		else if (itemName.equalsIgnoreCase("OW_MENU_TERMS")){
			if(terms == null){
				terms = TermsFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(rightPane.getId(), terms)
				.commit();
		}
		else if (itemName.equalsIgnoreCase("OW_MENU_PRIVACY")){
			if(privacy == null){
				privacy = PrivacyFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(rightPane.getId(), privacy)
				.commit();
		}
		
		pane.closePane();
	}
	
	
	
	//Offers
	public void offerWallItemClicked(WeltarenOffer offer, int[] clickPoint){
			// Video offers skip the description screen and open directly.
			if(offer.getType() == WeltarenAdType.VIDEO){
				openOffer(offer);
			}
			else{
				showOfferDescription(offer, clickPoint);	
			}
	}
	
	/**
	 * Launches OfferActivity with the click URL and the offer type's ordinal as "conversionType",
	 * and expects a result under OPEN_OFFER_REQUEST_CODE.
	 */
	private void openOffer(WeltarenOffer offer){
		final Intent intent = new Intent(this, OfferActivity.class);
		if (Weltaren.verbose) {
			Log.i(TAG, " openOffer");
		}

		intent.putExtra("clickURL", offer.getUrl());
		intent.putExtra("conversionType", offer.getType().ordinal());

		startActivityForResult(intent, OPEN_OFFER_REQUEST_CODE);
	}
	
	/**
	 * The description screen gets the offer itself and a scale animation that starts from the
	 * tapped point.
	 */
	private void showOfferDescription(WeltarenOffer offer, int[] clickPoint) {
		if (Weltaren.verbose) {
			Log.i(TAG, " touch point: (" + clickPoint[0] + "," + clickPoint[1] + ")");
		}
		final Intent intent = new Intent(this, OfferDescriptionActivity.class);
		intent.putExtra("OFFER_EXTRA", offer);
		intent.putExtra("ANIMATION_EXTRA", new WeltarenScaleAnimation(clickPoint));	
		intent.putExtra("REQUEST_CODE_EXTRA", OFFER_DECRIPTION_REQUEST_CODE);	

		this.startActivityForResult(intent, OFFER_DECRIPTION_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OFFER_DECRIPTION_REQUEST_CODE && resultCode == RESULT_OK) {
			if (Weltaren.verbose) {
				Log.i(TAG, " OFFER_DECRIPTION_REQUEST_CODE");
			}
			// A confirmed description sends back the selected offer under "OFFER_EXTRA", and that
			// offer is then opened.
			WeltarenOffer selectedOffer = data.getExtras().getParcelable("OFFER_EXTRA");
			openOffer(selectedOffer);
		}
		else if (requestCode == OPEN_OFFER_REQUEST_CODE && resultCode == RESULT_OK) {
			if (Weltaren.verbose) {
				Log.i(TAG, " OPEN_OFFER_REQUEST_CODE");
			}
			if (data != null) {
				// A returned intent is treated as the next screen to start.
				startActivity(data);
			}
			else {
				// no follow-up intent: refresh the visible offers
				if (offers != null) {
					if (offers.isVisible()) {
						if (Weltaren.verbose) {
							Log.i(TAG, " refreshing offers");
						}
						offers.refresh();
					}
				}
			}
		}
	}


	@Override
	public void onPause() {
		if (Weltaren.verbose) {
			Log.i(TAG, " super.onPause();");
		}
		// Marks no ad as shown whenever the wall leaves the foreground.
		GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
		super.onPause();
	}
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayoutOnOrientation();
	}

}
