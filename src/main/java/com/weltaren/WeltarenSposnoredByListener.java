package com.weltaren;

import com.weltaren.model.WeltarenSponsoredBy;

/**
 * Receives the result of {@link Weltaren#getSponsoredBy}.
 */
public interface WeltarenSposnoredByListener {

	/**
	 * @param sponsoredByObject - the sponsored offer, to be shown with {@link Weltaren#showSponsoredBy}
	 */
	void onReady(WeltarenSponsoredBy sponsoredByObject);

	/**
	 * @param error - what went wrong
	 */
	void onError(WeltarenError error);
}
