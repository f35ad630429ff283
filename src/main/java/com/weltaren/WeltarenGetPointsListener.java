package com.weltaren;

/**
 * Receives the result of {@link Weltaren#getPoints}.
 */
public interface WeltarenGetPointsListener {

	/**
	 * @param points - the user's points, verified against the server's hash
	 */
	void onPointsRetrieved(double points);

	/**
	 * @param error - what went wrong
	 */
	void onError(WeltarenError error);
}
