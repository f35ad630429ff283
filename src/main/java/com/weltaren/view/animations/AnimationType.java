/*
 * Names the three animation kinds: rotate, scale and slide.
 */
package com.weltaren.view.animations;

public enum AnimationType {
	 
	ROTATE,
	SCALE,
	SLIDE;

}
