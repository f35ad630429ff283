/*
 * Keeps an x,y pair of screen coordinates that survives a Parcel, and separately builds a 3D
 * rotation entrance animation from coordinates the caller passes. The Activity constructor fills
 * the pair with the display center; the Parcel constructor and CREATOR rebuild it from the int
 * array that writeToParcel wrote.
 */
package com.weltaren.view.animations;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.weltaren.Weltaren;

public class WeltarenRotateAnimation extends WeltarenAnimation implements Parcelable {
	
	private int[] choords;
	private static final String TAG = "WeltarenRotateAnimation";

	public WeltarenRotateAnimation() {}
	
	public WeltarenRotateAnimation(Activity activity) {
		// For a 1080 by 1920 px display this stores {540, 960}.
		this(screenCenterForActivity(activity));
	}

	public WeltarenRotateAnimation(int[] choords) {
		super();
		this.choords = choords;
	}

	public int[] getScreenChoords() {
		return choords;
	}

	public WeltarenRotateAnimation(Parcel in) {
		super();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeltarenRotateAnimation> CREATOR = new Creator<WeltarenRotateAnimation>() {

		public WeltarenRotateAnimation[] newArray(int size) {
			return new WeltarenRotateAnimation[size];
		}

		public WeltarenRotateAnimation createFromParcel(Parcel in) {
			return new WeltarenRotateAnimation(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/** save object in parcel */
	public void writeToParcel(Parcel dest, int flags) {
		// Written as a length-prefixed int array, so createIntArray reads it back with the same
		// length; a null array from the no-argument constructor comes back as null.
		dest.writeIntArray(choords);
	}

	private void readFromParcel(Parcel in) {
		choords = in.createIntArray();
	}

	public static final AnimationSet rotateAnimation(int[] location) {

		// location needs at least two entries, or this throws ArrayIndexOutOfBoundsException; its
		// first two go to Rotate3dAnimation with the fixed values -90, 0, 310f and false.
		Animation rotation = new Rotate3dAnimation(-90, 0, location[0], location[1], 310f, false);
		rotation.setDuration(600);
		rotation.setInterpolator(new DecelerateInterpolator());

		AnimationSet rotationAnimationSet = new AnimationSet(true);
		rotationAnimationSet.setInterpolator(new LinearInterpolator());
		rotationAnimationSet.addAnimation(rotation);

		return rotationAnimationSet;
	}
	
	private static int[] screenCenterForActivity(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int [] choords = new int [2];
		// Integer division drops the half pixel on odd sizes: width 1081 gives 540.
		int centerX = display.getWidth() / 2;
		int centerY = display.getHeight() / 2;

		if (Weltaren.verbose) {

			Log.i(TAG, "centerX , centerY " + centerX + " " + centerY);
		}

		choords[0] = centerX;
		choords[1] = centerY;
		
		return choords;
	}

}
