package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.weltaren.model.WeltarenGetPoints;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK in a host activity against the stand-in ad server, started on a free port with
 * its own data file and pointed at through the application's meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeltarenTestCase {

	protected static final String APP_ID = "demo-app";
	protected static final File DATA_FILE = new File("stubs/ad-server/ad-server.properties");
	protected static final File ASSETS_DIR = new File("stubs/ad-server/assets");

	/** The stand-in's data: a test may change it, and the server's next answer follows. */
	protected final Properties mData = new Properties();
	protected AdServer mServer;
	protected int mPort;
	protected Activity mHost;
	/** Every event listener call, as "onInitialized", "onClosePopup" or "onError " + the error. */
	protected final List<String> mEvents = new ArrayList<>();

	@Before
	public void startServerAndHost() throws Exception {
		try (FileInputStream in = new FileInputStream(DATA_FILE)) {
			mData.load(in);
		}
		mServer = new AdServer(mData, ASSETS_DIR);
		mPort = mServer.start(0);
		pointSdkAt("http://127.0.0.1:" + mPort);
		GlobalState.sUIState = GlobalState.UIState.NOT_SHOWING_AD;
		WeltarenGetPoints.stopGetPoints();
		Weltaren.setEventListener(new WeltarenEventListener() {

			@Override
			public void onInitialized() {
				mEvents.add("onInitialized");
			}

			@Override
			public void onError(WeltarenError error) {
				mEvents.add("onError " + error);
			}

			@Override
			public void onClosePopup() {
				mEvents.add("onClosePopup");
			}
		});
		mHost = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Sets the server URL of the application's meta-data, and makes the SDK initialise again. */
	protected static void pointSdkAt(String serverUrl) {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Bundle metaData = new Bundle();
		metaData.putString(WeltarenConfig.SERVER_URL_META_DATA, serverUrl);
		metaData.putString(WeltarenConfig.APP_ID_META_DATA, APP_ID);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName)
				.applicationInfo.metaData = metaData;
		GlobalState.sInitState = GlobalState.InitState.NOT_INITIALISED;
	}

	/** Installs the Play Store app, to which OfferActivity hands market links. */
	protected static void installPlayStore() {
		PackageInfo playStore = new PackageInfo();
		playStore.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
	}

	/** Runs the main looper, while the server answers, until done. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	protected void initSdk() throws InterruptedException {
		Weltaren.init(mHost, Weltaren.getEventListener());
		await(() -> GlobalState.sInitState == GlobalState.InitState.SUCCESSFUL);
	}

	/** Waits for the host to start an activity, and returns the intent it started it with. */
	protected static Intent awaitStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Checks the intent starts the activity class, and starts it as Android would. */
	protected static <T extends Activity> ActivityController<T> launch(Intent intent, Class<T> activityClass) {
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	/** @return the texts of every TextView (buttons too) under the view */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** @return the views of the class under the view, in drawing order */
	protected static <T extends View> List<T> views(View view, Class<T> viewClass) {
		List<T> views = new ArrayList<>();
		if (viewClass.isInstance(view)) {
			views.add(viewClass.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) view).getChildAt(i), viewClass));
			}
		}
		return views;
	}
}
