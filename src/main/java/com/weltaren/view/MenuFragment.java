/*
 * Builds a vertical list of TextViews in code, one for each tag in MENU_ITEM_TAGS. Each row shows
 * the localised text for its tag, with the tag itself as the fallback default. A tap passes the
 * row's tag to the holding activity through MenuListener, so the activity must implement that
 * interface.
 */
package com.weltaren.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;

/**
 * The offer wall's menu, in the left pane: one row per page, which tells the activity its tag
 * when tapped.
 */
public class MenuFragment extends Fragment {

	/**
	 * The order here is the order of the rows. Each tag is both the localisation key and the value
	 * passed to onClickedMenuItem.
	 */
	private static final String[] MENU_ITEM_TAGS = { "OW_MENU_OFFERS", "OW_MENU_SUPPORT", "OW_MENU_TERMS",
			"OW_MENU_PRIVACY" };
	private static final String MENU_TEXT_COLOR = "#ff3c4548";
	/**
	 * Converted with DP_MULTPLIER, so 16 dp becomes 32 px at a multiplier of 2, and the same
	 * padding is used on all four sides.
	 */
	private static final int MENU_ITEM_PADDING_DP = 16;

	/**
	 * Implemented by the activity that holds the menu.
	 */
	public interface MenuListener {
		/**
		 * @param tag - the tag of the tapped row, e.g. "OW_MENU_TERMS"
		 */
		void onClickedMenuItem(String tag);

		/**
		 * The menu icon of a page's top bar was tapped.
		 */
		void onClickedMenuIcon();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout menu = new LinearLayout(getActivity());
		menu.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (MENU_ITEM_PADDING_DP * WeltarenUtils.DP_MULTPLIER);

		for (final String tag : MENU_ITEM_TAGS) {
			TextView item = new TextView(getActivity());
			item.setTag(tag);
			// getDefaultValueForKey supplies the text used when no localised string exists for the
			// tag.
			item.setText(WeltarenLocalisation.getLocalisedString(tag, WeltarenLocalisation.getDefaultValueForKey(tag)));
			// The size is a share of the screen, in pixels, so the text scales with the screen
			// rather than with the user's font setting.
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					WeltarenUtils.getScreenPercentPixels(WeltarenTextSizes.OFFERWALL_MENU_CATEGORIES_TEXT));
			item.setTextColor(Color.parseColor(MENU_TEXT_COLOR));
			item.setPadding(padding, padding, padding, padding);
			// The listener keeps its own copy of tag, so each row reports its own tag regardless
			// of when it is tapped.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MenuListener) getActivity()).onClickedMenuItem(tag);
				}
			});
			// The width is the pane's width, so the whole row is tappable, not just the text.
			menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return menu;
	}
}
