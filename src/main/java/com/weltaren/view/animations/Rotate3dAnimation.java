/*
 * For each frame, moves a Camera along Z and turns it about Y, then copies the resulting 2D matrix
 * into the frame's transformation.
 */
package com.weltaren.view.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis, in 3D, from one angle to another round a centre point,
 * moving it depthZ away from the viewer: towards that depth when reverse is true, back from it
 * otherwise.
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	/**
	 * Created in initialize rather than in the constructor, so applyTransformation needs
	 * initialize to have run first.
	 */
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: going from 0 to 90 degrees gives 45 at time 0.5.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		// the depth grows with time when reversing, and shrinks to nothing otherwise
		float depth = mDepthZ * (mReverse ? interpolatedTime : 1.0f - interpolatedTime);

		Matrix matrix = t.getMatrix();
		// save and restore bracket the changes, so every frame starts from an untouched camera
		// instead of adding to the last frame's turn.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// turn round the centre point rather than the view's top left corner
		matrix.preTranslate(-mCenterX, -mCenterY);
		// Together with preTranslate this keeps the centre fixed: with a centre of (50, 40), that
		// point is moved to the origin before the camera's transform and moved back after it.
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
