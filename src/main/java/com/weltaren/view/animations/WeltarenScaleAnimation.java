/*
 * Pairs a Parcelable x,y coordinate holder with a static factory for a grow-in scale animation.
 * The coordinates come from the display center, an explicit array or a Parcel, and writeToParcel
 * and readFromParcel keep them as one int array.
 */
package com.weltaren.view.animations;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.weltaren.Weltaren;

public class WeltarenScaleAnimation extends WeltarenAnimation implements Parcelable {
	
	private int[] choords;
	private static final String TAG = "WeltarenScaleAnimation";

	public WeltarenScaleAnimation() {}
	
	public WeltarenScaleAnimation(Activity activity) {
		// The center is taken here once, so later display size or rotation changes are not
		// reflected in the stored pair.
		this(screenCenterForActivity(activity));
	}

	public WeltarenScaleAnimation(int[] choords) {
		super();
		this.choords = choords;
	}

	public int[] getScreenChoords() {
		return choords;
	}

	public WeltarenScaleAnimation(Parcel in) {
		super();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeltarenScaleAnimation> CREATOR = new Creator<WeltarenScaleAnimation>() {

		public WeltarenScaleAnimation[] newArray(int size) {
			return new WeltarenScaleAnimation[size];
		}

		public WeltarenScaleAnimation createFromParcel(Parcel in) {
			return new WeltarenScaleAnimation(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/** save object in parcel */
	public void writeToParcel(Parcel dest, int flags) {
		// writeIntArray stores the length before the values, so the matching createIntArray
		// restores an array of the same size, and null stays null.
		dest.writeIntArray(choords);
	}

	private void readFromParcel(Parcel in) {
		choords = in.createIntArray();
	}

	public static final AnimationSet scaleAnimation(int[] location) {

		// Scales from 0 to full size on both axes; ABSOLUTE makes the pivot a pixel offset from
		// the animated view's own left and top edges, and location[0] and location[1] must both
		// exist.
		Animation scale = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, location[0], Animation.ABSOLUTE, location[1]);

		scale.setDuration(300);
		// Over 300 ms the overshoot interpolator lets the view grow slightly past full size before
		// settling.
		scale.setInterpolator(new OvershootInterpolator());

		AnimationSet growAnimationSet = new AnimationSet(true);
		growAnimationSet.setInterpolator(new LinearInterpolator());
		growAnimationSet.addAnimation(scale);

		return growAnimationSet;
	}
	
	private static int[] screenCenterForActivity(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int [] choords = new int [2];
		// Halves with integer division, so a 720 by 1280 display gives {360, 640} and odd sizes
		// round down.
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
