/*
 * Parcelable base for the animation classes; its own writeToParcel writes nothing and its Parcel
 * constructor reads nothing.
 */
package com.weltaren.view.animations;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class WeltarenAnimation implements Parcelable {

	protected WeltarenAnimation() {}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
	}
	
	protected WeltarenAnimation(Parcel in) {}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
