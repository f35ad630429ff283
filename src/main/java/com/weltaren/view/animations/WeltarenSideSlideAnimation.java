/*
 * Holds an x,y pair that crosses a Parcel through writeToParcel and the CREATOR, and offers a
 * static factory for an entrance that slides in from the left while fading in. The Activity
 * constructor records the display center; the other constructors take an array, a Parcel, or leave
 * the pair null.
 */
package com.weltaren.view.animations;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.weltaren.Weltaren;

/**
 * Carries an x,y pair through a Parcel; the animation itself comes from the static slideAnimation.
 */
public class WeltarenSideSlideAnimation extends WeltarenAnimation implements Parcelable {
	
	private int[] choords;
	private static final String TAG = "WeltarenSideSlideAnimation";

	public WeltarenSideSlideAnimation() {}

	public WeltarenSideSlideAnimation(Activity activity) {
		// screenCenterForActivity runs before the chained constructor, so the pair is fixed at
		// construction.
		this(screenCenterForActivity(activity));
	}
	
	public WeltarenSideSlideAnimation(int[] choords) {
		super();
		this.choords = choords;
	}

	public int[] getScreenChoords() {
		return choords;
	}

	public WeltarenSideSlideAnimation(Parcel in) {
		super();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeltarenSideSlideAnimation> CREATOR = new Creator<WeltarenSideSlideAnimation>() {

		public WeltarenSideSlideAnimation[] newArray(int size) {
			return new WeltarenSideSlideAnimation[size];
		}

		public WeltarenSideSlideAnimation createFromParcel(Parcel in) {
			return new WeltarenSideSlideAnimation(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/** save object in parcel */
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads this with createIntArray, its counterpart; writes and reads
		// must stay in the same order if more fields are added.
		dest.writeIntArray(choords);
	}

	private void readFromParcel(Parcel in) {
		choords = in.createIntArray();
	}

	public static final AnimationSet slideAnimation(int[] location) {

		// Starts the view 400 px left of its layout position and moves it to 0; the offset is in
		// pixels, so it covers a different share of the screen on different densities.
		Animation trans = new TranslateAnimation(-400, 0, 0, 0);
		trans.setInterpolator(new LinearInterpolator());
		trans.setDuration(500);

		// Fades from transparent to opaque over the same 500 ms as the move, so both end together.
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500);
		alpha.setInterpolator(new AccelerateInterpolator());

		// Both children are added with no start offset, so the move and the fade play at the same
		// time.
		AnimationSet slideAnimationSet = new AnimationSet(true);
		slideAnimationSet.setInterpolator(new LinearInterpolator());
		slideAnimationSet.addAnimation(trans);
		slideAnimationSet.addAnimation(alpha);

		return slideAnimationSet;
	}
	
	private static int[] screenCenterForActivity(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int [] choords = new int [2];
		// Integer halves: 1080 by 1920 gives {540, 960}; the verbose logging below only prints
		// them.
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
