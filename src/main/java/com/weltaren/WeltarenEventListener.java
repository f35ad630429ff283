package com.weltaren;

/**
 * The publisher's listener for SDK-wide events, set with {@link Weltaren#init} or
 * {@link Weltaren#setEventListener(WeltarenEventListener)}.
 */
public interface WeltarenEventListener {

	/**
	 * Configuration, localisation and assets have loaded.
	 */
	void onInitialized();

	/**
	 * @param error - what went wrong
	 */
	void onError(WeltarenError error);

	/**
	 * An offer popup or offer page has closed.
	 */
	void onClosePopup();
}
