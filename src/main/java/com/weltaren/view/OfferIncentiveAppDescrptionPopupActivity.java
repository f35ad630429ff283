/*
 * Builds and fills an offer popup screen from views made in code, arranged by one of the five
 * layout methods here. Two of them, landscape and portrait, use a gradient info panel and a
 * Button; the other three, long, wide and square, use a square popup with a tappable coloured bar.
 * initComponentsChild creates the shared views. The chosen layout method arranges them and
 * replaces the credit view, and every layout except long also replaces the price-term and price
 * views, with fresh instances. layoutData then writes offer text, images and click handlers into
 * whatever instances the fields hold at that moment. Accepting ends in openOffer(mOffer); closing
 * reports how long the popup was open and finishes the activity.
 */
package com.weltaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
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

/**
 * Fills the parent popup's hooks. mOffer, mActionButton, mCloseButton, mContentView, mPopupFrame,
 * mWindowView and mOpenTime are not declared here, so they come from the parent class and are
 * shared by every method below.
 */
public class OfferIncentiveAppDescrptionPopupActivity extends AbstractOfferAppDescriptionPopupActivity {
    private static final String TAG = "OfferIncentiveAppDescrptionPopupActivity";

    /**
     * Main offer picture. setDrawablesFromUrl loads the long, wide or square-non-icon image into
     * it, with an inset chosen from the image layout and the screen orientation.
     */
    private ImageView mOfferImageView;
    /**
     * App icon. setDrawablesFromUrl loads it for every layout except SQUARE, and the square layout
     * method never adds it to its tree.
     */
    private ImageView mOfferIconImageView;
    private TextView mOfferTitleTextView;
    /**
     * Not created in initComponentsChild. Each of the five layout methods assigns a new TextView
     * here, so layoutData needs one of them to have run first, or this field is still null when it
     * calls setText.
     */
    private TextView mOfferCreditTextView;
    private TextView mOfferDescriptionTextView;
    /**
     * Replaced with a new ImageView by the landscape, portrait, wide and square layouts. Only the
     * long layout keeps the instance made in initComponentsChild.
     */
    private ImageView mOfferPriceTermImageView;
    /**
     * Like the price-term image, replaced by every layout except long. layoutData fills whichever
     * instance the field holds when it runs.
     */
    private TextView mOfferPriceTextView;
    
    /**
     * Creates the views shared by all layouts, before any layout method positions them. The credit
     * view is left to the layout methods, which each make their own.
     */
    @Override
    void initComponentsChild(Context ctx) {
        
        mOfferImageView = new ImageView(ctx);        
        mOfferIconImageView = new ImageView(ctx);
        mOfferTitleTextView = new TextView(ctx);
        mOfferDescriptionTextView = new TextView(ctx);
        mOfferPriceTermImageView = new ImageView(ctx);
        mOfferPriceTextView = new TextView(ctx);
        

        // A Button is made for every layout, but only the landscape and portrait trees add it. The
        // three square layouts accept through a tappable bar instead, although layoutData still
        // sets this button's click listener.
        mActionButton = new Button(ctx);
    }
    
    /**
     * Writes the offer's data into the views and wires the accept and close handlers. It reaches
     * the credit, price-term and price views through fields that the layout methods reassign, so
     * it must run after the layout method. Run earlier, it would fill instances that are later
     * dropped from the tree, and the credit field would still be null.
     */
    @Override
    protected void layoutData(WeltarenImgLayout imgLayout) {
        // Image loading is started first. The text fields below are set independently of it.
        setDrawablesFromUrl(imgLayout);

        mOfferTitleTextView.setText(mOffer.getTitle());
        // Concatenating with an empty string turns a null description into the literal text null
        // rather than passing null to setText.
        mOfferDescriptionTextView.setText(""+mOffer.getDescription());
        
        if(Weltaren.verbose)
            Log.i(TAG, "offer.getCurrencyImageUrl() " + mOffer.getCurrencyImageUrl());
        
        // Uses the default locale's number pattern, which for English is #,##0.### with at most
        // three fraction digits. For example, 1500.0 becomes 1,500 and 12.3456 becomes 12.346.
        // Turning off the always-shown separator keeps whole values free of a trailing point, so
        // 12.0 gives 12.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        
        if(Weltaren.verbose)
            Log.i(TAG, "credits text: " + mOffer.getCredits() + "\n" + mOffer.getCreditsName());
        
        // Only the fallback branch below shows this formatted text. The three image layouts build
        // their own integer text from getCredits.
        double imgCreditsValue = mOffer.getCredits();
        String imgCreditsText = decimalFormat.format(imgCreditsValue);
        
        if(Weltaren.verbose)
            Log.i(TAG, ""+imgCreditsText+"\n"+mOffer.getCreditsName());
            
        
              
        // The icon is chosen from WeltarenAssets by the offer's type and goes into whichever
        // price-term view the layout method created.
        mOfferPriceTermImageView.setImageBitmap(WeltarenAssets.iconForAdType(mOffer.getType()));
        mOfferPriceTextView.setText(mOffer.getPrice());
        
        // LONG, WIDE and SQUARE format the credits with an int cast, which truncates: 12.7 credits
        // becomes "12". A null or any other layout uses the DecimalFormat text instead. Only that
        // last branch sets the action button's text. In the three image layouts the tappable bar
        // set up by createOpenOfferOnTouchListener acts as the action.
        if(imgLayout != null && imgLayout == WeltarenImgLayout.LONG){
            // Each localised lookup passes the key, that key's default value and two embedded
            // values: the truncated credit count and the credit name. In LONG the credit view sits
            // in the reward row above the description, so it gets the reward string.
            mOfferCreditTextView.setText(
                WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString("INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT", 
                        WeltarenLocalisation.getDefaultValueForKey("INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT"), 
                        String.valueOf((int)mOffer.getCredits()), mOffer.getCreditsName()));
        }
        else if(imgLayout != null && imgLayout == WeltarenImgLayout.WIDE){
            // In WIDE and SQUARE the credit view sits inside the tappable coloured bar, so it
            // carries that layout's accept-button string with the count and credit name embedded.
            mOfferCreditTextView.setText(
                    WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString("INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON", 
                            WeltarenLocalisation.getDefaultValueForKey("INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON"), 
                            String.valueOf((int)mOffer.getCredits()), mOffer.getCreditsName()));
        }
        else if(imgLayout != null && imgLayout == WeltarenImgLayout.SQUARE){
            mOfferCreditTextView.setText(
                    WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString("INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON", 
                            WeltarenLocalisation.getDefaultValueForKey("INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON"), 
                            String.valueOf((int)mOffer.getCredits()), mOffer.getCreditsName()));
        }
        else{
            // Reached for a null layout, which is the landscape and portrait case. The newline
            // splits amount and name onto two lines, matching the exactly-two-line limit both of
            // those layouts set on the credit view.
            mOfferCreditTextView.setText(imgCreditsText + "\n" + mOffer.getCreditsName());
            mActionButton.setText(WeltarenLocalisation.getLocalisedString("INCENT_ACCEPT_BUTTON", 
                WeltarenLocalisation.getDefaultValueForKey("INCENT_ACCEPT_BUTTON")));
        }
        
        // This and the square layouts' bar and content-area handlers all call openOffer with
        // mOffer as it is at click time.
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffer(mOffer);
            }
        });
        
        // Closing reports the app id, the client id and how long the popup was open in
        // milliseconds, measured from mOpenTime to this click, then ends the activity. In the
        // square layouts, taps outside the popup also land here through performClick in
        // setupSquarePopup.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                WeltarenUtils.internalClosedOffer(getApplicationContext(), mAppId, mClientId, System.currentTimeMillis() - mOpenTime);
                finish();
            }
        });
    }

    /**
     * Picks the main image URL and its inset. LONG, WIDE and SQUARE each load their own image and
     * return early. A null or any other layout falls through to an orientation-based pick at the
     * end. The icon is loaded first for every layout except SQUARE.
     */
    private void setDrawablesFromUrl(WeltarenImgLayout imgLayout) {
        final String sqrImgUrl = mOffer.getSquareImageUrl();
        final String longImageUrl = mOffer.getLongImageUrl();
        final String wideImageUrl = mOffer.getWideImageUrl();
        final String squareNonIconImageUrl = mOffer.getSquareNotIconImageUrl();
        
        // Read once and used by both the per-layout insets and the fallback choice below.
        int orientation = getScreenOrientation();
        int insetPadding;
        
        if(WeltarenImgLayout.SQUARE != imgLayout){
            //the square layout shows no icon
            if(Weltaren.verbose)
                Log.i(TAG, "sqrImgUrl " + sqrImgUrl);
            
            // Same inset on all four sides, a twenty-fifth of sDisplayWidth. A width of 720 gives
            // 28 px.
            insetPadding = WeltarenUtils.sDisplayWidth /25;
            UrlImageViewHelper.setUrlDrawable(mOfferIconImageView, sqrImgUrl, 0, null, 
                    new InsetInformation(insetPadding, insetPadding, insetPadding, insetPadding));
        }
        
        
        // The null check keeps the switch from running on a null enum, which would throw
        // NullPointerException. Null therefore goes straight to the fallback.
        if(imgLayout != null){
            switch(imgLayout){
            case LONG:
                if(Weltaren.verbose)
                    Log.i(TAG, "Square Popup: getting Long Drawable");
                
                
                // With sDisplayWidth 720, portrait gives a 48 px side inset and a (int)(720 / 3.5)
                // = 205 px top and bottom inset. Landscape gives 36 and 144. The 3.5 makes the
                // division floating point before the cast truncates.
                int leftRightPadding;
                int topBottomPadding;
                if(Configuration.ORIENTATION_PORTRAIT == orientation){
                    leftRightPadding = WeltarenUtils.sDisplayWidth /15;
                    topBottomPadding = (int)(WeltarenUtils.sDisplayWidth /3.5);
                } else {
                    leftRightPadding = WeltarenUtils.sDisplayWidth /20;
                    topBottomPadding = WeltarenUtils.sDisplayWidth /5;
                }
                UrlImageViewHelper.setUrlDrawable(mOfferImageView, longImageUrl, 0, null, 
                        new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding));
                
                // The return skips the orientation fallback at the end of the method. WIDE and
                // SQUARE end the same way.
                return;
            case WIDE:
                if(Weltaren.verbose)
                    Log.i(TAG, "Square Popup: getting Wide Drawable");
                
                // WIDE swaps LONG's proportions. With 720, portrait gives 205 px at the sides and
                // 48 px top and bottom; landscape gives 144 and 36.
                if(Configuration.ORIENTATION_PORTRAIT == orientation){
                    leftRightPadding = (int)(WeltarenUtils.sDisplayWidth /3.5);
                    topBottomPadding = WeltarenUtils.sDisplayWidth /15;
                } else {
                    leftRightPadding = WeltarenUtils.sDisplayWidth /5;
                    topBottomPadding = WeltarenUtils.sDisplayWidth /20;
                }
                
                UrlImageViewHelper.setUrlDrawable(mOfferImageView, wideImageUrl, 0, null, 
                        new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding));
                return;
            case SQUARE:
                if(Weltaren.verbose)
                    Log.i(TAG, "Square Popup: getting Square Drawable");
                
                // SQUARE loads the non-icon square image. With 720, portrait gives 80 px at the
                // sides and 48 px top and bottom; landscape gives 72 and 45.
                if(Configuration.ORIENTATION_PORTRAIT == orientation){
                    leftRightPadding = WeltarenUtils.sDisplayWidth /9;
                    topBottomPadding = WeltarenUtils.sDisplayWidth /15;
                } else {
                    leftRightPadding = WeltarenUtils.sDisplayWidth /10;
                    topBottomPadding = WeltarenUtils.sDisplayWidth /16;
                }
                
                UrlImageViewHelper.setUrlDrawable(mOfferImageView, squareNonIconImageUrl, 0, null, 
                        new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding));
                return;
            // Any other enum value leaves the switch and uses the orientation-based fallback
            // below.
            default:
            }
        }

        // In landscape the long image is preferred, with the wide image as a substitute.
        if(Configuration.ORIENTATION_LANDSCAPE == orientation){
            String url = longImageUrl;
            // isEmpty is tested first, so a null URL never reaches equals. A URL equal to the
            // fixed upload address in this check is handled like an empty one. The substitute is
            // not checked again and is passed to the loader as it is.
            if(TextUtils.isEmpty(url) || url.equals("http://static.offers.example/upload/null")){
                url = wideImageUrl;
                if(Weltaren.verbose)
                    Log.i(TAG, "long image url invalid, trying to use wide image url");
            }
            // With sDisplayWidth 720 this gives an 80 px side inset and a 120 px top and bottom
            // inset.
            int leftRightPadding = WeltarenUtils.sDisplayWidth /9;
            int topBottomPadding = WeltarenUtils.sDisplayWidth /6;
            
            UrlImageViewHelper.setUrlDrawable(mOfferImageView, url, 0, null,
                    new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding));
            if(Weltaren.verbose)
                Log.i(TAG, "longImageUrl " + url);
        } else {
            // In portrait, and for any orientation value other than landscape, the wide image is
            // preferred and the long one is the substitute.
            String url = wideImageUrl;
            if(TextUtils.isEmpty(url) || url.equals("http://static.offers.example/upload/null")){
                url = longImageUrl;
                if(Weltaren.verbose)
                    Log.i(TAG, "wide image url invalid, trying to use long image url");
            }
            // With 720 this gives a 60 px side inset and a 40 px top and bottom inset.
            int leftRightPadding = WeltarenUtils.sDisplayWidth /12;
            int topBottomPadding = WeltarenUtils.sDisplayWidth /18;
            
            UrlImageViewHelper.setUrlDrawable(mOfferImageView, url, 0, null, 
                    new InsetInformation(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding));
            if(Weltaren.verbose)
                Log.i(TAG, "wideImageUrl " + url);
        }
    }
    
    
    
    /**
     * Builds the landscape tree. mPopupFrame is sized to 90% of the display in each direction and
     * centred by margins of half the leftover. It holds mContentView with two equal-height rows:
     * the offer image on top, and below it a gradient info row split into a left half (icon,
     * title, credits, price) and a right half (description, button).
     */
    @Override
    protected void layoutLandscapeAppInstallOffer(Context ctx) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        
        double popupRatio = 0.9;
        // Truncation keeps the sizes whole. On a 1280 x 720 display paddingWidth is 128 and
        // padingHeight is 72, the popup is 1152 x 648 and each margin is 64 px horizontally and 36
        // px vertically.
        int paddingWidth = (int) (width - (width * popupRatio));
        int padingHeight = (int) (height - (height * popupRatio));
        
        int popupX = width - paddingWidth;
        int popupY = height - padingHeight;
        
        FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(popupX, popupY);
        popupFrameLayoutParams.setMargins(paddingWidth / 2, padingHeight / 2, paddingWidth / 2, padingHeight / 2);

        // The width and height assigned just below replace the constructor's arguments, so the
        // content view matches the popup's 1152 x 648.
        FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(-3, -3);
        
        
        
        mContentView.setBackgroundColor(Color.WHITE);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        contetLayoutParams.width = width - paddingWidth;
        contetLayoutParams.height = height - padingHeight;
        
        
        LinearLayout imageLayout = new LinearLayout(ctx);
        // Height 0 with weight 1 in both rows makes the vertical mContentView split its height
        // evenly between the image row and the info row, minus the info row's 2 px margins.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        imageLayoutParams.weight = 1;
        
        
        LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;
        // CENTER_CROP fills the whole row and trims the overflowing edges instead of letting the
        // image letterbox.
        mOfferImageView.setScaleType(ScaleType.CENTER_CROP);
        offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);
        
        
        // Both gradients below use this same two-colour array.
        int upperGradientColor = 0xff295476;
        int lowerGradientColor = 0xff608593;
        int[] colors = new int[2];
        colors[0] = upperGradientColor;
        colors[1] = lowerGradientColor;

        LinearLayout offerInfoLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        offerInfoLayoutParams.weight = 1;
        offerInfoLayoutParams.setMargins(2, 2, 2, 2);
        
        offerInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        //left-to-right gradient, layered under a right-to-left one
        GradientDrawable topGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        //set the size of the shape (Half width/height)
        topGrad.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);
        
        GradientDrawable bottomGrad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        topGrad.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

        Drawable[] layers = new Drawable[2];
        layers[0] = topGrad;
        layers[1] = bottomGrad;
        // LayerDrawable paints its layers in index order, so the right-to-left gradient at index 1
        // is drawn after the left-to-right one.
        LayerDrawable layerList = new LayerDrawable(layers);

        offerInfoLayout.setBackgroundDrawable(layerList);
        
        RelativeLayout infoLeftLayout = new RelativeLayout(ctx);
        // Each half is given half the content width, 576 px for a 1152 px popup. Equal weights of
        // 1 then share any leftover space equally between them.
        LinearLayout.LayoutParams infoLeftLayoutLayoutParams = new LinearLayout.LayoutParams(contetLayoutParams.width / 2,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        infoLeftLayoutLayoutParams.weight = 1;
        infoLeftLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        
        // Icon edge is 30% of the display height. A height of 720 gives 216 px.
        int iconImageWidth = (int) (height * 0.3);
        
        // A twenty-fourth of the content height, 648 / 24 = 27 px, is the spacing unit used for
        // most margins in this method.
        infoLeftLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
        
        RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(iconImageWidth, iconImageWidth);
        mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
        // Ids 1 to 3 are matched only among siblings inside infoLeftLayout. RelativeLayout
        // resolves rule anchors among its own children, so the description reusing id 1 in
        // infoRightLayout does not clash with the icon.
        mOfferIconImageView.setId(1);
        
        mOfferTitleTextView.setTextColor(Color.WHITE);
        mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // getId() is read when the rule is added, so setId(1) above has to come first. Otherwise
        // the rule would anchor to the view's unset id.
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        offerTitleTextViewLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
        mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferTitleTextView.setId(2);
        // Up to three lines of title, cut with an ellipsis at the end.
        mOfferTitleTextView.setMaxLines(3);
        mOfferTitleTextView.setEllipsize(TruncateAt.END);
        
        
        LinearLayout creditsLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        creditsLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
        creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        // The credits sit right of the icon and under the title. The price-term row is then placed
        // under the credits through id 3, which is set just after this.
        creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, mOfferTitleTextView.getId());
        creditsLayout.setId(3);
        creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        
        // Replaces the field with the instance that goes into this tree. layoutData later writes
        // the two-line amount and name into it.
        mOfferCreditTextView = new TextView(ctx);
        mOfferCreditTextView.setTextColor(Color.WHITE);
        // Exactly two lines are reserved, matching the amount-newline-name text layoutData sets
        // for this layout.
        mOfferCreditTextView.setMinLines(2);
        mOfferCreditTextView.setMaxLines(2);
        mOfferCreditTextView.setEllipsize(TruncateAt.END);
        mOfferCreditTextView.setTypeface(Typeface.SANS_SERIF);
        mOfferCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        
        
        LinearLayout priceTermLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        priceTermLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
        priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, creditsLayout.getId());
        
        // A fresh price-term image sized to a square of a twenty-fourth of the content width, 1152
        // / 24 = 48 px. CENTER_INSIDE keeps the asset from being enlarged beyond that square.
        mOfferPriceTermImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams 
                = new LinearLayout.LayoutParams(contetLayoutParams.width / 24, contetLayoutParams.width / 24);
        mOfferPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);
        
        // The price text has the same 48 px height as its icon, so both sit on one line. Gravity
        // BOTTOM then aligns the text to that line's foot.
        LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                contetLayoutParams.width / 24);
        offerPriceTextViewLayoutParams.leftMargin = contetLayoutParams.height / 24;
        mOfferPriceTextView = new TextView(ctx);
        mOfferPriceTextView.setTextColor(Color.WHITE);
        mOfferPriceTextView.setTypeface(Typeface.SANS_SERIF);
        mOfferPriceTextView.setSingleLine(true);
        mOfferPriceTextView.setEllipsize(TruncateAt.END);
        
        mOfferPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferPriceTextView.setGravity(Gravity.BOTTOM);

        
        RelativeLayout infoRightLayout = new RelativeLayout(ctx);
        LinearLayout.LayoutParams infoRightLayoutLayoutParams = new LinearLayout.LayoutParams(contetLayoutParams.width / 2,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors the left half's leading margin on the right edge.
        infoRightLayoutLayoutParams.setMargins(0, 0, contetLayoutParams.height / 24, 0);
        infoRightLayoutLayoutParams.weight = 1;
        infoRightLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        
        mOfferDescriptionTextView.setTextColor(Color.WHITE);
        mOfferDescriptionTextView.setTypeface(Typeface.SANS_SERIF);
        // Exactly three lines of description. The -3 px added line spacing, with multiplier 1,
        // pulls the lines slightly closer.
        mOfferDescriptionTextView.setMinLines(3);
        mOfferDescriptionTextView.setMaxLines(3);
        
        
        
        mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferDescriptionTextView.setId(1);
        mOfferDescriptionTextView.setLineSpacing(-3, 1);
        
        RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams 
                = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The description is pinned to the right edge of the right half.
        offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        
        mActionButton.setTypeface(Typeface.SANS_SERIF);
        
        
        
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        mActionButton.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));
        
        
        // Wide padding gives the button its size. For a 1152 x 648 content area this is 192 px at
        // the sides and 27 px top and bottom.
        mActionButton.setPadding(contetLayoutParams.width / 6, contetLayoutParams.height / 24,
                contetLayoutParams.width / 6, contetLayoutParams.height / 24);
        
        mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN));
        mActionButton.setTextColor(Color.BLACK);
        
        actionButtonLayoutParams.topMargin = contetLayoutParams.height / 24;
        
        // The button goes under the description and is centred across the right half.
        actionButtonLayoutParams.addRule(RelativeLayout.BELOW, mOfferDescriptionTextView.getId());
        actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        // The window view spans the whole screen behind the popup.
        mWindowView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
        mCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The close button is a square of 15% of the display height, 108 px on a 720 px display.
        // Its top-right margins are a quarter of the padding: 18 px down and 32 px in on a 1280 x
        // 720 display.
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (height * 0.15),
                (int) (height * 0.15), Gravity.TOP|Gravity.RIGHT);
        closeButtonLayoutParams.setMargins(0, padingHeight/4, paddingWidth/4, 0);
        mCloseButton.setLayoutParams(closeButtonLayoutParams);
        
        
        
        mActionButton.setLayoutParams(actionButtonLayoutParams);
        
        imageLayout.setLayoutParams(imageLayoutParams);
        mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
        offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
        infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
        infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
        mOfferCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
        
        mOfferPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
        mOfferPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
        
        creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
        priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
        mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        mOfferDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);

        // The content and popup sizes computed at the top are applied here, after all child
        // parameters are set.
        mContentView.setLayoutParams(contetLayoutParams);
        mPopupFrame.setLayoutParams(popupFrameLayoutParams);
        
        imageLayout.addView(mOfferImageView);

        offerInfoLayout.addView(infoLeftLayout);
        offerInfoLayout.addView(infoRightLayout);
        
        infoLeftLayout.addView(mOfferIconImageView);
        infoLeftLayout.addView(mOfferTitleTextView);
        infoLeftLayout.addView(creditsLayout);
        infoLeftLayout.addView(priceTermLayout);
        
        priceTermLayout.addView(mOfferPriceTermImageView);
        priceTermLayout.addView(mOfferPriceTextView);
        
        creditsLayout.addView(mOfferCreditTextView);
        
        infoRightLayout.addView(mOfferDescriptionTextView);
        infoRightLayout.addView(mActionButton);
        
        // Only the two rows are added to mContentView. The image row goes in first, so it is the
        // upper half.
        mContentView.addView(imageLayout);
        mContentView.addView(offerInfoLayout);
    }

    /**
     * Sizes the popup the same way as the landscape layout. Here, though, the info row is a
     * RelativeLayout in which the icon, title, credits and price block sits above the description
     * and button block rather than beside it.
     */
    @Override
    protected void layoutPortraitAppInstallOffer(Context ctx) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        double popupRatio = 0.9;
        // On a 720 x 1280 display paddingWidth is 72 and padingHeight is 128, giving a 648 x 1152
        // popup with margins of 36 px and 64 px.
        int paddingWidth = (int) (width - (width * popupRatio));
        int padingHeight = (int) (height - (height * popupRatio));
        
        int popupX = width - paddingWidth;
        int popupY = height - padingHeight;

        int upperGradientColor = 0xff295476;
        int lowerGradientColor = 0xff608593;
        int[] colors = new int[2];
        colors[0] = upperGradientColor;
        colors[1] = lowerGradientColor;

        FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(popupX, popupY);
        popupFrameLayoutParams.setMargins(paddingWidth / 2, padingHeight / 2, paddingWidth / 2, padingHeight / 2);
        mPopupFrame.setLayoutParams(popupFrameLayoutParams);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(-3, -3);
        contentLayoutParams.width = width - paddingWidth;
        contentLayoutParams.height = height - padingHeight;
        
        mContentView.setBackgroundColor(Color.WHITE);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(contentLayoutParams);

        LinearLayout imageLayout = new LinearLayout(ctx);
        
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        imageLayoutParams.weight = 1;
        imageLayout.setLayoutParams(imageLayoutParams);
        

        LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        offerImageViewNormalLayoutParams.gravity = Gravity.CENTER;
        offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);
        mOfferImageView.setLayoutParams(offerImageViewNormalLayoutParams);
        mOfferImageView.setScaleType(ScaleType.CENTER_CROP);

        RelativeLayout offerInfoLayout = new RelativeLayout(ctx);

        LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        offerInfoLayoutParams.setMargins(2, 2, 2, 2);
        offerInfoLayoutParams.weight = 1;
        
        //left-to-right gradient, layered under a right-to-left one
        GradientDrawable topGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        //set the size of the shape (Half width/height)
        topGrad.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);
        
        GradientDrawable bottomGrad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        topGrad.setSize(offerInfoLayout.getWidth() / 2, offerInfoLayout.getHeight() / 2);

        Drawable[] layers = new Drawable[2];
        layers[0] = topGrad;
        layers[1] = bottomGrad;
        LayerDrawable layerList = new LayerDrawable(layers);

        offerInfoLayout.setBackgroundDrawable(layerList);
        
        RelativeLayout infoLeftLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams infoLeftLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Full-width top block. Id 4 is set so the lower block can anchor beneath it.
        infoLeftLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
        infoLeftLayout.setId(4);
        
        
        // Icon edge is 15% of the display height, 1280 * 0.15 = 192 px.
        int iconImageWidth = (int) (height * 0.15);
        
        // The margins are set after the params were attached to infoLeftLayout. This still takes
        // effect because the view holds this same object and reads it at layout time. A
        // twenty-fourth of 648 is 27 px.
        infoLeftLayoutLayoutParams.setMargins(contentLayoutParams.width / 24, contentLayoutParams.width / 24,
                contentLayoutParams.width / 24, 0);
        
        
        RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(iconImageWidth, iconImageWidth);
        // Centres the icon vertically against the title, credits and price stacked beside it.
        offerIconImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mOfferIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
        mOfferIconImageView.setId(1);

        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        offerTitleTextViewLayoutParams.leftMargin = contentLayoutParams.width / 24;
        mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        mOfferTitleTextView.setTextColor(Color.WHITE);
        mOfferTitleTextView.setId(2);
        
        
        LinearLayout creditsLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, mOfferTitleTextView.getId());
        creditsLayoutLayoutParams.leftMargin = contentLayoutParams.width / 24;
        
        creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
        creditsLayout.setId(3);
        creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        mOfferCreditTextView = new TextView(ctx);
        LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mOfferCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
        
        mOfferCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferCreditTextView.setEllipsize(TruncateAt.END);
        mOfferCreditTextView.setTextColor(Color.WHITE);
        mOfferCreditTextView.setTypeface(Typeface.SANS_SERIF);
        mOfferCreditTextView.setMinLines(2);
        mOfferCreditTextView.setMaxLines(2);
        
        
        LinearLayout priceTermLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, mOfferIconImageView.getId());
        priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, creditsLayout.getId());
        priceTermLayoutLayoutParams.leftMargin = contentLayoutParams.width / 24;
        
        priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
        priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        
        mOfferPriceTermImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams 
                = new LinearLayout.LayoutParams(contentLayoutParams.height / 24, contentLayoutParams.height / 24);
        mOfferPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
        mOfferPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);

        
        mOfferPriceTextView = new TextView(ctx);

        LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                contentLayoutParams.height / 24);
        offerPriceTextViewLayoutParams.leftMargin = contentLayoutParams.width / 24;
        mOfferPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
        mOfferPriceTextView.setTextColor(Color.WHITE);
        mOfferPriceTextView.setTypeface(Typeface.SANS_SERIF);
        mOfferPriceTextView.setSingleLine(true);
        mOfferPriceTextView.setEllipsize(TruncateAt.END);
        
        mOfferPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        mOfferPriceTextView.setGravity(Gravity.BOTTOM);

        

        RelativeLayout infoRightLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams infoRightLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Places the description and button block under the icon block through id 4, centred
        // horizontally.
        infoRightLayoutLayoutParams.addRule(RelativeLayout.BELOW, infoLeftLayout.getId());
        infoRightLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);

        RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams 
                = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        // 27 px side margins keep the three-line description off the panel edges.
        offerDescriptionTextViewLayoutParams.setMargins(contentLayoutParams.width / 24, 0, contentLayoutParams.width / 24, 0);
        mOfferDescriptionTextView.setLayoutParams(offerDescriptionTextViewLayoutParams);
        mOfferDescriptionTextView.setTextColor(Color.WHITE);
        mOfferDescriptionTextView.setTypeface(Typeface.SANS_SERIF);
        mOfferDescriptionTextView.setMinLines(3);
        mOfferDescriptionTextView.setMaxLines(3);
        
        mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS));
        // Shares id 1 with the icon, but the two live in different RelativeLayouts, so the
        // button's BELOW rule finds the description among its own siblings.
        mOfferDescriptionTextView.setId(1);
        mOfferDescriptionTextView.setLineSpacing(-3, 1);
        
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        
        actionButtonLayoutParams.addRule(RelativeLayout.BELOW, mOfferDescriptionTextView.getId());
        actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        actionButtonLayoutParams.topMargin = contentLayoutParams.width / 24;
        actionButtonLayoutParams.bottomMargin = contentLayoutParams.width / 24;
        mActionButton.setLayoutParams(actionButtonLayoutParams);
        mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN));
        mActionButton.setBackgroundDrawable(WeltarenUtils.createRoundRectButtonDrawable(0, 0, 0xff00ffc6, 5));
        mActionButton.setTypeface(Typeface.SANS_SERIF);
        mActionButton.setTextColor(Color.BLACK);
        
        
        // On screens where DP_MULTPLIER is 1 or less the button has no vertical padding. Otherwise
        // it gets a forty-eighth of the content width, 648 / 48 = 13 px. The horizontal padding is
        // 648 / 4 = 162 px either way.
        if(WeltarenUtils.DP_MULTPLIER <= 1) {
            mActionButton.setPadding(contentLayoutParams.width / 4, 0,
                    contentLayoutParams.width / 4, 0);
        } else {
            mActionButton.setPadding(contentLayoutParams.width / 4, contentLayoutParams.width / 48,
                    contentLayoutParams.width / 4, contentLayoutParams.width / 48);
        }

        
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
        mCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // In portrait the close button's edge is 15% of the display width, 720 * 0.15 = 108 px.
        // Its margins are 32 px from the top and 18 px from the right.
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (width * 0.15),
                (int) (width * 0.15), Gravity.TOP|Gravity.RIGHT);
        closeButtonLayoutParams.setMargins(0, padingHeight/4, paddingWidth/4, 0);
        mCloseButton.setLayoutParams(closeButtonLayoutParams);



        mWindowView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        offerInfoLayout.setLayoutParams(offerInfoLayoutParams);

        imageLayout.addView(mOfferImageView);

        // The top block is added before the lower block, but their vertical order comes from the
        // BELOW rule, not from this order.
        offerInfoLayout.addView(infoLeftLayout);
        offerInfoLayout.addView(infoRightLayout);
        
        infoLeftLayout.addView(mOfferIconImageView);
        infoLeftLayout.addView(mOfferTitleTextView);
        infoLeftLayout.addView(creditsLayout);
        infoLeftLayout.addView(priceTermLayout);
        
        priceTermLayout.addView(mOfferPriceTermImageView);
        priceTermLayout.addView(mOfferPriceTextView);
        
        creditsLayout.addView(mOfferCreditTextView);
        

        infoRightLayout.addView(mOfferDescriptionTextView);
        infoRightLayout.addView(mActionButton);

        mContentView.addView(imageLayout);
        mContentView.addView(offerInfoLayout);
    }
    
    /**
     * Square popup with the image on the left half and details on the right. The app icon, on a
     * rounded background, is overlaid at the top centre of the whole popup, so it straddles the
     * two halves. The tappable bar at the bottom of the info column opens the offer.
     */
    @Override
    void layoutLongAppImgAppInstallOffer(Context ctx) {
        // Sizes and centres the square frame and wires outside and inside taps. It returns the
        // edge, 648 on a 720 x 1280 display.
        int popupSquareEdge = setupSquarePopup();
        
        // 648 / 4.5 gives an icon edge of 144 px.
        int iconImageWidth = (int) (popupSquareEdge / 4.5);
        
        
        FrameLayout generalAdFrame = new FrameLayout(ctx);
        FrameLayout.LayoutParams generalAdFrameParameters = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        generalAdFrame.setLayoutParams(generalAdFrameParameters);
        generalAdFrame.setBackgroundColor(Color.TRANSPARENT);
        
        LinearLayout generalAdLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams generalAdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        generalAdLayout.setOrientation(LinearLayout.HORIZONTAL);
        generalAdLayout.setLayoutParams(generalAdLayoutParams);
        

        // One params object is shared by the image and the info column. Both fill with weight 1,
        // so each takes half the width, and editing this object changes both.
        LinearLayout.LayoutParams equalWeightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        
        mOfferImageView.setLayoutParams(equalWeightLayoutParams);
        mOfferImageView.setBackgroundColor(Color.BLACK);
        // FIT_XY stretches the image to its half, ignoring its aspect ratio.
        mOfferImageView.setScaleType(ScaleType.FIT_XY);
        
        LinearLayout infoLayout = new LinearLayout(ctx);
        infoLayout.setLayoutParams(equalWeightLayoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // The weight sum equals the five rows' weights: 0.325 + 0.325 + 0.80 + 1.65 + 0.7 = 3.8.
        infoLayout.setWeightSum(3.8f);
        
        
        // A full-size overlay frame holding the icon. It is added after generalAdLayout, so it
        // draws above the two halves.
        FrameLayout iconFrame = new FrameLayout(ctx);
        FrameLayout.LayoutParams iconFrameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 
                LayoutParams.FILL_PARENT);
        
        iconFrame.setLayoutParams(iconFrameParams);
        iconFrame.setBackgroundColor(Color.TRANSPARENT);
        

        // For a 144 px icon the delta is (int)(144 * 0.14) = 20 px, so the rounded background is
        // 164 px square.
        int iconToIconBGdelta = (int)(iconImageWidth * 0.14);
        int finalIconRoundedBGSize = iconImageWidth + iconToIconBGdelta;
        FrameLayout.LayoutParams iconBGLayoutParams = new FrameLayout.LayoutParams(finalIconRoundedBGSize, 
                finalIconRoundedBGSize);
        iconBGLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        
        // The background view is built with the same 164 px edge that its layout params give it.
        SquarePopupIconBg iconRoundedBackground = new SquarePopupIconBg(ctx, 0, 0, finalIconRoundedBGSize, finalIconRoundedBGSize);
        iconRoundedBackground.setLayoutParams(iconBGLayoutParams);
        
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconImageWidth, iconImageWidth);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // A 10 px top margin, half the delta, centres the 144 px icon vertically inside the 164 px
        // background. Horizontal gravity centres it the other way.
        iconLayoutParams.topMargin = iconToIconBGdelta / 2;
        
        
        mOfferIconImageView.setLayoutParams(iconLayoutParams);
        
        LinearLayout.LayoutParams infoLayoutTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                0, 0.325f);
        // A left margin of (144 + 20) / 2 = 82 px, half the background, moves the title past the
        // part of the icon that overlaps the info column. The 20 px top margin clears the
        // background's top.
        infoLayoutTitleParams.setMargins((iconImageWidth + iconToIconBGdelta) / 2, iconToIconBGdelta, 0, 0);
        
        mOfferTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mOfferTitleTextView.setLayoutParams(infoLayoutTitleParams);
        mOfferTitleTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferTitleTextView.setPadding(iconToIconBGdelta / 2, iconToIconBGdelta / 2, 0, 0);
        mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_TITLE_TEXT));
        mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        
        
        LinearLayout infoLayoutPriceTermGrouping = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutPriceTermGroupingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                0, 0.325f);
        // The price-term row starts 72 px in, half the icon edge.
        infoLayoutPriceTermGroupingParams.setMargins(iconImageWidth / 2, 0, 0, iconToIconBGdelta / 2);
        infoLayoutPriceTermGrouping.setLayoutParams(infoLayoutPriceTermGroupingParams);
        infoLayoutPriceTermGrouping.setOrientation(LinearLayout.HORIZONTAL);
        infoLayoutPriceTermGrouping.setGravity(Gravity.CENTER_VERTICAL);
        
        
        
        // The icon asset is padded by 15 px top and bottom, three quarters of the delta.
        mOfferPriceTermImageView.setPadding(0, iconToIconBGdelta * 3 / 4, 0, iconToIconBGdelta * 3 / 4);
        mOfferPriceTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_PRICE_TERM_TEXT));
        mOfferPriceTextView.setPadding(0, 0, 0, iconToIconBGdelta / 4);
        // A free price term is shown in bold green instead of the grey used elsewhere.
        if(mOffer.getIsOfferPriceTermFree()){
            mOfferPriceTextView.setTextColor(Color.parseColor("#438136"));
            mOfferPriceTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        
        
        LinearLayout infoLayoutRewardBarGrouping = new LinearLayout(ctx);
        
        LinearLayout.LayoutParams infoLayoutRewardBarGroupingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                0, 0.80f);
        infoLayoutRewardBarGrouping.setPadding(0, iconToIconBGdelta / 2, 0, 0);
        infoLayoutRewardBarGrouping.setLayoutParams(infoLayoutRewardBarGroupingParams);
        infoLayoutRewardBarGrouping.setOrientation(LinearLayout.HORIZONTAL);
        infoLayoutRewardBarGrouping.setGravity(Gravity.CENTER_VERTICAL);
        
        ImageView offerCreditImageView = new ImageView(ctx);
        // The currency image column is 82 px wide, matching the title's inset, and is padded 40 px
        // top and bottom, twice the delta.
        LinearLayout.LayoutParams offerCreditImageViewParams =  new LinearLayout.LayoutParams((iconImageWidth + iconToIconBGdelta) / 2, 
                LinearLayout.LayoutParams.FILL_PARENT);
        offerCreditImageView.setLayoutParams(offerCreditImageViewParams);
        offerCreditImageView.setPadding(0, iconToIconBGdelta * 2, 0, iconToIconBGdelta * 2);
        UrlImageViewHelper.setUrlDrawable(offerCreditImageView,
                mOffer.getCurrencyImageUrl(), 0, null, null);

        // The credit view for this tree. layoutData fills it with the localised reward string and
        // the truncated credit count.
        mOfferCreditTextView = new TextView(ctx);
        LinearLayout.LayoutParams offerCreditTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mOfferCreditTextView.setLayoutParams(offerCreditTextViewParams);
        mOfferCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_REWARD_TEXT));
        mOfferCreditTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferCreditTextView.setEllipsize(TruncateAt.END);
        mOfferCreditTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // Margins are set after attaching the params. They take effect because the view keeps this
        // same object.
        offerCreditTextViewParams.leftMargin = iconToIconBGdelta / 2;
        offerCreditTextViewParams.rightMargin = iconToIconBGdelta;
        
        LinearLayout.LayoutParams infoLayoutContentDescriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                0, 1.65f);
        infoLayoutContentDescriptionParams.gravity = Gravity.LEFT|Gravity.TOP;
        infoLayoutContentDescriptionParams.leftMargin = iconToIconBGdelta;
        infoLayoutContentDescriptionParams.rightMargin = iconToIconBGdelta;
        
        mOfferDescriptionTextView.setLayoutParams(infoLayoutContentDescriptionParams);
        mOfferDescriptionTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_OFFER_DESCRIPTION_TEXT));
        mOfferDescriptionTextView.setEllipsize(TruncateAt.END);
        
        LinearLayout infoLayoutActionButtonGrouping = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutActionButtonGroupingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                0, 0.7f); 
        infoLayoutActionButtonGrouping.setLayoutParams(infoLayoutActionButtonGroupingParams);
        infoLayoutActionButtonGrouping.setOrientation(LinearLayout.HORIZONTAL);
        infoLayoutActionButtonGrouping.setGravity(Gravity.CENTER);
        
        // The starting colour equals the released colour the touch listener restores, #00ffc6 with
        // full alpha.
        infoLayoutActionButtonGrouping.setBackgroundColor(0xff00ffc6);
        
        // Add onTouchListener to the actionbutton
        infoLayoutActionButtonGrouping.setOnTouchListener(createOpenOfferOnTouchListener(infoLayoutActionButtonGrouping));
       
        
        ImageView actionButtonImageView = new ImageView(ctx);
        LinearLayout.LayoutParams actionButtonImageViewParams =  new LinearLayout.LayoutParams((iconImageWidth + iconToIconBGdelta) / 2, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionButtonImageView.setLayoutParams(actionButtonImageViewParams);
        Drawable actionButtonDrawable = getResources().getDrawable(android.R.drawable.stat_sys_download_done);
        actionButtonImageView.setImageDrawable(actionButtonDrawable);
        
        
        
        // The bar's text is a localised accept string looked up with no embedded values.
        TextView actionButtonTextView = new TextView(ctx);
        LinearLayout.LayoutParams actionButtonTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionButtonTextViewParams.leftMargin = iconToIconBGdelta / 2; 
        actionButtonTextView.setLayoutParams(actionButtonTextViewParams);
        actionButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_ACTION_BUTTON_TEXT));
        actionButtonTextView.setTextColor(Color.parseColor("#5b5b5b"));
        actionButtonTextView.setEllipsize(TruncateAt.END);
        actionButtonTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        
        actionButtonTextView.setText(WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString("INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON", 
                WeltarenLocalisation.getDefaultValueForKey("INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON")));
        
        // The close button is placed top-left, 648 / 65 = 9 px down from the top.
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.TOP);
        closeButtonLayoutParams.setMargins(0, popupSquareEdge / 65, 0, 0);
        mCloseButton.setLayoutParams(closeButtonLayoutParams);
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
        
        //add main views
        mContentView.addView(generalAdFrame);
        
        //add combined views
        generalAdFrame.addView(generalAdLayout);
        // Drawn after generalAdLayout, so the icon overlay appears above both halves.
        generalAdFrame.addView(iconFrame);
        
        //add mainRow views
        generalAdLayout.addView(mOfferImageView);
        // Image first, info second, so in this horizontal layout the image is the left half.
        generalAdLayout.addView(infoLayout);
        
        
        //add icon views
        iconFrame.addView(iconRoundedBackground);
        // The background goes in before the icon so the icon draws on top of it.
        iconFrame.addView(mOfferIconImageView);
        
        //add infoLayout views
        infoLayout.addView(mOfferTitleTextView);
        
        // Children are added in display order: title, price term, reward row, description, action
        // bar.
        infoLayout.addView(infoLayoutPriceTermGrouping);
        infoLayoutPriceTermGrouping.addView(mOfferPriceTermImageView);
        infoLayoutPriceTermGrouping.addView(mOfferPriceTextView);
        
        infoLayout.addView(infoLayoutRewardBarGrouping);
        infoLayoutRewardBarGrouping.addView(offerCreditImageView);
        infoLayoutRewardBarGrouping.addView(mOfferCreditTextView);
        

        infoLayout.addView(mOfferDescriptionTextView);
        infoLayout.addView(infoLayoutActionButtonGrouping);
        infoLayoutActionButtonGrouping.addView(actionButtonTextView);
    }
    
    /**
     * Square popup with the image on the top half and details below. The icon, on a rounded
     * background, sits at the left edge and is centred on the whole popup's height, so it
     * straddles the two halves. The info half is a title and price bar, a description band and a
     * tappable credit bar.
     */
    @Override
    void layoutWideAppImgAppInstallOffer(Context ctx) {
        int popupSquareEdge = setupSquarePopup();
        
        // For a 648 px edge the icon is 648 / 5 = 129 px, as integer division truncates. The
        // background margin is (int)(129 * 0.14) = 18 px.
        int iconImageWidth = popupSquareEdge / 5;
        
        FrameLayout generalAdFrame = new FrameLayout(ctx);
        FrameLayout.LayoutParams generalAdFrameParameters = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        generalAdFrame.setLayoutParams(generalAdFrameParameters);
        generalAdFrame.setBackgroundColor(Color.TRANSPARENT);
        
        LinearLayout generalAdLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams generalAdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        generalAdLayout.setOrientation(LinearLayout.VERTICAL);
        generalAdLayout.setLayoutParams(generalAdLayoutParams);

        // Shared by the image and the info column in this vertical layout, so each gets half the
        // height.
        LinearLayout.LayoutParams equalWeightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        mOfferImageView.setLayoutParams(equalWeightLayoutParams);
        mOfferImageView.setBackgroundColor(Color.BLACK);
        mOfferImageView.setScaleType(ScaleType.FIT_XY);
        
        LinearLayout infoLayout = new LinearLayout(ctx);
        infoLayout.setLayoutParams(equalWeightLayoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        
        
        FrameLayout iconFrame = new FrameLayout(ctx);
        FrameLayout.LayoutParams iconFrameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        LayoutParams.FILL_PARENT);
        
        iconFrame.setLayoutParams(iconFrameParams);
        iconFrame.setBackgroundColor(Color.TRANSPARENT);
        
        // The icon background is 129 + 18 = 147 px square.
        int largerThanIconMargin = (int)(iconImageWidth * 0.14);
        int finalIconRoundedBGSize = iconImageWidth + largerThanIconMargin;
        FrameLayout.LayoutParams iconBGLayoutParams = new FrameLayout.LayoutParams(finalIconRoundedBGSize, finalIconRoundedBGSize);
        iconBGLayoutParams.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
        
        SquarePopupIconBg iconRoundedBackground = new SquarePopupIconBg(ctx, 0, 0, finalIconRoundedBGSize, finalIconRoundedBGSize);
        iconRoundedBackground.setLayoutParams(iconBGLayoutParams);
        
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconImageWidth, iconImageWidth);
        iconLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        // A 9 px left margin, half the extra size, centres the icon horizontally inside its
        // background.
        iconLayoutParams.leftMargin = largerThanIconMargin / 2;
        mOfferIconImageView.setLayoutParams(iconLayoutParams);
        
        RelativeLayout infoLayoutTopBar = new RelativeLayout(ctx);
        // The top bar is half an icon tall, 129 / 2 = 64 px. It starts 147 px in, right of the
        // icon background.
        LinearLayout.LayoutParams infoLayoutTopBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, iconImageWidth/2);
        infoLayoutTopBarLayoutParams.setMargins(iconImageWidth + largerThanIconMargin, 0, 0, 0);
        infoLayoutTopBar.setLayoutParams(infoLayoutTopBarLayoutParams);
        
        
        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title's right margin of 648 / 3 = 216 px equals the price box's width, so a long
        // title is ellipsised before it reaches the price.
        offerTitleTextViewLayoutParams.setMargins(0, 0, popupSquareEdge / 3, 0);
        mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_OFFER_TEXTS));
        mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        mOfferTitleTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferTitleTextView.setSingleLine(true);
        mOfferTitleTextView.setEllipsize(TruncateAt.END);
        
        LinearLayout infoLayoutSeparator = new LinearLayout(ctx);
        RelativeLayout.LayoutParams separatorLayoutParams = new RelativeLayout.LayoutParams(3, LayoutParams.FILL_PARENT);
        separatorLayoutParams.addRule(RelativeLayout.LEFT_OF, 6);
        separatorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        infoLayoutSeparator.setLayoutParams(separatorLayoutParams);
        separatorLayoutParams.setMargins(0, iconImageWidth/10, 0, iconImageWidth/10);
        separatorLayoutParams.bottomMargin = iconImageWidth/10;
        infoLayoutSeparator.setBackgroundColor(Color.LTGRAY);
        
        // The price box is padded by (int)(18 * 0.75) = 13 px.
        int priceTermLayoutPadding = (int)(largerThanIconMargin * 0.75);
        RelativeLayout priceTermGeneralLayout = new RelativeLayout(ctx);
        
        RelativeLayout.LayoutParams priceTermLayoutParams = new RelativeLayout.LayoutParams(popupSquareEdge / 3, LayoutParams.WRAP_CONTENT);
        // The 216 px price box is pinned to the right of the top bar, and its inner row is
        // right-aligned within it.
        priceTermLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        priceTermGeneralLayout.setPadding(0, priceTermLayoutPadding, priceTermLayoutPadding, priceTermLayoutPadding);
        priceTermGeneralLayout.setLayoutParams(priceTermLayoutParams);
        
        LinearLayout priceTermInnerGroupingLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermGroupingLayoutParams = 
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTermGroupingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        priceTermInnerGroupingLayout.setLayoutParams(priceTermGroupingLayoutParams);
        priceTermInnerGroupingLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // One params object is used for both price views, so they share gravity and size rules.
        LinearLayout.LayoutParams priceTermParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTermParams.gravity = Gravity.LEFT;
        
        mOfferPriceTermImageView = new ImageView(ctx);
        mOfferPriceTermImageView.setLayoutParams(priceTermParams);
        
        mOfferPriceTextView = new TextView(ctx);
        mOfferPriceTextView.setLayoutParams(priceTermParams);
        mOfferPriceTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_PRICE_TERM_TEXT));
        mOfferPriceTextView.setSingleLine(true);
        mOfferPriceTextView.setEllipsize(TruncateAt.END);
        
        if(mOffer.getIsOfferPriceTermFree()){
            mOfferPriceTextView.setTextColor(Color.parseColor("#438136"));
            mOfferPriceTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        
        // This height fills the info half exactly. With a 648 px edge, (324 - 64) / 2 = 130, and
        // 64 + 130 + 130 = 324.
        int halfOfRemainingInfoLayoutHeight = (popupSquareEdge / 2 - iconImageWidth/2) / 2;
        
        LinearLayout infoLayoutMainTextLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutMainTextLayoutParams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, halfOfRemainingInfoLayoutHeight);
        infoLayoutMainTextLayout.setLayoutParams(infoLayoutMainTextLayoutParams);
        
        LinearLayout.LayoutParams descriptionTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionTextViewParams.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
        int descriptionTextViewMargins = largerThanIconMargin / 2;
        descriptionTextViewParams.setMargins(descriptionTextViewMargins, descriptionTextViewMargins, 
                descriptionTextViewMargins, descriptionTextViewMargins);
        mOfferDescriptionTextView.setLayoutParams(descriptionTextViewParams);
        mOfferDescriptionTextView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        mOfferDescriptionTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_OFFER_DESCRIPTION_TEXT));
        mOfferDescriptionTextView.setEllipsize(TruncateAt.END);
        
        LinearLayout infoLayoutMainButtonLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutMainButtonLayoutParams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, halfOfRemainingInfoLayoutHeight);
        infoLayoutMainButtonLayout.setLayoutParams(infoLayoutMainButtonLayoutParams);
        // The bar starts in the same colour that the touch listener restores on release.
        infoLayoutMainButtonLayout.setBackgroundColor(0xff00ffc6);
        infoLayoutMainButtonLayout.setGravity(Gravity.CENTER);
        
        // Add onTouchListener to the actionbutton
        infoLayoutMainButtonLayout.setOnTouchListener(createOpenOfferOnTouchListener(infoLayoutMainButtonLayout));
        
        LinearLayout infoLayoutMainButtonContentLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutMainButtonContentLayoutParams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayoutMainButtonContentLayout.setLayoutParams(infoLayoutMainButtonContentLayoutParams);
        infoLayoutMainButtonContentLayout.setGravity(Gravity.CENTER);
        infoLayoutMainButtonContentLayout.setBackgroundColor(Color.TRANSPARENT);
        infoLayoutMainButtonContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        mOfferCreditTextView = new TextView(ctx);
        LinearLayout.LayoutParams offerCreditTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mOfferCreditTextView.setLayoutParams(offerCreditTextViewParams);
        mOfferCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_ACTION_BUTTON_TEXT));
        mOfferCreditTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferCreditTextView.setSingleLine(true);
        mOfferCreditTextView.setEllipsize(TruncateAt.END);
        // The credit text sits 12 px, a tenth of the icon edge, right of the currency image.
        offerCreditTextViewParams.leftMargin = iconImageWidth / 10;
        
        ImageView offerCreditImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerCreditImageViewParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        offerCreditImageView.setLayoutParams(offerCreditImageViewParams);
        UrlImageViewHelper.setUrlDrawable(offerCreditImageView,
                mOffer.getCurrencyImageUrl(), 0, null, null);
        
        // As in the long layout, the close button is placed top-left, 9 px down.
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.TOP);
        closeButtonLayoutParams.setMargins(0, popupSquareEdge / 65, 0, 0);
        mCloseButton.setLayoutParams(closeButtonLayoutParams);
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
        
        //add main views
        mContentView.addView(generalAdFrame);
        
        //add combined views
        generalAdFrame.addView(generalAdLayout);
        // Drawn after generalAdLayout, so the icon overlays the seam between image and info.
        generalAdFrame.addView(iconFrame);
        
        //add mainRow views
        generalAdLayout.addView(mOfferImageView);
        // Image added first, so in this vertical layout it is the top half.
        generalAdLayout.addView(infoLayout);
        
        
        //add icon views
        iconFrame.addView(iconRoundedBackground);
        iconFrame.addView(mOfferIconImageView);
        
        //add infoLayout views
        infoLayout.addView(infoLayoutTopBar);
        // The three info rows fill the info half in the order bar, description, credit bar.
        infoLayout.addView(infoLayoutMainTextLayout);
        infoLayout.addView(infoLayoutMainButtonLayout);
        
        //add infoLayoutTopBar views
        infoLayoutTopBar.addView(mOfferTitleTextView);
        infoLayoutTopBar.addView(priceTermGeneralLayout);
        priceTermGeneralLayout.addView(priceTermInnerGroupingLayout);
        priceTermInnerGroupingLayout.addView(mOfferPriceTermImageView);
        priceTermInnerGroupingLayout.addView(mOfferPriceTextView);
        
        //add infoLayoutMainTextLayout view
        infoLayoutMainTextLayout.addView(mOfferDescriptionTextView);
        
        //add infoLayoutMainButtonLayout views
        infoLayoutMainButtonLayout.addView(infoLayoutMainButtonContentLayout);
        // The currency image is added before the credit text, so it appears to the left of it.
        infoLayoutMainButtonContentLayout.addView(offerCreditImageView);
        infoLayoutMainButtonContentLayout.addView(mOfferCreditTextView);
    }
    
    /**
     * Square popup stacked vertically as a title and price bar, the description, the image with
     * side margins, and the tappable credit bar. No icon is placed, which matches
     * setDrawablesFromUrl skipping the icon for SQUARE. The close button is moved outside the
     * popup after a delay.
     */
    @Override
    void layoutSquareAppImgAppInstallOffer(Context ctx) {
        int popupSquareEdge = setupSquarePopup();
        
        LinearLayout generalAdLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams generalAdLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        generalAdLayout.setOrientation(LinearLayout.VERTICAL);
        generalAdLayout.setLayoutParams(generalAdLayoutParams);
        
        // sum of the weights of the rows below
        generalAdLayout.setWeightSum(7.85f);
 
        RelativeLayout infoLayoutTopBar = new RelativeLayout(ctx);
        // With the weight sum of 7.85 the top bar gets 1.0 of it, about 13% of the 648 px edge
        // before margins.
        LinearLayout.LayoutParams topBarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
        infoLayoutTopBar.setLayoutParams(topBarLayoutParams);
        
        // With a 648 px edge the title gets a 24 px left margin and a 216 px right margin, which
        // matches the price box's width.
        int titleTextViewMarginsLeft = popupSquareEdge / 27;
        int titleTextViewMarginsRight = popupSquareEdge / 3;
        RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        offerTitleTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        offerTitleTextViewLayoutParams.setMargins(titleTextViewMarginsLeft, 0, titleTextViewMarginsRight, 0);
        mOfferTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
        mOfferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05f));
        mOfferTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        mOfferTitleTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferTitleTextView.setSingleLine(true);
        mOfferTitleTextView.setEllipsize(TruncateAt.END);

        RelativeLayout priceTermGeneralLayout = new RelativeLayout(ctx);
        // A 216 px price box, vertically centred and pinned right in the top bar.
        RelativeLayout.LayoutParams priceTermLayoutParams = new RelativeLayout.LayoutParams(
                popupSquareEdge / 3, LayoutParams.WRAP_CONTENT);
        priceTermLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        priceTermLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceTermGeneralLayout.setLayoutParams(priceTermLayoutParams);
        
        // A 24 px right inset for the price row, mirroring the title's left margin.
        int priceTermInnerGroupingMarginsRight = popupSquareEdge / 27;
        LinearLayout priceTermInnerGroupingLayout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams priceTermGroupingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTermGroupingLayoutParams.setMargins(0, 0, priceTermInnerGroupingMarginsRight, 0);
        priceTermGroupingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceTermInnerGroupingLayout.setLayoutParams(priceTermGroupingLayoutParams);
        priceTermInnerGroupingLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // The price-term image is padded 25 px top and bottom.
        int priceTermImageViewPadding = popupSquareEdge / 25;
        LinearLayout.LayoutParams priceTermParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTermParams.gravity = Gravity.CENTER_VERTICAL;
        
        mOfferPriceTermImageView = new ImageView(ctx);
        mOfferPriceTermImageView.setLayoutParams(priceTermParams);
        mOfferPriceTermImageView.setPadding(0, priceTermImageViewPadding, 0, priceTermImageViewPadding);
        
        mOfferPriceTextView = new TextView(ctx);
        mOfferPriceTextView.setLayoutParams(priceTermParams);
        mOfferPriceTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_SQR_LAYOUT_PRICE_TERM_TEXT));
        mOfferPriceTextView.setSingleLine(true);
        mOfferPriceTextView.setEllipsize(TruncateAt.END);
        
        if(mOffer.getIsOfferPriceTermFree()){
            mOfferPriceTextView.setTextColor(Color.parseColor("#438136"));
            mOfferPriceTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        
        // 4 px top and bottom and 24 px at the sides. The description takes a weight of 1.0 of the
        // 7.85 total.
        int descriptionTextViewMarginsTopBottom = popupSquareEdge / 150;
        int descriptionTextViewMarginsLeftRight = popupSquareEdge / 27;
        LinearLayout.LayoutParams descriptionTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                0, 1.0f);
        descriptionTextViewParams.setMargins(descriptionTextViewMarginsLeftRight, descriptionTextViewMarginsTopBottom, 
                descriptionTextViewMarginsLeftRight, descriptionTextViewMarginsTopBottom);
        mOfferDescriptionTextView.setLayoutParams(descriptionTextViewParams);
        mOfferDescriptionTextView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        mOfferDescriptionTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_SQR_LAYOUT_OFFER_DESCRIPTION_TEXT));
        mOfferDescriptionTextView.setEllipsize(TruncateAt.END);
        
        // (int)(648 / 6.325) = 102 px side margins narrow the image. Its weight of 4.55 gives it
        // about 58% of the height.
        int mainImageMarginsLeftRight = (int)(popupSquareEdge / 6.325);
        LinearLayout.LayoutParams mainImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                0, 4.55f);
        mainImageLayoutParams.setMargins(mainImageMarginsLeftRight, 0, mainImageMarginsLeftRight, 0);
        mOfferImageView.setLayoutParams(mainImageLayoutParams);
        mOfferImageView.setScaleType(ScaleType.FIT_XY);
        
        // A 12 px gap separates the image from the credit bar. The bar's weight of 1.3 is the rest
        // of the 7.85 sum.
        int infoLayoutMainButtonTopMargin = popupSquareEdge / 50;
        LinearLayout infoLayoutMainButtonLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutMainButtonLayoutParams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.3f);
        infoLayoutMainButtonLayoutParams.setMargins(0, infoLayoutMainButtonTopMargin, 0, 0);
        infoLayoutMainButtonLayout.setLayoutParams(infoLayoutMainButtonLayoutParams);
        infoLayoutMainButtonLayout.setBackgroundColor(0xff00ffc6);
        infoLayoutMainButtonLayout.setGravity(Gravity.CENTER);
        
        // Add onTouchListener to the actionbutton
        infoLayoutMainButtonLayout.setOnTouchListener(createOpenOfferOnTouchListener(infoLayoutMainButtonLayout));
        
        LinearLayout infoLayoutMainButtonContentLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoLayoutMainButtonContentLayoutParams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayoutMainButtonContentLayout.setLayoutParams(infoLayoutMainButtonContentLayoutParams);
        infoLayoutMainButtonContentLayout.setGravity(Gravity.CENTER);
        infoLayoutMainButtonContentLayout.setBackgroundColor(Color.TRANSPARENT);
        infoLayoutMainButtonContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        mOfferCreditTextView = new TextView(ctx);
        LinearLayout.LayoutParams offerCreditTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mOfferCreditTextView.setLayoutParams(offerCreditTextViewParams);
        mOfferCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.0475f));
        mOfferCreditTextView.setTextColor(Color.parseColor("#5b5b5b"));
        mOfferCreditTextView.setSingleLine(true);
        mOfferCreditTextView.setEllipsize(TruncateAt.END);
        // The credit text sits 14 px right of the currency image.
        offerCreditTextViewParams.leftMargin = popupSquareEdge / 45;
        
        ImageView offerCreditImageView = new ImageView(ctx);
        LinearLayout.LayoutParams offerCreditImageViewParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        offerCreditImageView.setLayoutParams(offerCreditImageViewParams);
        UrlImageViewHelper.setUrlDrawable(offerCreditImageView,
                mOffer.getCurrencyImageUrl(), 0, null, null);
        
        
        // Only schedules the move. The close button keeps its current parent and parameters until
        // the delayed task runs.
        positionXBtnOutsidePopup(popupSquareEdge);
        
        
        
        //add main views
        mContentView.addView(generalAdLayout);
        
        //add infoLayout views
        generalAdLayout.addView(infoLayoutTopBar);
        // Added in display order from top to bottom.
        generalAdLayout.addView(mOfferDescriptionTextView);
        generalAdLayout.addView(mOfferImageView);
        generalAdLayout.addView(infoLayoutMainButtonLayout);
        
        //add infoLayoutTopBar views
        infoLayoutTopBar.addView(mOfferTitleTextView);
        infoLayoutTopBar.addView(priceTermGeneralLayout);
        priceTermGeneralLayout.addView(priceTermInnerGroupingLayout);
        priceTermInnerGroupingLayout.addView(mOfferPriceTermImageView);
        priceTermInnerGroupingLayout.addView(mOfferPriceTextView);
        
        //add infoLayoutMainButtonLayout views
        infoLayoutMainButtonLayout.addView(infoLayoutMainButtonContentLayout);
        infoLayoutMainButtonContentLayout.addView(offerCreditImageView);
        infoLayoutMainButtonContentLayout.addView(mOfferCreditTextView);
    }

    /**
     * @param popupSquareEdge - required for a layout parameter calculation
     */
    private void positionXBtnOutsidePopup(final int popupSquareEdge) {
        // Schedules a task 500 ms later that moves mCloseButton from mPopupFrame into mWindowView
        // at a top-left offset derived from the popup edge, and resizes its image. The no-argument
        // Handler posts to the looper of the thread that calls this.
        Handler handler = new Handler();
        
        final long delayMillis = 500;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Multiplying before dividing keeps precision. For a 648 px edge, 648 * 19 / 60 =
                // 205 px down from the window's top, with no left offset.
                int xTopMargin = popupSquareEdge * (1 + 18) / 60;
                int xLeftMargin = 0;
                
                // The close icon is scaled to a twentieth of the edge, 32 px for 648.
                int xBtnNewEdge = popupSquareEdge / 20;
                
                // Landscape is read when the task runs, not when it was scheduled. It uses 648 /
                // 65 = 9 px down and 648 * 20 / 65 = 199 px in from the left.
                if (Configuration.ORIENTATION_LANDSCAPE == WeltarenUtils.getOrientation(OfferIncentiveAppDescrptionPopupActivity.this)) {
                    xTopMargin = popupSquareEdge * 1 / 65;
                    xLeftMargin = popupSquareEdge * 20 / 65;
                }
                
                // A view may have only one parent, and addView throws IllegalStateException for a
                // child that still has one. Removing it from mPopupFrame first makes the move
                // possible.
                mPopupFrame.removeView(mCloseButton);
                mWindowView.addView(mCloseButton);
                
                // New FrameLayout params are needed because the margins are now measured from
                // mWindowView's top-left corner rather than the popup's.
                FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                closeButtonLayoutParams.setMargins(xLeftMargin, xTopMargin, 0, 0);
                mCloseButton.setLayoutParams(closeButtonLayoutParams);
                mCloseButton.setBackgroundColor(Color.TRANSPARENT);
                
                Bitmap closeIconBitmap = WeltarenAssets.CLOSE_ICON.getBitmap();
                // createScaledBitmap returns a 32 x 32 bitmap for a 648 px edge. With filtering
                // off it samples without smoothing.
                mCloseButton.setImageBitmap(Bitmap.createScaledBitmap(closeIconBitmap, xBtnNewEdge, xBtnNewEdge, false));
            }
        }, delayMillis);
    }
    
    /**
     * Shared setup for the three square layouts. It centres a square mPopupFrame whose edge is 90%
     * of the shorter display side, makes taps outside close the popup and taps on the content open
     * the offer, and returns the edge for the caller's sizing.
     */
    private int setupSquarePopup() {
        mWindowView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mWindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An outside tap reuses the close button's listener from layoutData, so it reports
                // the open time and finishes the same way.
                mCloseButton.performClick();//if the user clicks the window around the popup -> close the popup
            }
        });
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int minDimension;
        // The shorter side bounds the square, so it fits in either orientation; 720 x 1280 and
        // 1280 x 720 both give 720.
        if (displaymetrics.widthPixels <= displaymetrics.heightPixels) {
            minDimension = displaymetrics.widthPixels;
        } else {
            minDimension = displaymetrics.heightPixels;
        }

        // A 5% margin on each side, truncated. 720 gives 36 and a 648 px edge; 1080 gives 54 and
        // 972.
        int paddingWidth = (int) (minDimension * 0.05);
        int popupSquareEdge = minDimension - (paddingWidth * 2);
        
        FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(popupSquareEdge, popupSquareEdge);
        popupFrameLayoutParams.gravity = Gravity.CENTER;
        
        mPopupFrame.setLayoutParams(popupFrameLayoutParams);
        // A clickable frame consumes taps on the popup itself, so they do not reach mWindowView's
        // close listener behind it.
        mPopupFrame.setClickable(true);
        //create contentView's layout params
        FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        //set contentView's attributes
        mContentView.setBackgroundColor(0xffffffff);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(contetLayoutParams);
        
        // A tap anywhere on the content opens the offer, except on the bars, whose touch listener
        // consumes their own events.
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffer(mOffer);
            }
        });
        // The caller bases every icon, margin and padding size on this edge.
        return popupSquareEdge;
    }
    
    /**
     * Makes a listener that tints the given bar while it is pressed and opens the offer on
     * release.
     */
    private View.OnTouchListener createOpenOfferOnTouchListener(final LinearLayout viewToChangeBgColors) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    // parseColor with six hex digits gives an opaque colour, so #00eeb6 is the
                    // opaque pressed shade. The released shade #00ffc6 equals the 0xff00ffc6 the
                    // layouts set.
                    viewToChangeBgColors.setBackgroundColor(Color.parseColor("#00eeb6"));
                    break;
                case MotionEvent.ACTION_UP :
                    
                    // No bounds check is made, so lifting the finger anywhere, even off the bar,
                    // opens the offer. A cancelled gesture falls to the default case and only
                    // resets the colour.
                    openOffer(mOffer);

                    viewToChangeBgColors.setBackgroundColor(Color.parseColor("#00ffc6"));
                    break;
                case MotionEvent.ACTION_MOVE :
                    // The pressed shade is kept while the finger moves.
                    viewToChangeBgColors.setBackgroundColor(Color.parseColor("#00eeb6"));
                    break;
                default :
                    viewToChangeBgColors.setBackgroundColor(Color.parseColor("#00ffc6"));
                    break;
                }
                // Returning true consumes every event of the gesture, so the parent mContentView
                // does not also run its own open-offer click for the same tap.
                return true;
            }
        };
    }
}
