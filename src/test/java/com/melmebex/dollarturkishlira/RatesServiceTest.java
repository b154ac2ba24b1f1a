/*
 * Each test writes the rates file that the currency service reads and starts MainActivity with a
 * full setup, so resume refreshes. It waits with settle, then checks the MisPreferencias file and
 * the converter rows. The file's previous content is read before each test and written back after
 * it, so no test leaks its rates to another.
 */
package com.melmebex.dollarturkishlira;

import static com.melmebex.dollarturkishlira.Screen.menu;
import static com.melmebex.dollarturkishlira.Screen.press;
import static com.melmebex.dollarturkishlira.Screen.row;
import static com.melmebex.dollarturkishlira.Screen.settle;
import static com.melmebex.dollarturkishlira.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Rates and chart data refreshed on resume from the currency web service's stand-in
 * (stubs/currencyws, started by serve.sh), which serves the rates file these tests rewrite.
 */
@RunWith(RobolectricTestRunner.class)
public class RatesServiceTest {
	/**
	 * The property must be set when tests run, as Path.of rejects null.
	 */
	private final Path rates = Path.of(System.getProperty("currencyws.rates"));
	private String served;

	@Before
	public void keepServedRates() throws IOException {
		served = Files.readString(rates);
	}

	@After
	public void restoreServedRates() throws IOException {
		Files.writeString(rates, served);
	}

	/** Serves these rows of how many dollars and lira one euro buys. */
	private void serve(String rows) throws IOException {
		Files.writeString(rates, "date,USD,TRY\n" + rows);
	}

	private static SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	private static MainActivity startAndRefresh() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	@Test
	public void resumeStoresAndUsesServedRatesForEachSource() throws Exception {
		// On the newest day a euro buys 1 dollar and 4 lira, which stores guardat as 0.25 dollars
		// a lira. The realtime row's 5 lira store 0.2.
		serve("2019-06-13,1,3\n2019-06-14,1,4\nrealtime,1,5\n");
		MainActivity activity = startAndRefresh();
		assertEquals(0.25f, stored().getFloat("guardat", 0), 0);
		assertEquals(0.2f, stored().getFloat("realtime", 0), 0);
		press(activity, "1", "0");
		// Real time is the default source, so 10 dollars at 5 lira make 50; the official rate
		// gives 40.
		assertEquals("50", row(activity, 1).getText().toString());
		withText(menu(activity), "Last official").performClick();
		assertEquals("40", row(activity, 1).getText().toString());
	}

	@Test
	public void refusedRateKeepsStoredRates() throws Exception {
		stored().edit().putFloat("guardat", 0.2f).putFloat("realtime", 0.25f).commit();
		// A zero dollar rate on the newest day keeps both stored rates, even though the served
		// real-time one is valid.
		serve("2019-06-14,0,4\nrealtime,1,5\n");
		MainActivity activity = startAndRefresh();
		assertEquals(0.2f, stored().getFloat("guardat", 0), 0);
		assertEquals(0.25f, stored().getFloat("realtime", 0), 0);
		press(activity, "1", "0");
		assertEquals("40", row(activity, 1).getText().toString());
		serve("2019-06-14,1,4\nrealtime,0,5\n");
		startAndRefresh();
		assertEquals(0.25f, stored().getFloat("realtime", 0), 0);
	}

	@Test
	public void resumeStoresServedChartSeries() throws Exception {
		// The 13th has no row, so it takes the 12th's 3 lira a dollar; the 14th gives 10 / 2 = 5.
		serve("2019-06-12,1,3\n2019-06-14,2,10\nrealtime,1,5\n");
		startAndRefresh();
		assertEquals("3.0000;3.0000;5.0000ttt12th/6/2019;13th/6/2019;14th/6/2019", stored().getString("last30", null));
	}

	@Test
	public void chartErrorStatusStoresNothing() throws Exception {
		// An empty file makes the service answer with an error status, so the app stores no
		// series.
		serve("");
		startAndRefresh();
		assertFalse(stored().contains("last30"));
	}
}
