/*
 * Shows an offer's click URL full screen in a WebView and closes when the user leaves or the flow
 * reaches an app store link or an APK. onCreate builds the layout, and a WebViewClient then steers
 * every navigation. Landing pages show a progress dialog until the last redirect finishes, and
 * then their HTML is handed to MyJavaScriptInterface. Store links and APK downloads end the
 * activity through finish(Intent), which also runs for the close button and back. The flags
 * mLoadingFinished and mRedirect are shared across the client callbacks to tell a redirect from
 * the final page.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenError;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenAdType;

import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OfferActivity extends Activity {

	private static final String TAG 						= 	"OfferActivity";
	private WebView webView;
	private ImageButton closeButton;
	/**
	 * Read from the launch intent; stays null if there is no intent, which keeps the close button
	 * hidden and the orientation unforced.
	 */
	private WeltarenAdType adType;
	/**
	 * Starts true so that a first page finish with no redirect counts as the final load.
	 */
	private boolean mLoadingFinished = true;
	private boolean mRedirect = false;
	/**
	 * Landing URL from which the "a" and "s" values for the HTML check are read; it is set only in
	 * onPageStarted for the landing-page patterns.
	 */
	private String mInitialUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String URL = null;
		Intent intent = this.getIntent();
		if(intent!=null){
			URL = intent.getStringExtra("clickURL");
			if(Weltaren.verbose) Log.i(TAG, "URL: " +URL);
			// A missing extra falls back to ordinal 1.
			adType = WeltarenAdType.fromOrdinal(intent.getIntExtra("conversionType", 1));
		}

		FrameLayout wrappingLayout = new FrameLayout(this);
		FrameLayout.LayoutParams wrappingParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wrappingLayout.setLayoutParams(wrappingParams);
		wrappingLayout.setBackgroundColor(Color.TRANSPARENT);
		
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);	
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		settings.setPluginState(PluginState.ON);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		 // this is the key that connects webview and java: it gets each page's html through evaluateJavascript,
		 // so no Java object is exposed to the scripts of the pages loaded
	    final MyJavaScriptInterface htmlOut = new MyJavaScriptInterface(this);
				
		closeButton = new ImageButton(this);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		closeButton.setScaleType(ScaleType.FIT_XY);
				
		// The 60 x 60 button is scaled by WeltarenUtils.DP_MULTPLIER and pinned to the top-right
		// corner above the WebView, because it is added to the FrameLayout after it.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int)(60*WeltarenUtils.DP_MULTPLIER), (int)(60*WeltarenUtils.DP_MULTPLIER), Gravity.TOP | Gravity.RIGHT);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				OfferActivity.this.finish(null);
			}
		});
		closeButton.setVisibility(View.GONE);
		
		// Only VIDEO and MOBILE_CONTENT offers get a visible close button, and onResume forces
		// landscape for the same two types.
		if(adType == WeltarenAdType.VIDEO || adType == WeltarenAdType.MOBILE_CONTENT) {
			if(Weltaren.verbose) Log.i(TAG, "adType.toString()" + adType.toString() );
			closeButton.setVisibility(View.VISIBLE);
		}	
		
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				String SERVER_LANDING_URL_POPUP = "landingURL.jsf";
				String SERVER_LANDING_URL_VIDEO = "script.jsf";
				String SERVER_LANDING_URL_VAST = "vast.jsf";
				String SERVER_LANDING_URL_YT = "yt.jsf";
				
				// show progress dialog
				if(url.contains(SERVER_LANDING_URL_POPUP) || url.contains(SERVER_LANDING_URL_VIDEO) 
						|| url.contains(SERVER_LANDING_URL_VAST) || url.contains(SERVER_LANDING_URL_YT)) {
					mInitialUrl = url;
					WeltarenUtils.showProgressDialog(OfferActivity.this);
				}
				
				mLoadingFinished = false;
				if(Weltaren.verbose) Log.i(TAG, "url: " +url);
				
				// market app links
				if(WeltarenUtils.isMarketAppUrl(url)) {
					// If a store app exists, a web details link is rewritten to the market scheme
					// with its query kept (for example id=x), and the intent is returned to the
					// caller as result data rather than started here.
					if(WeltarenUtils.isMarketAppExisting(OfferActivity.this)) {
						// if it's a browser link which leads to google play -> make it an app link
						if(url.startsWith("https://play.google.com/store/apps/details")) {
							url = url.replace("https://play.google.com/store/apps/", "market://");
						}
						
						Intent externalIntent = new Intent(Intent.ACTION_VIEW);
						externalIntent.setData(Uri.parse(url));
						view.stopLoading();
						
						WeltarenUtils.hideProgressDialog();
						OfferActivity.this.finish(externalIntent);
					}
					else if(Uri.parse(url).getScheme().equals("market")) {
						// if market schema -> convert to browser link
						Uri webMarketUri = Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"));
						
						String finalMarketUrl =  "https://play.google.com/store/apps/" + "details?" + webMarketUri.getQuery();
						webView.loadUrl(finalMarketUrl);
					}
				}
				// if APK -> download via Android Download Manager
				else if(url.endsWith(".apk")){
					 // Check that we have the WRITE_EXTERNAL_STORAGE permission
					if(!WeltarenUtils.checkIsPermissionGranted(OfferActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
						if(Weltaren.getEventListener()!=null) Weltaren.getEventListener().onError(WeltarenError.CLIENT_ERROR_MISSING_PERMISSION);
					}
					else {
								
							Uri source = Uri.parse(url);
							DownloadManager.Request request = new DownloadManager.Request(source);
							// set the request
							request.setDescription("Description for the DownloadManager Bar");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							} else {
								String message = WeltarenLocalisation.getLocalisedString("DOWNLOADING_POPUP_MSG", WeltarenLocalisation.getDefaultValueForKey("DOWNLOADING_POPUP_MSG"));
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
							
							// When no file name can be taken from the URL, the download is saved
							// as download.apk in the public Downloads folder.
							String apkFileName = WeltarenUtils.getApkFileNameFromUrl(url);
							if(apkFileName==null) apkFileName = "download.apk";
			
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);

							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(request);
							view.stopLoading();
					}
					WeltarenUtils.hideProgressDialog();
					OfferActivity.this.finish(null);
				}
				else {
					super.onPageStarted(view, url, favicon);
				}
				
				
			}
			
			// Every navigation stays in this WebView. A call that arrives while a load is still
			// unfinished marks the next load as a redirect.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// if a redirect loading is pending, the current loading is a redirect
				if(!mLoadingFinished) {
					mRedirect = true;
				}
				mLoadingFinished = false;
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
							
				// store if this is the last loading
				if(!mRedirect) {
					mLoadingFinished = true;
				}
								
				// if the loading is done and not a redirect, then it is safe to hide the progressBar
				if(mLoadingFinished && !mRedirect){
					// hide progress dialog
					WeltarenUtils.hideProgressDialog();		
					
					// check if we are loading html with errors
					if(mInitialUrl != null && view!=null) {		
						
						// The ad id and session id come from the "a" and "s" values of the landing
						// URL and are passed along with the page HTML.
						String adId = WeltarenUtils.getKeyPairValueFromUrl("a", mInitialUrl);
						String sessionId = WeltarenUtils.getKeyPairValueFromUrl("s", mInitialUrl);
				
						try {
							// call back to method processHTML with the page's html, which comes as a JSON string
							webView.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'",
									new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String html) {
									try {
										htmlOut.processHTML((String) new JSONTokener(html).nextValue(), sessionId, adId);
									} catch (Exception e) {
									}
								}
							});
						} catch (Exception e) {
						}
						
						
					}
					else {
						if(Weltaren.verbose) Log.e(TAG, TAG + " | Cannot parse html for errors, initial url is null");
					}
				}
				else {
					// reset the redirect
					mRedirect = false;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				if(Weltaren.verbose) Log.i(TAG, message);
			}
		});
		
		
		
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		wrappingLayout.addView(webView);
		wrappingLayout.addView(closeButton);
		this.setContentView(wrappingLayout);
		this.webView.loadUrl(URL);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(Weltaren.verbose) Log.i(TAG, "webview size:  " + webView.getWidth() + " /  " + webView.getHeight());
    }
	
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. Lookup or invocation
	 * failures are only logged, and it does nothing once the WebView is destroyed.
	 */
	private void callHiddenWebViewMethod(String name){
	    if (webView != null){
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } 
            catch (NoSuchMethodException e){
                Log.e("No such method: " + name, e.toString());
            } 
            catch (IllegalAccessException e)  {
                Log.e("Illegal Access: " + name, e.toString());
            } 
            catch (InvocationTargetException e)  {
                Log.e("Invocation Target Exception: " + name, e.toString());
            }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
		// The orientation lock is released while paused, and onResume reapplies landscape for
		// video and mobile-content offers.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
		
		if(adType == WeltarenAdType.VIDEO || adType == WeltarenAdType.MOBILE_CONTENT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	

	@Override
	public void onBackPressed() {
		// back closes the offer as the close button does
		finish(null);
	}

	/**
	 * Tears down the WebView, tells the listener the popup closed and returns RESULT_OK with the
	 * given intent, which is null except for store links. Because webView is set to null here, any
	 * later call does nothing, so close, back and page callbacks cannot finish twice.
	 */
	public void finish(Intent intent) {
		
		if(webView != null) {	
			
			// Clean up after the browser widget
			if(Weltaren.verbose) Log.i(TAG,"freeing up the WebView");
			if (webView != null) {
				ViewGroup parent = (ViewGroup) webView.getParent();
				if (parent != null) {
					parent.removeView(webView);
				}
				webView.clearHistory();
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.freeMemory();
    			webView.destroy();
    			webView = null;
			}
			
			if(Weltaren.getEventListener()!=null) Weltaren.getEventListener().onClosePopup();
			
			setResult(RESULT_OK, intent);
			super.finish();
		}
	}
	
}
