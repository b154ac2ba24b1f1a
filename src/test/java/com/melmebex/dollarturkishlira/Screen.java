/*
 * master gives the root that row, keypad and menu index by child position, so every test depends
 * on the order in which MainActivity adds its views. withText searches depth first, press clicks
 * keypad keys by label, and settle polls the shared AsyncTask pool before idling the main looper.
 */
package com.melmebex.dollarturkishlira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

/** Finds MainActivity's views (it builds them in code, without ids) and waits for its tasks. */
final class Screen {

	/** Starts outside the ad consent region, so no consent dialog opens; the zone is restored after. */
	static TestRule outsideConsentRegion() {
		return new ExternalResource() {
			// The zone is taken when the rule is built, before before() changes it.
			private final TimeZone zone = TimeZone.getDefault();

			@Override
			protected void before() {
				TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			}

			@Override
			protected void after() {
				TimeZone.setDefault(zone);
			}
		};
	}

	/** The converter screen's root: the RelativeLayout MainActivity sets as its content. */
	static ViewGroup master(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Rows in onCreate's order: 0 and 1 the amounts, 2 and 3 their currency labels. */
	static TextView row(Activity activity, int index) {
		// Children 6 to 9 follow the controls at 0 to 5, such as the arrows at 2 and 3 and the
		// menu button at 5.
		return (TextView) master(activity).getChildAt(6 + index);
	}

	static ViewGroup keypad(Activity activity) {
		return (ViewGroup) master(activity).getChildAt(10);
	}

	/** The side menu, added to the screen after the keypad. */
	static ViewGroup menu(Activity activity) {
		return (ViewGroup) master(activity).getChildAt(11);
	}

	/** The first view under root whose text is exactly text, or null. */
	static TextView withText(View root, String text) {
		// contentEquals compares characters only, so styled text still matches. A root is checked
		// before its children.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void press(Activity activity, String... keys) {
		// A missing label gives null from withText, which fails the test with a
		// NullPointerException.
		for (String key : keys) withText(keypad(activity), key).performClick();
	}

	/** Waits until every AsyncTask has run, then runs what they posted to the main thread. */
	static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 10 ms for at most about 10 seconds, then goes on without error even if tasks
		// are still pending.
		for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
