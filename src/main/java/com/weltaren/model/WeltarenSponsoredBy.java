/*
 * Describes the sponsor shown for an offer. The offer constructor copies the click URL, brand
 * image, credit name and amount, brand, type and ad id. The class also moves between components as
 * a Parcelable, with writeToParcel and the private constructor sharing one field order.
 */
package com.weltaren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeltarenSponsoredBy implements Parcelable {
	private static final String TAG = "WeltarenSponsoredBy";
	private String mImageURL;
	private String mClickURL;
	private String mTokenName;
	private String mBrandName;
	private double mCreditAmount;
	private WeltarenAdType mAdType;
	private int mAdId;

	public WeltarenSponsoredBy(String imageURL, String clickURL, String tokenName, String brandName,
			double creditAmount, WeltarenAdType adType, int adId) {
		mImageURL = imageURL;
		mClickURL = clickURL;
		mTokenName = tokenName;
		mBrandName = brandName;
		mCreditAmount = creditAmount;
		mAdType = adType;
		mAdId = adId;
	}
	/**
	 * For offers built from JSON, the brand image is set only when the type is not APP_INSTALL, so
	 * app installs yield a null image URL here.
	 */
	public WeltarenSponsoredBy(WeltarenOffer offer) {
		mClickURL = offer.getUrl();
		mImageURL = offer.getBrandImageUrl();
		mTokenName = offer.getCreditsName();
		mBrandName = offer.getBrandName();
		mCreditAmount = offer.getCredits();
		mAdType = offer.getType();
		mAdId = offer.getAdId();
	}

	public String getImageUrl() {
		return mImageURL;
	}

	public String getClickUrl() {
		return mClickURL;
	}

	public String getTokenName() {
		return mTokenName;
	}

	public double getTokenAmount() {
		return mCreditAmount;
	}

	public WeltarenAdType getAdType() {
		return mAdType;
	}

	public String getBrandName() {
		return mBrandName;
	}

	public int getAdid() {
		return mAdId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mImageURL);
		dest.writeString(mClickURL);
		dest.writeString(mTokenName);
		dest.writeString(mBrandName);
		dest.writeDouble(mCreditAmount);
		dest.writeInt(mAdType.ordinal());
		dest.writeInt(mAdId);
	}

	public static final Parcelable.Creator<WeltarenSponsoredBy> CREATOR = new Parcelable.Creator<WeltarenSponsoredBy>() {
		@Override
		public WeltarenSponsoredBy[] newArray(int size) {
			return new WeltarenSponsoredBy[size];
		}

		@Override
		public WeltarenSponsoredBy createFromParcel(Parcel source) {
			return new WeltarenSponsoredBy(source);
		}
	};

	/**
	 * The ad type ordinal is read back without a range check.
	 */
	private WeltarenSponsoredBy(Parcel in) {
		mImageURL = in.readString();
		mClickURL = in.readString();
		mTokenName = in.readString();
		mBrandName = in.readString();
		mCreditAmount = in.readDouble();
		mAdType = WeltarenAdType.fromOrdinal(in.readInt());
		mAdId = in.readInt();
	}

}
