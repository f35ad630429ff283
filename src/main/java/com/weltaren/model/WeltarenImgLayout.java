package com.weltaren.model;

public enum WeltarenImgLayout {
	LONG, WIDE, SQUARE;
	public static WeltarenImgLayout fromOrdinal(int ordinal) {
		final WeltarenImgLayout prefImgLayout = WeltarenImgLayout.values()[ordinal];
		return prefImgLayout;
	}

	public static boolean isValidOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < WeltarenImgLayout.values().length;
	}
}
