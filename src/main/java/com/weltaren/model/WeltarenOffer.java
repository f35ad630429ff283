/*
 * Models one offer, built from a server JSON object or restored from a Parcel. The JSON
 * constructor reads keyed fields, prefixes "http:" to each URL and chooses the singular or plural
 * credit name. It fills different image URLs depending on whether the type is APP_INSTALL. The
 * parcel constructor and writeToParcel must handle fields in the same order, which is how offers
 * move between Android components. WeltarenSponsoredBy copies a subset of these fields through the
 * getters.
 */
package com.weltaren.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.weltaren.GlobalState;
import com.weltaren.Weltaren;

import org.json.JSONException;
import org.json.JSONObject;

public class WeltarenOffer implements Parcelable {
	private static final String TAG = "WeltarenOffer";

	/**
	 * These are the JSON keys read by the JSON constructor; AD_TYPE_KEY and URL_KEY are also
	 * public.
	 */
	private static final String DESCRIPTION_KEY = "subtitle";
	private static final String TITLE_KEY = "title";
	private static final String SQUARE_IMAGE_KEY = "artworkSqr";
	private static final String WIDE_IMAGE_KEY = "artworkWide";
	private static final String SQR_NOT_ICON_IMAGE_KEY = "artworkSqrNotIcon";
	private static final String LONG_IMAGE_KEY = "artworkLong";
	private static final String BRAND_IMAGE_KEY = "brandImage";
	private static final String VIDEO_IMAGE_KEY = "thumbnail";
	private static final String BRAND_NAME_KEY = "brandName";
	public static final String AD_TYPE_KEY = "conversionType";
	private static final String CREDITS_KEY = "credits";
	private static final String ACCUM_OFFER_PTS_KEY = "accumPoints";
	private static final String ACCUM_IS_OFFER_FOR_ACCUM_KEY = "isForAccumulation";
	private static final String IS_OFFER_PRICE_TERM_FREE = "priceTermIsFree";
	private static final String PRICE_TERM_KEY = "priceTerm";
	public static final String URL_KEY = "clickURL";
	private static final String APP_RANKING_KEY = "appRanking";
	private static final String AD_ID_KEY = "adId";

	private String mUrl;
	private String mTitle;
	private String mDescription;
	private String mSquareImageUrl;
	private String mWideImageUrl;
	private String mSquareNotIconImageUrl;
	private String mLongImageUrl;
	private String mBrandImageUrl;
	private String mCurrencyImageUrl;
	private String mBrandName;
	private double mCredits;
	private String mPrice;
	private String mCreditsName;
	private float mRanking;
	private float mAccumulationOfferPoints;
	private WeltarenAdType mType;
	private boolean mIsOfferForAccumulation;
	private boolean mIsOfferPriceTermFree;
	private int mAdId;

	/**
	 * Rebuilds offers through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<WeltarenOffer> CREATOR = new Parcelable.Creator<WeltarenOffer>() {
		public WeltarenOffer createFromParcel(Parcel in) {
			return new WeltarenOffer(in);
		}

		public WeltarenOffer[] newArray(int size) {
			return new WeltarenOffer[size];
		}
	};
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
	 * means changing both. The type ordinal goes to fromOrdinal without a range check.
	 */
	private WeltarenOffer(Parcel in) {
		mTitle = in.readString();
		mUrl = in.readString();
		mSquareImageUrl = in.readString();
		mLongImageUrl = in.readString();
		mWideImageUrl = in.readString();
		mSquareNotIconImageUrl = in.readString();
		mBrandImageUrl = in.readString();
		mBrandName = in.readString();
		mCredits = in.readDouble();
		mPrice = in.readString();
		mCreditsName = in.readString();
		mDescription = in.readString();
		mRanking = in.readFloat();
		mCurrencyImageUrl = in.readString();
		mType = WeltarenAdType.fromOrdinal(in.readInt());
		mAccumulationOfferPoints = in.readFloat();
		// Booleans travel as one byte each, 1 or 0, and any nonzero byte reads back as true.
		mIsOfferForAccumulation = in.readByte() != 0;
		setIsOfferPriceTermFree(in.readByte() != 0);
		mAdId = in.readInt();
	}
	public WeltarenOffer(JSONObject JSONOffer, String singularCreditName, String pluralCreditName,
			String currencyImageUrl) {
		try {
			mTitle = JSONOffer.optString(TITLE_KEY);
			// Every URL gets the "http:" prefix. A missing key gives an empty optString, so the
			// URL becomes just "http:" rather than null.
			mUrl = "http:" + JSONOffer.optString(URL_KEY);
			mCredits = JSONOffer.optDouble(CREDITS_KEY, 0);
			mDescription = JSONOffer.optString(DESCRIPTION_KEY);
			mPrice = JSONOffer.optString(PRICE_TERM_KEY);
			mAdId = JSONOffer.optInt(AD_ID_KEY);
			// Credits above 1 take the plural name. Exactly 1, fractions such as 0.5, and 0 take
			// the singular.
			if (mCredits > 1) {
				mCreditsName = pluralCreditName;
			} else {
				mCreditsName = singularCreditName;
			}
			mCurrencyImageUrl = currencyImageUrl;
			// This getInt is the only strict read. A missing or non-numeric type throws
			// JSONException, which skips every later field. An out-of-range ordinal falls back to
			// AUTO_SELECT.
			int adTypeInt = JSONOffer.getInt(AD_TYPE_KEY);
			if (!WeltarenAdType.isValidOrdinal(adTypeInt)) {
				mType = WeltarenAdType.AUTO_SELECT;
			} else {
				mType = WeltarenAdType.fromOrdinal(adTypeInt);
			}
			mBrandName = JSONOffer.optString(BRAND_NAME_KEY);
			// optDouble with no default returns NaN when the key is missing, so the points become
			// a float NaN.
			mAccumulationOfferPoints = (float)JSONOffer.optDouble(ACCUM_OFFER_PTS_KEY);
			mIsOfferForAccumulation = JSONOffer.optBoolean(ACCUM_IS_OFFER_FOR_ACCUM_KEY);
			
			setIsOfferPriceTermFree(JSONOffer.optBoolean(IS_OFFER_PRICE_TERM_FREE));
			if (Weltaren.verbose) {
				Log.i(TAG, "OFFER: title: " + mTitle + " ad type: " + mType.toString() + " description: " + mDescription);				
			}			
			// App installs get a ranking and four artwork URLs. Other types get only a brand image
			// and use the thumbnail as the square image, leaving the long, wide and
			// square-not-icon URLs null.
			if (WeltarenAdType.APP_INSTALL.equals(mType)) {
				String rankingString = JSONOffer.optString(APP_RANKING_KEY);
				try {
					// An empty or unparsable ranking becomes 0.
					mRanking = Float.valueOf(rankingString);
				} catch (Exception e) {
					mRanking = 0;
				}
				mSquareImageUrl = "http:" + JSONOffer.optString(SQUARE_IMAGE_KEY);
				mLongImageUrl = "http:" + JSONOffer.optString(LONG_IMAGE_KEY);
				mWideImageUrl = "http:" + JSONOffer.optString(WIDE_IMAGE_KEY);
				mSquareNotIconImageUrl = "http:" + JSONOffer.optString(SQR_NOT_ICON_IMAGE_KEY);
			} else {
				mBrandImageUrl = "http:" + JSONOffer.optString(BRAND_IMAGE_KEY);
				mSquareImageUrl = "http:" + JSONOffer.optString(VIDEO_IMAGE_KEY);
				if (Weltaren.verbose) {
					Log.i(TAG, "not app install squareImageUrl url:" + mSquareImageUrl);
				}				
			}

		} catch (JSONException e) {
			// When the type is missing, the offer stays partly filled and the shared UI state is
			// set to NOT_SHOWING_AD; nothing is thrown to the caller.
			GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
		}
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setSquareImageUrl(String squareImageUrl) {
		mSquareImageUrl = squareImageUrl;
	}
	public void setLongImageUrl(String longImageUrl) {
		mLongImageUrl = longImageUrl;
	}
	public void setWideImageUrl(String wideImageUrl) {
		mWideImageUrl = wideImageUrl;
	}
	public void setSquareNotIconImageUrl(String iconImageUrl) {
		mSquareNotIconImageUrl = iconImageUrl;
	}
	public void setBrandImage(String brandImageUrl) {
		mBrandImageUrl = brandImageUrl;
	}

	/**
	 * Changing credits does not update mCreditsName, because the plural choice is made only in the
	 * JSON constructor.
	 */
	public void setCredits(double credits) {
		this.mCredits = credits;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public void setCreditsName(String creditsName) {
		this.mCreditsName = creditsName;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setRanking(float ranking) {
		this.mRanking = ranking;
	}

	public void setType(WeltarenAdType type) {
		mType = type;
	}
	
	public void setAdId(int adId) {
		mAdId = adId;
	}
	
	public int getAdId() {
		return mAdId;
	}
	public WeltarenAdType getType() {
		return mType;
	}

	public void setCurrencyImageUrl(String currencyImageUrl) {
		mCurrencyImageUrl = currencyImageUrl;
	}

	public void setBrandName(String brandName) {
		mBrandName = brandName;
	}

	public String getBrandName() {
		return mBrandName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getSquareImageUrl() {
		return mSquareImageUrl;
	}

	public String getBrandImageUrl() {
		return mBrandImageUrl;
	}

	public double getCredits() {
		return mCredits;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getCreditsName() {
		return mCreditsName;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * The float field is boxed to Float on return.
	 */
	public Float getRanking() {
		return mRanking;
	}

	public String getLongImageUrl() {
		return mLongImageUrl;
	}
	public String getWideImageUrl() {
		return mWideImageUrl;
	}
	public String getSquareNotIconImageUrl() {
		return mSquareNotIconImageUrl;
	}

	public String getCurrencyImageUrl() {
		return mCurrencyImageUrl;
	}

	/**
	 * The write order must match the private Parcel constructor field for field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
	     out.writeString(mTitle);
	     out.writeString(mUrl);
	     out.writeString(mSquareImageUrl);
	     out.writeString(mLongImageUrl);
	     out.writeString(mWideImageUrl);
	     out.writeString(mSquareNotIconImageUrl);
	     out.writeString(mBrandImageUrl);
	     out.writeString(mBrandName);
	     out.writeDouble(mCredits);
	     out.writeString(mPrice);
	     out.writeString(mCreditsName);
	     out.writeString(mDescription);
	     out.writeFloat(mRanking);
	     out.writeString(mCurrencyImageUrl);
	     // Requires mType to be set. An offer from the JSON constructor has no type when the
	     // conversion type key was missing.
	     out.writeInt(mType.ordinal());
	     out.writeFloat(mAccumulationOfferPoints);
	     out.writeByte((byte)(mIsOfferForAccumulation ? 1 : 0));
	     out.writeByte((byte)(getIsOfferPriceTermFree() ? 1 : 0));
	     out.writeInt(mAdId);
	}

	public float getAccumulationOfferPoints() {
		return mAccumulationOfferPoints;
	}

	public void setAccumulationOfferPoints(float mAccumulationOfferPoints) {
		this.mAccumulationOfferPoints = mAccumulationOfferPoints;
	}

	public boolean getIsOfferForAccumulation() {
		return mIsOfferForAccumulation;
	}

	public void setIsOfferForAccumulation(boolean mIsOfferForAccumulation) {
		this.mIsOfferForAccumulation = mIsOfferForAccumulation;
	}

	public boolean getIsOfferPriceTermFree() {
		return mIsOfferPriceTermFree;
	}

	/**
	 * Both constructors set this flag through the setter rather than writing the field directly.
	 */
	public void setIsOfferPriceTermFree(boolean mIsOfferPriceTermFree) {
		this.mIsOfferPriceTermFree = mIsOfferPriceTermFree;
	}
}
