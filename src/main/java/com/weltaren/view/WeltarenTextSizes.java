package com.weltaren.view;

/**
 * Holds float size fractions, each between 0.03 and 0.06, grouped under the headings in their
 * comments. The class has no logic, so how a fraction becomes a text size is decided by the code
 * that reads it.
 */
public class WeltarenTextSizes {
	
	//OFFER ITEM DESCRIPTION VIEW
	public static final float OFFER_ITEM_DESCRIPTION_VIEW_TEXTS = 0.05f;
	/**
	 * Being static final primitives with literal values, these are compile-time constants copied
	 * into every class that uses them, so a changed value takes effect only where those classes
	 * are recompiled.
	 */
	public static final float OFFER_ITEM_DESCRIPTION_VIEW_SMALL_TEXTS = 0.04f;
	public static final float OFFER_ITEM_DESCRIPTION_VIEW_BTN = 0.06f;
	
	
	//OFFER ITEM VIEW
	public static final float OFFERWALL_OFFER_ITEM_TEXT = 0.04f;
	
	//OFFERWALL MENU TEXT
	public static final float OFFERWALL_MENU_CATEGORIES_TEXT = 0.04f;
	
	//OFFERWALL ACCUMULATION DESCRIPTION TEXT
	
	public static final float OFFERWALL_ACCUMUlATION_DESC_TEXT = 0.04f;
	
	
	//INCENTIVE SINGLE APP DESCRIPTION POP UP 
	public static final float INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS = 0.04f;
	/**
	 * Buttons in both the incentive and non-incentive popups use 0.05, one step above their 0.04
	 * body text.
	 */
	public static final float INCENTIVE_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN = 0.05f;
	
	
	//NON INCENTIVE SINGLE APP DESCRIPTION POP UP 
	public static final float NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_TEXTS = 0.04f;
	public static final float NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_SMALL_TEXTS = 0.03f;
	public static final float NON_INCENT_APP_DESCRPTION_POPUP_ACTIVITY_OFFER_BTN = 0.05f;
	
	//SBY DIALOG 
	
	public static final float SBY_DIALOG_DESC_TEXTS = 0.05f;
	public static final float SBY_DIALOG_BTNS = 0.04f;
	
	
	//INCENTIVE SINGLE APP DESCRIPTION SQR POP UP 
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_OFFER_TEXTS = 0.05f;
	/**
	 * The three PRICE_TERM constants share 0.038 as separate literals, so changing one leaves the
	 * others as they are.
	 */
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_PRICE_TERM_TEXT = 0.038f; 
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_OFFER_DESCRIPTION_TEXT = 0.045f;
	/**
	 * In the wide layout the sizes rise from 0.038 for price terms through 0.045 and 0.0475 to
	 * 0.05 for offer texts.
	 */
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_WIDE_LAYOUT_ACTION_BUTTON_TEXT = 0.0475f;
	
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_SQR_LAYOUT_OFFER_TEXTS = 0.0525f;
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_SQR_LAYOUT_PRICE_TERM_TEXT = 0.038f; 
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_SQR_LAYOUT_OFFER_DESCRIPTION_TEXT = 0.04f;
	
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_REWARD_TEXT = 0.041f; 
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_TITLE_TEXT = 0.042f;
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_PRICE_TERM_TEXT = 0.038f; 
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_OFFER_DESCRIPTION_TEXT = 0.04f;
	public static final float INCENTIVE_APP_DESCRPTION_SQR_POPUP_ACTIVITY_LONG_LAYOUT_ACTION_BUTTON_TEXT = 0.045f;
}
