/*
 * Shows a page in a WebView under a plain top bar whose only control is a menu icon that calls
 * back into the hosting activity. The first onCreateView of an instance opens a progress dialog
 * and loads getPageUrl(), and MyWebViewClient closes that dialog when a page finishes. onPause
 * saves the WebView state into webViewBundle, and a later onCreateView on the same instance
 * restores from it instead of reloading. onResume locks the activity to sensor portrait and
 * onPause releases the lock, so the lock holds only while this fragment is resumed.
 */
package com.weltaren.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenConfig;

public class TermsFragment extends Fragment {

	/**
	 * Read once when the class is initialized, so every instance shows this same address.
	 */
	private static String URL = WeltarenConfig.getTermsURL();

	private static String TAG = "TermsFragment";
	private WebView myWebView;

	private Bundle webViewBundle;
	
	private ProgressDialog progDailog;
	private RelativeLayout view;

	public static TermsFragment newInstance() {
		return new TermsFragment();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = new RelativeLayout(getActivity());

		RelativeLayout topBar = new RelativeLayout(getActivity());
		// Stays 0 when the theme has no actionBarSize, which collapses the bar and the icon to
		// zero height. Example: 56dp at density 3.0 gives 168 px, and the icon below then gets 84
		// by 84 px.
		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				actionBarHeight);
		topBar.setLayoutParams(topBarLayoutParams);

		topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// The id lets the WebView's BELOW rule refer to this bar, so it must not clash with
		// another child id in view.
		topBar.setId(1);

		ImageView menuImageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(actionBarHeight / 2,
				actionBarHeight / 2);
		menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuImageView.setImageBitmap(WeltarenAssets.MENU_ICON.getBitmap());
		menuImageView.setLayoutParams(menuImageViewLayoutParams);

		menuImageView.setOnClickListener(new View.OnClickListener() {

			// Casts the hosting activity, so the activity must implement MenuFragment.MenuListener
			// or a tap throws ClassCastException.
			@Override
			public void onClick(View arg0) {
				((MenuFragment.MenuListener) getActivity()).onClickedMenuIcon();
			}
		});

		topBar.addView(menuImageView);
		view.addView(topBar);

		myWebView = new WebView(getActivity());

		RelativeLayout.LayoutParams myWebViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		myWebViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
		myWebView.setLayoutParams(myWebViewLayoutParams);

		view.addView(myWebView);

		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		MyWebViewClient webViewClient = new MyWebViewClient();
		myWebView.setWebViewClient(webViewClient);

		// webViewBundle is set only in onPause, so it is null the first time this instance builds
		// its view, and the page is then loaded fresh with a dialog; a view rebuilt after a pause
		// restores the saved history and shows no dialog.
		if (webViewBundle == null) {
			try {
				// Null title and message, then the content is swapped for a bare spinner; the
				// dialog stays up until onPageFinished or onDestroyView closes it.
				progDailog = ProgressDialog.show(getActivity(), null, null);
				progDailog.setContentView(new ProgressBar(getActivity()));

				myWebView.loadUrl(getPageUrl());
			} catch (Exception e) {
				// A failure here is only printed; the view is still returned, possibly with no
				// page loading.
				e.printStackTrace();
			}

		} else {

			myWebView.restoreState(webViewBundle);

		}
		return view;
	}

	/**
	 * @return the page this fragment shows
	 */
	String getPageUrl() {
		// Page loads on first creation go through this method rather than reading the field
		// directly.
		return URL;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link in this same WebView and returning true keeps navigation inside
			// the fragment instead of handing the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the first finished page finds the dialog showing; later redirects or links skip
			// the dismiss.
			if (progDailog.isShowing()) {
				progDailog.dismiss();
			}
		}
	}

	@Override
	public void onPause() {

		// A new Bundle on every pause replaces the earlier state rather than merging with it.
		webViewBundle = new Bundle();

		myWebView.saveState(webViewBundle);

		// Undoes the portrait lock from onResume before the fragment leaves the foreground.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	};

	@Override
	public void onDestroyView() {
		// a page left before it finished loading leaves its dialog showing
		if (progDailog != null && progDailog.isShowing()) {
			progDailog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested after super.onResume so each return to this fragment reapplies the lock that
		// onPause released.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}

}
