/*
 * Only the page address differs from the parent: getPageUrl reads WeltarenConfig's privacy URL on
 * each call rather than keeping a copy.
 */
package com.weltaren.view;

import com.weltaren.WeltarenConfig;

/**
 * Privacy page: shown as {@link TermsFragment} shows the terms, from the configured privacy URL.
 */
public class PrivacyFragment extends TermsFragment {

	public static PrivacyFragment newInstance() {
		return new PrivacyFragment();
	}

	@Override
	String getPageUrl() {
		return WeltarenConfig.getPrivacyURL();
	}
}
