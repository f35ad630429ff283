/*
 * Lists image layout shapes addressed by ordinal. Check isValidOrdinal before fromOrdinal, which
 * indexes values() without bounds checking.
 */
package com.weltaren.model;

public enum WeltarenImgLayout {
	LONG, WIDE, SQUARE;
	public static WeltarenImgLayout fromOrdinal(int ordinal) {
		return WeltarenImgLayout.values()[ordinal];
	}

	public static boolean isValidOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < WeltarenImgLayout.values().length;
	}
}
