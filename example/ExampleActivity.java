/*
 * Builds its screen in code: a vertical LinearLayout holding one button per static Weltaren call,
 * in the order of the addButton calls, with a scrolling log TextView added last. Each button
 * passes APP_ID and one of three listeners created before the buttons, and every listener writes a
 * line through log. mSponsoredBy carries the object from the get sponsored-by answer to the show
 * sponsored-by press, so show has an object only after a get has answered. Weltaren.init runs last
 * in onCreate, after the content is set.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenCountListener;
import com.weltaren.WeltarenError;
import com.weltaren.WeltarenEventListener;
import com.weltaren.WeltarenGetPointsListener;
import com.weltaren.WeltarenSposnoredByListener;
import com.weltaren.model.WeltarenSponsoredBy;

/**
 * A publisher's screen: it initialises the SDK, has one button per job of the SDK's public API,
 * and shows each listener call as a line.
 */
public class ExampleActivity extends Activity {

	/**
	 * Passed to every Weltaren call here; SECRET_KEY goes only to getPoints.
	 */
	static final String APP_ID = "demo-app";
	static final String SECRET_KEY = "demo-secret";

	private TextView mLog;
	/**
	 * Null until the sponsored-by listener's onReady stores an answer; the show sponsored-by
	 * button passes whatever is here, null included.
	 */
	private WeltarenSponsoredBy mSponsoredBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		mLog = new TextView(this);

		// One listener serves both count buttons: which callback fires, onOffersCount or
		// onPopupCount, tells the two results apart, and its onError lines carry a "count" prefix.
		final WeltarenCountListener countListener = new WeltarenCountListener() {

			@Override
			public void onOffersCount(int count) {
				log("onOffersCount " + count);
			}

			@Override
			public void onPopupCount(int count) {
				log("onPopupCount " + count);
			}

			@Override
			public void onError(WeltarenError error) {
				log("count onError " + error);
			}
		};
		final WeltarenSposnoredByListener sponsoredByListener = new WeltarenSposnoredByListener() {

			@Override
			public void onReady(WeltarenSponsoredBy sponsoredByObject) {
				mSponsoredBy = sponsoredByObject;
				log("onReady " + sponsoredByObject.getBrandName() + ", " + sponsoredByObject.getTokenAmount() + " "
						+ sponsoredByObject.getTokenName());
			}

			@Override
			public void onError(WeltarenError error) {
				log("sponsored-by onError " + error);
			}
		};
		final WeltarenGetPointsListener pointsListener = new WeltarenGetPointsListener() {

			@Override
			public void onPointsRetrieved(double points) {
				log("onPointsRetrieved " + points);
			}

			@Override
			public void onError(WeltarenError error) {
				log("points onError " + error);
			}
		};

		addButton(screen, "Show offers", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.showOffers(ExampleActivity.this, APP_ID);
			}
		});
		addButton(screen, "Show popup", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.showPopup(ExampleActivity.this, APP_ID);
			}
		});
		addButton(screen, "Show non-incentivised popup", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.showNonIncentivisedPopup(ExampleActivity.this, APP_ID);
			}
		});
		addButton(screen, "Count offers", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.countOffers(ExampleActivity.this, APP_ID, countListener);
			}
		});
		addButton(screen, "Count popups", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.countPopups(ExampleActivity.this, APP_ID, countListener);
			}
		});
		addButton(screen, "Get sponsored-by", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.getSponsoredBy(ExampleActivity.this, APP_ID, sponsoredByListener, false);
			}
		});
		addButton(screen, "Show sponsored-by", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.showSponsoredBy(ExampleActivity.this, APP_ID, mSponsoredBy);
			}
		});
		addButton(screen, "Get points", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weltaren.getPoints(ExampleActivity.this, APP_ID, SECRET_KEY, pointsListener);
			}
		});

		// The scroller goes in after every button, so it is the layout's last child; ExampleRunner
		// finds the log there and treats every child before it as a button.
		ScrollView logScroller = new ScrollView(this);
		logScroller.addView(mLog);
		screen.addView(logScroller);
		setContentView(screen);

		// Runs after setContentView and after mLog exists, so the lines from init's callbacks land
		// in a log already on screen.
		Weltaren.init(this, new WeltarenEventListener() {

			@Override
			public void onInitialized() {
				log("onInitialized");
			}

			@Override
			public void onError(WeltarenError error) {
				log("onError " + error);
			}

			@Override
			public void onClosePopup() {
				log("onClosePopup");
			}
		});
	}

	/**
	 * Appends, so the buttons appear, and are indexed, in the order of the calls above.
	 */
	private void addButton(LinearLayout screen, String text, View.OnClickListener onClickListener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(onClickListener);
		screen.addView(button);
	}

	private void log(String line) {
		// Each line ends with a newline; ExampleRunner splits new text on it.
		mLog.append(line + "\n");
	}
}
