/*
 * Each test clicks MainActivity's chart button (the root's fifth child), answers its two list
 * dialogs with choose, and follows the started intent into a ChartActivity. It then checks the
 * choices stored in MisPreferencias and the URL the chart's WebView last loaded.
 */
package com.melmebex.dollarturkishlira;

import static com.melmebex.dollarturkishlira.Screen.master;
import static com.melmebex.dollarturkishlira.Screen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The chart button's dialogs, the interstitial, and the URL ChartActivity's page gets. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	/**
	 * Keeps the consent dialog from opening, so choose always clicks a chart dialog.
	 */
	@Rule
	public final TestRule zone = Screen.outsideConsentRegion();

	private static void choose(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		// Runs what the click posted, so the next dialog or the started activity exists before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the chart the chart button leads to and returns the URL its page was loaded with. */
	private static ChartActivity openChart(MainActivity activity) {
		// Consumes the intent; it is null when nothing was started, which fails the test at
		// getComponent.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ChartActivity.class, started).setup().get();
	}

	private static String loadedUrl(ChartActivity chart) {
		// The chart's content root holds one layout whose first child is the WebView, and
		// loadedUrl depends on that order.
		ViewGroup top = (ViewGroup) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((WebView) top.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void chartButtonOpensTheChosenPeriodAndDirection() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		master(activity).getChildAt(4).performClick();
		choose(1);
		choose(1);
		SharedPreferences stored = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Picking item 1 in both dialogs stores "2" for each, one more than the item's index.
		assertEquals("2", stored.getString("period", null));
		assertEquals("2", stored.getString("selectRate", null));

		ChartActivity chart = openChart(activity);
		chart.getAssets().open("index.html").close();
		// The query joins the series stored as last30, the two stored choices and the chart's
		// widthDpi and heightDpi with "ttt".
		assertEquals("file:///android_asset/index.html?ratesParam=" + stored.getString("last30", "0") + "ttt2ttt"
				+ chart.widthDpi + "ttt" + chart.heightDpi + "ttt2", loadedUrl(chart));
		chart.onBackPressed();
		assertTrue(chart.isFinishing());
	}

	@Test
	public void cancelStoresAndOpensNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		master(activity).getChildAt(4).performClick();
		// Item 3 of the first dialog cancels, so no period is stored and no activity starts.
		choose(3);
		assertFalse(activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).contains("period"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void builtInSeriesDrawsWhenNoneIsStored() throws InterruptedException {
		// There is no resume here, so no refresh stores last30 and the chart must draw its
		// built-in series.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
		settle();
		master(activity).getChildAt(4).performClick();
		choose(0);
		// Item 0 in both dialogs gives the "1"s found after the dates and at the end of the URL.
		choose(0);
		String url = loadedUrl(openChart(activity));
		assertTrue(url.startsWith("file:///android_asset/index.html?ratesParam=4.4470;4.4745;"));
		assertTrue(url.contains(";6.0237ttt16th/5/2018;17th/5/2018;"));
		assertTrue(url.contains(";16th/5/2019ttt1ttt"));
		assertTrue(url.endsWith("ttt1"));
	}
}
