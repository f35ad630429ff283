/*
 * Builds the help page address from the configured support URL. The app and client IDs that
 * newInstance stored in the fragment arguments are added as query parameters.
 */
package com.weltaren.view;

import android.net.Uri;
import android.os.Bundle;

import com.weltaren.WeltarenConfig;

/**
 * Support page: shown as {@link TermsFragment} shows the terms, from the configured support URL
 * with the app and client IDs.
 */
public class SupportFragment extends TermsFragment {

	public static SupportFragment newInstance(String appId, String clientId) {
		SupportFragment fragment = new SupportFragment();
		Bundle arguments = new Bundle();
		arguments.putString(OfferPopupActivity.APP_ID_EXTRA, appId);
		arguments.putString(OfferPopupActivity.CLIENT_ID_EXTRA, clientId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	String getPageUrl() {
		Uri.Builder url = Uri.parse(WeltarenConfig.getSupportURL()).buildUpon();
		String appId = getArguments().getString(OfferPopupActivity.APP_ID_EXTRA);
		String clientId = getArguments().getString(OfferPopupActivity.CLIENT_ID_EXTRA);
		// The arguments must come from newInstance, since getArguments is used unchecked. A null
		// ID leaves its parameter out, so appId demo-app with a null client adds only
		// appId=demo-app.
		if (appId != null) {
			url.appendQueryParameter("appId", appId);
		}
		if (clientId != null) {
			url.appendQueryParameter("clientId", clientId);
		}
		return url.build().toString();
	}
}
