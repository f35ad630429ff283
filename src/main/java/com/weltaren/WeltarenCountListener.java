package com.weltaren;

/**
 * Receives the result of {@link Weltaren#countOffers} and {@link Weltaren#countPopups}.
 */
public interface WeltarenCountListener {

	/**
	 * @param count - the number of offers on the offer wall
	 */
	void onOffersCount(int count);

	/**
	 * @param count - the number of popup offers
	 */
	void onPopupCount(int count);

	/**
	 * @param error - what went wrong
	 */
	void onError(WeltarenError error);
}
