/*
 * Callback of WeltarenInitVerifier.verifyApiUsage; success carries whatever ID fetchAdvertiserId
 * found, null included.
 */
package com.weltaren;

/**
 * Told by {@link WeltarenInitVerifier} whether an API call may go on.
 */
public interface IWeltarenVerificationListener {

	/**
	 * @param advertiserId - the device's advertising ID, or null where it is not available
	 */
	void onVerificationSuccess(String advertiserId);

	void onVerificationFailure();
}
