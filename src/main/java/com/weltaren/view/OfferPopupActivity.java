/*
 * Shows an offer page in a framed WebView popup over a tinted full-screen backdrop, and closes
 * itself once the page leads to a store app or an APK download. onCreate reads the launching
 * intent's extras through initWithBundle, which builds the views (initComponents), sizes and nests
 * them (layout) and starts loading the click URL. Only after that can the optional entry animation
 * be attached to windowView. Every close path reports the time since openTime through
 * WeltarenUtils.internalClosedOffer, and finish() tears down the WebView and notifies the event
 * listener.
 */
package com.weltaren.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltaren.GlobalState;
import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.animations.WeltarenAnimation;
import com.weltaren.view.animations.WeltarenRotateAnimation;
import com.weltaren.view.animations.WeltarenScaleAnimation;
import com.weltaren.view.animations.WeltarenSideSlideAnimation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Popup activity used for displaying offers. 
 * 
 */
public class OfferPopupActivity extends Activity{
	/**
	 * Shared log tag, printed only when Weltaren.verbose is set.
	 */
	private static final String TAG = "OfferActivity"; 
	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int BORDER_COLOR = 0xFF00FFC6;
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
	
	/**
	 * Extra keys that OfferWallActivity also reads, so renaming them affects both activities.
	 */
	public static final String APP_ID_EXTRA = "APP_ID_EXTRA";
	public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";
	
	private FrameLayout windowView;
	private FrameLayoutOutlined popupFrame;
	private LinearLayout contentView;

	private WebView webView;
	private ImageButton closeButton;
	private WeltarenAdType adType;

	private WeltarenAnimation animation;

	/**
	 * Holds the "clickURL" extra and is loaded into the WebView once the views are laid out.
	 */
	private String URL; // conversion click url
	private String appId;
	private String clientId;
	
	/**
	 * Set in onCreate and subtracted from the current time to get the open duration reported on
	 * close.
	 */
	private long openTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// because window features have to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		
		// These helpers take measurements from this activity, so they run before any view is
		// built.
		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initActionBarHeight(this);		
		WeltarenUtils.initMaxScreenPixelsForText(this);
		
		Intent in = getIntent();
		if (in != null) {
			Bundle extras = in.getExtras();
			if (extras != null) {
				// Builds every view. Without extras windowView and closeButton stay null, and the
				// animation and setContentView steps below depend on them.
				initWithBundle(extras);
			}
		}
		
		openTime = System.currentTimeMillis();
		
		// The animation choice depends on the parcelable's runtime class. Each branch wraps a
		// single Animation in a LayoutAnimationController with zero delay, so the child views
		// animate together when windowView is first laid out.
		if (animation != null) {
			if (animation instanceof WeltarenScaleAnimation) {
				Animation anim = WeltarenScaleAnimation.scaleAnimation(((WeltarenScaleAnimation)animation).getScreenChoords());
				LayoutAnimationController controller =
						new LayoutAnimationController(anim, 0);
				windowView.setLayoutAnimation(controller);
			}
			else if (animation instanceof WeltarenRotateAnimation) {
				// The close button stays hidden during the rotate animation and reappears in
				// onAnimationEnd, so it can't be tapped mid-rotation.
				closeButton.setVisibility(View.INVISIBLE);
				Animation anim = WeltarenRotateAnimation.rotateAnimation(((WeltarenRotateAnimation)animation).getScreenChoords());
				LayoutAnimationController controller =
						new LayoutAnimationController(anim, 0);
				
				controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						closeButton.setVisibility(View.VISIBLE);
					}
				});
				windowView.setLayoutAnimation(controller);
			}
			else if (animation instanceof WeltarenSideSlideAnimation) {
				Animation anim = WeltarenSideSlideAnimation.slideAnimation(((WeltarenSideSlideAnimation)animation).getScreenChoords());
				LayoutAnimationController controller =
						new LayoutAnimationController(anim, 0);
				windowView.setLayoutAnimation(controller);
			}
		}
		
		setContentView(windowView);
	}

	@Override
	public void onBackPressed() {
		// The back key reports the close like the close button does, then leaves through the
		// default back handling.
		WeltarenUtils.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
		super.onBackPressed();
	}
	
	private void initWithBundle(Bundle extras) {
		// A missing "conversionType" extra falls back to ordinal 1.
		adType = WeltarenAdType.fromOrdinal(extras.getInt("conversionType", 1));
		if (Weltaren.verbose) {
			Log.i(TAG, "adType.toString()" + adType.toString());
		}
		// Video and mobile-content offers are locked to sensor landscape; onResume applies the
		// lock again because onPause clears it.
		if (adType == WeltarenAdType.VIDEO || adType == WeltarenAdType.MOBILE_CONTENT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		URL = extras.getString("clickURL");
		
		animation = extras.getParcelable("ANIMATION_EXTRA");
		
		appId = extras.getString(APP_ID_EXTRA);
		clientId = extras.getString(CLIENT_ID_EXTRA);
		
		// Order matters here: views must exist before layout() sizes them, and layout() must run
		// before loadUrl so the page loads into a WebView that is already in the hierarchy.
		initComponents(this);

		layout(this);
		webView.loadUrl(URL);
	}

	private void initComponents(final Context context){
		windowView = new FrameLayout(context);
		
		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);

		closeButton = new ImageButton(context);
		// Reports the close with the elapsed time, then goes through the overridden finish() so
		// the WebView is released.
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WeltarenUtils.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
				finish();
			}
		});


		contentView = new LinearLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);

		webView = new WebView(this); // HTMLView

		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// A zero colour value lets the tinted windowView show through wherever the page paints no
		// background.
		webView.setBackgroundColor(0x00000000); // request transparency
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);
		

		// onPageStarted catches each navigation: store links go to a store app or the store web
		// page, APK links go to DownloadManager, and anything else loads normally in the popup.
		webView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String urlStr, Bitmap favicon) {
				if(Weltaren.verbose) {
					Log.i(TAG, "url: " + urlStr);
				}
				
				if (WeltarenUtils.isMarketAppUrl(urlStr)) {
					if (WeltarenUtils.isMarketAppExisting(OfferPopupActivity.this)) {
						String marketLink = urlStr;
						if(urlStr.startsWith("https://play.google.com/store/apps/details")){
							marketLink = urlStr.replace("https://play.google.com/store/apps/", "market://");
						}
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(marketLink));
						Activity activity = (Activity) webView.getContext();
						activity.startActivity(intent);
						view.stopLoading();
						OfferPopupActivity.this.finish();
					} else if (Uri.parse(urlStr).getScheme().equals("market")) {
						Uri marketUri = Uri.parse(urlStr.replace("market://", "https://play.google.com/store/apps/"));
						String finalMarketUrl = "https://play.google.com/store/apps/details?" + marketUri.getQuery();
						webView.loadUrl(finalMarketUrl);
					}
				}
				else if (urlStr.endsWith(".apk")) {
					Uri url = Uri.parse(urlStr);
					DownloadManager.Request request = new DownloadManager.Request(url);
					request.setDescription("Description for the DownloadManager Bar");
					// From Honeycomb on, the system notification shows progress and completion. On
					// older versions only a localised toast tells the user the download started.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					else {
						String toastMsg = WeltarenLocalisation.getLocalisedString("DOWNLOADING_POPUP_MSG", 
								WeltarenLocalisation.getDefaultValueForKey("DOWNLOADING_POPUP_MSG"));
						Toast toast = Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT);
						toast.show();
					
					}
					String tmpFileName = WeltarenUtils.getApkFileNameFromUrl(urlStr);
					// Falls back to a fixed file name when none can be taken from the URL.
					if (tmpFileName == null)
						tmpFileName = "download.apk";
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tmpFileName);
					DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);
					view.stopLoading();
					OfferPopupActivity.this.finish();
				}
				else
					super.onPageStarted(view, urlStr, favicon);
			}

		});

		// Page console output goes to logcat only in verbose mode.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				if (Weltaren.verbose) {
					Log.i(TAG, message);
				}
			}
		});
	}

	/**
	 * Sizes the popup at 90% of each display dimension and centres it by splitting the remainder
	 * into equal margins. For a 1000x600 display, windowMarginX is 100 and windowMarginY is 60, so
	 * the frame is 900x540 with margins of 50 and 30. The close button is a square 15% of the
	 * height (90 px) in the top-right corner, inset by a quarter of each margin (15 px from the
	 * top, 25 px from the right).
	 */
	protected void layout(Context context) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		int windowMarginX = (int)(width - (width*0.9));
		int windowMarginY = (int)(height - (height*0.9));
		
		int frameWidth = width - windowMarginX; 
		int frameHeight =  height - windowMarginY;
		
		@SuppressWarnings("deprecation")
		FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(frameWidth, frameHeight);
		lpFrame.setMargins(windowMarginX/2, windowMarginY/2, windowMarginX/2, windowMarginY/2);
		
		@SuppressWarnings("deprecation")
		FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(-3, -3);
		contentView.setBackgroundColor(0xFFFFFFFF);
		contentView.setOrientation(LinearLayout.VERTICAL);
		lpContent.width = width - windowMarginX;
		lpContent.height = height - windowMarginY;
		lpContent.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lpWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lpWebView);
		// Changing the margins after setLayoutParams still works because the WebView holds this
		// same params object.
		lpWebView.setMargins(2, 2, 2, 2);
		
		FrameLayout.LayoutParams lpWindow = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		windowView.setLayoutParams(lpWindow);
		
		closeButton.setBackgroundColor(0x00000000); // transparent
		closeButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		FrameLayout.LayoutParams lpCloseButton = new FrameLayout.LayoutParams((int)(height*0.15), (int)(height*0.15), Gravity.TOP | Gravity.RIGHT);
		lpCloseButton.setMargins(0, windowMarginY/4, windowMarginX/4, 0);
		closeButton.setLayoutParams(lpCloseButton);
		
		contentView.setLayoutParams(lpContent);
		popupFrame.setLayoutParams(lpFrame);
        
		
		// Children are added in this order so the close button, added after contentView, draws
		// above the WebView inside popupFrame.
		contentView.addView(webView);
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);
		
		windowView.addView(popupFrame);
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
	}

	/**
	 * Only the default handling runs, so the popup keeps the sizes layout() calculated at creation
	 * after a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
  

	/**
	 * Looks up a public no-argument WebView method by name through reflection and calls it. Each
	 * failure is logged with the failing method's name as the tag, and the activity carries on.
	 */
	private void callHiddenWebViewMethod(String name){
           if(webView != null){
             try {
               Method method = WebView.class.getMethod(name);
               method.invoke(webView);
             } catch (NoSuchMethodException e) {
               Log.e("No such method: " + name, e.toString());
             } catch (IllegalAccessException e) {
               Log.e("Illegal Access: " + name, e.toString());
             } catch (InvocationTargetException e) {
               Log.e("Invocation Target Exception: " + name, e.toString());
             }
         }
	}
         
        @Override
         protected void onPause() {
             // Pausing the page, releasing the orientation lock and marking no ad as shown all
             // happen whenever the activity leaves the foreground.
             super.onPause();
             callHiddenWebViewMethod("onPause");
             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
             GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
         }
         
        @Override
         protected void onResume() {
             super.onResume();
             callHiddenWebViewMethod("onResume");
             if (adType == WeltarenAdType.VIDEO || adType == WeltarenAdType.MOBILE_CONTENT) {
            	 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
             }
         }

	/**
	 * Frees the WebView and notifies listeners only while webView is non-null. A second call finds
	 * it null and does nothing, so neither onClosePopup nor super.finish runs twice.
	 */
	@Override
	public void finish() {
		if (webView != null) {
			if (Weltaren.verbose) {
				Log.i(TAG, "freeing up the WebView");
			}
			// memory management on the WebView
			if (webView != null) {
				// The WebView is detached from its parent and blanked before destroy().
				ViewGroup vg = (ViewGroup) webView.getParent();
				if (vg != null) {
					vg.removeView(webView);
				}
				webView.clearHistory();
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.freeMemory();
				webView.destroy();

				webView = null;
			}
			
			if (Weltaren.getEventListener() != null) {
				Weltaren.getEventListener().onClosePopup();
			}
		
			
			// Reports RESULT_OK with no data, so the launcher receives no follow-up intent from
			// this activity.
			setResult(RESULT_OK, null);
			
			super.finish();
		}
	}

}
