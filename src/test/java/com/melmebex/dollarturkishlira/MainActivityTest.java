/*
 * Most tests first store rates with storeRates and start through startWithoutRefresh, so the
 * converter works from known stored values and never waits on the network. Only
 * startShowsTheConverter runs a full setup with settle. Views are reached by their child order
 * through Screen, and the checks read the amount rows, the menu's check boxes and the intents the
 * activity starts.
 */
package com.melmebex.dollarturkishlira;

import static com.melmebex.dollarturkishlira.Screen.keypad;
import static com.melmebex.dollarturkishlira.Screen.menu;
import static com.melmebex.dollarturkishlira.Screen.press;
import static com.melmebex.dollarturkishlira.Screen.row;
import static com.melmebex.dollarturkishlira.Screen.settle;
import static com.melmebex.dollarturkishlira.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The converter screen and its menu, started as the launcher outside the consent region. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final TestRule zone = Screen.outsideConsentRegion();

	/** Stores rates as a past refresh would: 4 TRY a dollar in real time, 5 at the last official. */
	private static void storeRates(boolean isreal) {
		// Rates are dollars per lira, so 1 / 0.25 gives 4 TRY a dollar and 1 / 0.2 gives 5. commit
		// makes them visible to the next start.
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
				.putFloat("realtime", 0.25f).putFloat("guardat", 0.2f).putBoolean("isreal", isreal).commit();
	}

	/**
	 * Started without the resume that would fetch rates from the web service. Its background
	 * tasks run only once onCreate is done, as they may on a slow device.
	 */
	private static MainActivity startWithoutRefresh() {
		List<Runnable> tasks = new ArrayList<>();
		// Queues each AsyncTask instead of running it, so none can start before onCreate returns.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
		// Runs the queued tasks on this thread, then idles so their main-thread results apply.
		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void startShowsTheConverter() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertEquals("0", text(row(activity, 0)));
		assertEquals("0", text(row(activity, 1)));
		// The currency labels carry a leading space.
		assertEquals(" $", text(row(activity, 2)));
		assertEquals(" TRY", text(row(activity, 3)));
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < keypad(activity).getChildCount(); i++) keys.append(text((TextView) keypad(activity).getChildAt(i)));
		// The concatenated labels pin the keypad's child order.
		assertEquals("7894561230.C", keys.toString());
	}

	@Test
	public void keysConvertClearAndSwitchDirection() {
		storeRates(true);
		MainActivity activity = startWithoutRefresh();
		press(activity, "1", "2", ".", "5");
		assertEquals("12.5", text(row(activity, 0)));
		// At the real-time rate of 4 lira a dollar, 12.5 dollars give 50.
		assertEquals("50", text(row(activity, 1)));

		Screen.master(activity).getChildAt(3).performClick(); // right arrow
		assertEquals("12.5", text(row(activity, 0)));
		// Reversed, 12.5 lira / 4 = 3.125, which shows as 3.13, rounded to two decimals.
		assertEquals("3.13", text(row(activity, 1)));
		assertEquals(" TRY", text(row(activity, 2)));
		assertEquals(" $", text(row(activity, 3)));
		Screen.master(activity).getChildAt(2).performClick(); // left arrow
		assertEquals("50", text(row(activity, 1)));
		assertEquals(" $", text(row(activity, 2)));

		press(activity, "C", "7");
		assertEquals("7", text(row(activity, 0)));
		// C empties the amount, so 7 starts a new one: 7 × 4 = 28.
		assertEquals("28", text(row(activity, 1)));
	}

	@Test
	public void amountStopsAtSixteenDigitsUntilCleared() {
		storeRates(true);
		MainActivity activity = startWithoutRefresh();
		for (int i = 0; i < 17; i++) press(activity, "1");
		// Sixteen 1s appear with grouping separators; the seventeenth press is ignored.
		assertEquals("1,111,111,111,111,111", text(row(activity, 0)));
		press(activity, "C", "2");
		assertEquals("2", text(row(activity, 0)));
	}

	@Test
	public void storedSourceIsRestoredAndAChoiceIsStored() {
		storeRates(false);
		MainActivity activity = startWithoutRefresh();
		CheckBox official = (CheckBox) withText(menu(activity), "Last official");
		CheckBox realTime = (CheckBox) withText(menu(activity), "Real time");
		assertTrue(official.isChecked());
		assertFalse(realTime.isChecked());
		press(activity, "1", "0");
		// With isreal false, the official rate of 5 lira a dollar gives 10 × 5 = 50.
		assertEquals("50", text(row(activity, 1)));

		realTime.performClick();
		assertTrue(realTime.isChecked());
		assertFalse(official.isChecked());
		// Checking real time unchecks official and recomputes at 4 lira a dollar: 10 × 4 = 40.
		assertEquals("40", text(row(activity, 1)));
		// The false default means only a stored true passes.
		assertTrue(activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean("isreal", false));
	}

	@Test
	public void menuSlidesInAndBackClosesItBeforeLeaving() {
		MainActivity activity = startWithoutRefresh();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu(activity).getLayoutParams();
		// This is the closed menu's margin, which it must return to once it closes again.
		int hidden = params.leftMargin;
		Screen.master(activity).getChildAt(5).performClick(); // menu button
		// One second of looper time lets the slide animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((RelativeLayout.LayoutParams) menu(activity).getLayoutParams()).leftMargin);

		// The first back only closes the open menu; the second finishes the activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hidden, ((RelativeLayout.LayoutParams) menu(activity).getLayoutParams()).leftMargin);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuSharesTheApp() {
		MainActivity activity = startWithoutRefresh();
		withText(menu(activity), "Share this app").performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		// The shared text carries the store link to this app's package.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.melmebex.dollarturkishlira"));
	}

	@Test
	public void menuOpensTheMakersOtherApps() {
		MainActivity activity = startWithoutRefresh();
		withText(menu(activity), "More apps").performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreAppsActivity.class.getName(), started.getComponent().getClassName());

		// create alone is enough, because MoreAppsActivity does all its work in onCreate.
		ActivityController<MoreAppsActivity> moreApps = Robolectric.buildActivity(MoreAppsActivity.class, started).create();
		Intent store = shadowOf(moreApps.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:melmebex", store.getDataString());
		assertTrue(moreApps.get().isFinishing());
	}

	@Test
	public void tancarFinishes() {
		MainActivity activity = startWithoutRefresh();
		// tancar accepts a null view and still finishes.
		activity.tancar(null);
		assertTrue(activity.isFinishing());
	}
}
