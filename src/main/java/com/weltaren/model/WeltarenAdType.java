/*
 * Lists offer conversion types, carried as integer ordinals in JSON and parcels. isValidOrdinal
 * should guard fromOrdinal, which indexes values() directly and logs the chosen type.
 */
package com.weltaren.model;

import android.util.Log;

public enum WeltarenAdType {
	AUTO_SELECT, PURCHASE, FREE_TRIAL, REGISTRATION, MOBILE_CONTENT, VIDEO, APP_INSTALL;
	public static final String TAG = "WeltarenAdType";
	/**
	 * An ordinal outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	public static WeltarenAdType fromOrdinal(int ordinal) {
		WeltarenAdType type = WeltarenAdType.values()[ordinal];
		Log.i(TAG, "WeltarenAdType: " + type.toString());
		return type;
	}

	public static boolean isValidOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < WeltarenAdType.values().length;
	}

	/**
	 * Appends the ordinal, so VIDEO prints as "VIDEO 5".
	 */
	@Override
	public String toString() {

		return name() + " " + ordinal();
	}
}
