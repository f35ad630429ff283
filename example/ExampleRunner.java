/*
 * Drives ExampleActivity as a test. The ad server is started from its properties file, and its URL
 * is set as the app's SERVER_URL meta-data before the activity is built, because WeltarenConfig
 * reads that setting when onCreate calls init. Each button is then clicked in screen order, and
 * printNewLines pumps the main looper until the log grows or an SDK activity starts. The log is
 * tracked by a character offset into its text, handed from one printNewLines call to the next.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.weltaren.WeltarenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example under Robolectric: starts the stand-in ad server on a free port with its data
 * file, points the manifest setting at it, launches ExampleActivity, presses each button in turn,
 * and prints each listener line and the SDK screen each press opened, with the texts it shows.
 * 
 * Run: mvn -q test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	@Test
	public void pressEachButton() throws Exception {
		AdServer server = AdServer.fromFile(new File("stubs/ad-server/ad-server.properties"));
		String serverUrl = "http://127.0.0.1:" + server.start(0);
		System.out.println("Stand-in ad server on " + serverUrl);
		Application application = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString(WeltarenConfig.SERVER_URL_META_DATA, serverUrl);
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
				.applicationInfo.metaData = metaData;

		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		LinearLayout screen = (LinearLayout) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
		// The content view's child is the LinearLayout ExampleActivity set; its last child is the
		// ScrollView, whose only child is the log.
		TextView log = (TextView) ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(0);
		// With no host, only the log is watched, so this waits for init's onInitialized or onError
		// line.
		int printed = printNewLines(log, 0, null);
		// Stops one short of the last child, the log's scroller; every child before it is a
		// button.
		for (int i = 0; i < screen.getChildCount() - 1; i++) {
			Button button = (Button) screen.getChildAt(i);
			System.out.println("> " + button.getText());
			button.performClick();
			printed = printNewLines(log, printed, example);
		}
		server.stop();
	}

	/**
	 * Runs the app until the SDK answers, then prints the log's new lines and the screen the SDK
	 * opened, if it opened one.
	 * 
	 * @return the number of lines printed so far
	 */
	private static int printNewLines(TextView log, int printed, Activity host) throws Exception {
		// printed is a character offset into the log's text, not a count of lines; new text shows
		// up as a length past it.
		Intent started = null;
		// Up to 500 rounds of about 10 ms each, ending early when the log grows or, with a host,
		// when an activity was started; getNextStartedActivity removes the intent it returns, so
		// each is seen once.
		for (int i = 0; i < 500 && started == null && log.getText().length() <= printed; i++) {
			idle();
			started = host == null ? null : shadowOf(host).getNextStartedActivity();
		}
		// The started activity is built from the intent's class name, given 50 rounds to load,
		// described, then paused, stopped and destroyed before the next press.
		if (started != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			for (int i = 0; i < 50; i++) {
				idle();
			}
			View content = controller.get().findViewById(android.R.id.content);
			System.out.println("  opened " + started.getComponent().getShortClassName() + " showing "
					+ describe(content, new ArrayList<String>()));
			controller.pause().stop().destroy();
		}
		String lines = log.getText().toString().substring(printed);
		for (String line : lines.split("\n")) {
			if (!line.isEmpty()) {
				System.out.println("  " + line);
			}
		}
		// Adds the characters just printed, trailing newline included, so the next call starts
		// after them.
		return printed + lines.length();
	}

	private static void idle() throws InterruptedException {
		// idleFor runs main-looper messages due within 10 ms, such as onPostExecute callbacks and
		// the verifier's delayed polls; the sleep lets real time pass for work on other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Thread.sleep(10);
	}

	/** @return the texts the view shows, and the pages its web views load */
	private static List<String> describe(View view, List<String> shown) {
		// Depth first: a TextView with text, a Button included, adds that text with newlines
		// turned into spaces, an empty one adds nothing, and a WebView adds the last URL loaded
		// into it.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.add(((TextView) view).getText().toString().replace("\n", " "));
		} else if (view instanceof WebView) {
			shown.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
		return shown;
	}
}
