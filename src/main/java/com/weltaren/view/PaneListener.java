/*
 * Reacts to the sliding pane of the given activity. Opening it hides the soft keyboard through the
 * activity's input method service. Opening and closing are logged only while Weltaren.verbose is
 * set, and sliding itself does nothing.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weltaren.Weltaren;

/**
 * Listens to the offer wall's sliding pane: when the menu opens, the keyboard a page may have
 * opened is hidden.
 */
public class PaneListener implements SlidingPaneLayout.PanelSlideListener {

	private static final String TAG = "PaneListener";
	private final Activity mActivity;

	public PaneListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelOpened(View panel) {
		if (Weltaren.verbose) {
			Log.i(TAG, "menu opened");
		}
		// The pane's own window token is passed, so the keyboard is hidden for the window that
		// holds the pane; flag 0 asks for no special hiding behaviour.
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(panel.getWindowToken(), 0);
	}

	@Override
	public void onPanelClosed(View panel) {
		if (Weltaren.verbose) {
			Log.i(TAG, "menu closed");
		}
	}
}
