/*
 * Shows one offer's details (image, title, description, rating, credits, price and an action
 * button) in an OfferItemDescriptionView. The offer, an optional animation and a request code come
 * from the launch bundle. Accepting returns the offer to the caller, and closing returns
 * RESULT_CANCELED.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.weltaren.imagecache.UrlImageViewHelper;
import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.animations.WeltarenAnimation;
import com.weltaren.view.animations.WeltarenScaleAnimation;

import java.text.DecimalFormat;

public class OfferDescriptionActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG =  "OfferDescriptionActivity";
	private OfferItemDescriptionView oidv;
	private WeltarenOffer offer;
	private WeltarenAnimation	animation;
	/**
	 * Stays 0 when the bundle has no REQUEST_CODE_EXTRA, since Bundle.getInt defaults to 0, and
	 * then accepting does nothing.
	 */
	int requestCode = 0;
	
	/**
	 * Ratings below this stay hidden: 3.5 is set on the bar but the bar stays invisible, while 4.0
	 * shows.
	 */
	private static final float APP_MINIMUM_DISPLAY_RANKING = 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and the no-title feature are set before super.onCreate and
		// setContentView, which the window feature request needs. FLAG_NOT_TOUCH_MODAL lets
		// touches outside the window reach what lies behind it.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		// These screen values are set up before the OfferItemDescriptionView is built.
		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initActionBarHeight(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);
		
		Intent launchIntent = this.getIntent();
		if (launchIntent != null && launchIntent.getExtras() != null) {
			// we have an intent that is launching us, and it has a bundle, also when we are recreated
			initWithBundle(launchIntent.getExtras());
		}
		
		
		oidv = new OfferItemDescriptionView(this);
		this.setContentView(oidv);
		
		layoutView();
		// A tap on the view itself also counts as accepting the offer, through onClick.
		oidv.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	

	
	private void initWithBundle(Bundle bundle){
		
		offer = bundle.getParcelable("OFFER_EXTRA");
		animation = bundle.getParcelable("ANIMATION_EXTRA");
		
		try
        {
                requestCode = bundle.getInt("REQUEST_CODE_EXTRA");
                if(Weltaren.verbose) Log.i(TAG, " requestcode: " + requestCode);

        } catch (Exception e){
        		if(Weltaren.verbose) Log.i(TAG, " missing requestcode");
        }
	}
	
	private void layoutView(){
		
		// With no offer in the bundle, every view keeps its default content and no listeners are
		// attached, including the close button.
		if( offer != null ) {
			ImageView oiv = oidv.getOfferImageView();
			if( oiv != null){
				if(Weltaren.verbose) Log.i(TAG, "offer.getSquareImageUrl() " +offer.getSquareImageUrl());
				UrlImageViewHelper.setUrlDrawable(oiv, offer.getSquareImageUrl(), 0, null, null);
			}
			TextView ttv = oidv.getOfferTitleTextView();
			if( ttv != null){
				ttv.setText(offer.getTitle());
			}
			TextView dtv = oidv.getOfferDescriptionTextView();
			if( dtv != null){
				dtv.setText( offer.getDescription()+ "" );
			}
			RatingBar ric = oidv.getOfferRatingBar();
			if(ric != null ) {
				ric.setVisibility(View.INVISIBLE);
			}
			if( WeltarenAdType.APP_INSTALL  == offer.getType() && ric != null ){
				float rank = offer.getRanking();
				if( rank >= APP_MINIMUM_DISPLAY_RANKING  && ric != null){
					ric.setVisibility(View.VISIBLE);
				}
				ric.setRating( rank );
			}
			ImageView civ = oidv.getOfferCurrencyImageView();
			if( civ != null ) {
				// Accumulation offers use the bundled accumulation icon and their accumulation
				// points, while other offers load the currency image URL and show their credits.
				if(offer.getIsOfferForAccumulation()){
					if(Weltaren.verbose) Log.i(TAG, "offer showing accumulation image");
					Bitmap civBitmap = WeltarenAssets.OFFER_ACCUMULATION_ICON.getBitmap();
					if(civBitmap!=null) civ.setImageBitmap(civBitmap);
				}
				else {
					if(Weltaren.verbose) Log.i(TAG, "offer.getCurrencyImageUrl() " +offer.getCurrencyImageUrl());
					UrlImageViewHelper.setUrlDrawable(civ, offer.getCurrencyImageUrl(), 0, null, null);
				}
			}
			TextView ctv  = oidv.getOfferCreditTextView();
			if( ctv != null ) {
				double valueToDisplay;
				if(offer.getIsOfferForAccumulation()) {
					valueToDisplay =  offer.getAccumulationOfferPoints();
				}
				else {
					valueToDisplay = offer.getCredits();
				}

				// The default pattern drops a zero fraction, so 150.0 shows as "150" and 12.5
				// shows as "12.5". The credits name goes on a second line.
				DecimalFormat df = new DecimalFormat();
				df.setDecimalSeparatorAlwaysShown(false);
				if(Weltaren.verbose) Log.i(TAG, "credits text: " + valueToDisplay + "\n" + offer.getCreditsName() );
				String valueString = df.format(valueToDisplay);
				ctv.setText( valueString + "\n" + offer.getCreditsName() ); 
			}
			ImageView optiv = oidv.getOfferPriceTermImageView();
			if( optiv != null && offer.getType() != null){
				optiv.setImageBitmap( WeltarenAssets.iconForAdType(offer.getType()) );
			}
			TextView ptv  = oidv.getOfferPriceTextView();
			if( ptv != null ) {
				ptv.setText(offer.getPrice());
			}
			Button biv = oidv.getActionButton();
			if( biv != null ) {
				// APP_INSTALL offers get the NON_INCENT label and all other types the INCENT
				// label, each falling back to its default text.
				if(offer.getType() == WeltarenAdType.APP_INSTALL){
				biv.setText(WeltarenLocalisation.getLocalisedString("NON_INCENT_ACCEPT_BUTTON", WeltarenLocalisation.getDefaultValueForKey("NON_INCENT_ACCEPT_BUTTON")));
					
				}else{
				biv.setText(WeltarenLocalisation.getLocalisedString("INCENT_ACCEPT_BUTTON", WeltarenLocalisation.getDefaultValueForKey("INCENT_ACCEPT_BUTTON")));
				}
			biv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					offerAccepted();
					
				}
			});
			}
			oidv.getCloseButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
					OfferDescriptionActivity.this.setResult(RESULT_CANCELED);
					OfferDescriptionActivity.this.finish();
				}
			});
			
			// set up animation, if necessary
			if(animation != null && 
					animation instanceof WeltarenScaleAnimation){
				LayoutAnimationController dsAnimation = 
						new LayoutAnimationController(
								WeltarenScaleAnimation.scaleAnimation(
										((WeltarenScaleAnimation)animation).getScreenChoords()), 
										0);
				oidv.setLayoutAnimation(dsAnimation);
				
			}
			
		
		}
	}
	
	/**
	 * Hands the offer back under the same OFFER_EXTRA key it arrived with, so the caller can read
	 * it from the result. Without a request code the activity stays open.
	 */
	private void offerAccepted(){
		if( requestCode != 0 ) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putParcelable("OFFER_EXTRA", offer );
			i.putExtras(b);
			this.setResult(RESULT_OK, i);
			this.finish();
		}
	}
	
	/** Opens the offer in an OfferActivity, passing its click URL and conversion type.
	 * @param offer
	 */
	private void openOffer(WeltarenOffer offer){
		
		Intent offerDescriptionIntent = new Intent(this, OfferActivity.class);
		Log.i(TAG, " openOffer");
		offerDescriptionIntent.putExtra("clickURL", offer.getUrl());
		offerDescriptionIntent.putExtra("conversionType", offer.getType().ordinal());
		
		this.finish();
		startActivity(offerDescriptionIntent);
	}
	
	@Override
	public void onClick(View v) {
		this.offerAccepted();
		
	}

}
