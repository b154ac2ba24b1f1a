/*
 * at places the device by setting the default time zone and the shadow telephony's SIM and network
 * countries. Tests start MainActivity, answer the dialog through cookies and press, and check two
 * things: the isFirstRun and restricted flags in localPreferences, and the npa extra of the
 * interstitial's latest request. The banner tests vary only the screen qualifiers.
 */
package com.melmebex.dollarturkishlira;

import static com.melmebex.dollarturkishlira.Screen.master;
import static com.melmebex.dollarturkishlira.Screen.menu;
import static com.melmebex.dollarturkishlira.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.TimeZone;

/** The ad consent dialog, its reset, and the banner chosen for the screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	@Rule
	public final TestRule zone = Screen.outsideConsentRegion();

	private static void at(String zoneId, String simCountry, String networkCountry) {
		TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso(simCountry);
		shadowOf(telephony).setNetworkCountryIso(networkCountry);
	}

	private static SharedPreferences consent() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static AlertDialog cookies() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Asserting that it is showing and titled Cookies makes each call also prove which dialog
		// is the newest.
		assertTrue(dialog.isShowing());
		assertEquals("Cookies", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Lets the work the click posted to the main thread run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "npa" extra of the interstitial's last request, "" when it has none, or null before any. */
	private static String interstitialNpa(MainActivity activity) throws ReflectiveOperationException {
		Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
		ad.setAccessible(true);
		// Both fields are private, so they are read by reflection, and renaming either makes this
		// throw NoSuchFieldException.
		Field loaded = InterstitialAd.class.getDeclaredField("request");
		loaded.setAccessible(true);
		AdRequest request = (AdRequest) loaded.get(ad.get(activity));
		if (request == null) return null;
		Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
		return extras == null ? "" : extras.getString("npa", "");
	}

	@Test
	public void firstStartInTheRegionAsksOnceAndAcceptIsStored() throws Exception {
		// Empty SIM and network countries leave the Madrid time zone to decide.
		at("Europe/Madrid", "", "");
		MainActivity activity = start();
		assertNull(interstitialNpa(activity));
		AlertDialog dialog = cookies();
		// Here the dialog hides its negative button, so accept is the only choice.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Each default is the opposite of the expected value, so a missing key fails the
		// assertion.
		assertFalse(consent().getBoolean("isFirstRun", true));
		assertFalse(consent().getBoolean("restricted", true));
		assertEquals(View.VISIBLE, withText(menu(activity), "Reset Ads config.").getVisibility());

		// A second start with the stored answer shows no further dialog.
		int shown = ShadowAlertDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void declineIsOfferedInLosAngelesAndStoredAsRestricted() throws Exception {
		// Even with a us SIM and network, this zone counts as in the region, unlike New York in
		// consentRegionRules, and the dialog offers Decline.
		at("America/Los_Angeles", "us", "us");
		start();
		AlertDialog dialog = cookies();
		assertEquals("Decline", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(consent().getBoolean("isFirstRun", true));
		assertTrue(consent().getBoolean("restricted", false));
		// The next start requests its interstitial with npa "1", which AdMob reads as a request
		// for non-personalised ads.
		assertEquals("1", interstitialNpa(start()));
	}

	@Test
	public void resetAdsConfigAsksAgain() {
		at("America/New_York", "fr", "");
		// The fr SIM puts the device in the region, but the stored answer keeps start from asking.
		// commit writes the answer before start reads it.
		consent().edit().putBoolean("isFirstRun", false).putBoolean("restricted", true).commit();
		MainActivity activity = start();
		int shown = ShadowAlertDialog.getShownDialogs().size();
		withText(menu(activity), "Reset Ads config.").performClick();
		// Reset shows exactly one new dialog and sets both flags back to their first-run values.
		assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
		cookies();
		assertTrue(consent().getBoolean("isFirstRun", false));
		assertFalse(consent().getBoolean("restricted", true));
	}

	/** Which starts count as in the consent region: SIM, then network country, then time zone. */
	@Test
	public void consentRegionRules() {
		// The activity is only created, so no consent dialog is shown, and showCookieHint is
		// called directly after each change.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		at("America/New_York", "de", "");
		assertTrue(activity.showCookieHint());
		at("America/New_York", "us", "it");
		assertTrue(activity.showCookieHint());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// On a CDMA phone the network country it no longer counts, so with the us SIM the answer
		// turns false.
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertFalse(activity.showCookieHint());
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// Back on GSM, the Lisbon zone alone puts a us device in the region, and UTC does too.
		at("Europe/Lisbon", "us", "us");
		assertTrue(activity.showCookieHint());
		at("UTC", "us", "us");
		assertTrue(activity.showCookieHint());
		at("America/New_York", "us", "us");
		assertFalse(activity.showCookieHint());
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
	}

	private static int bannerHeightDp() {
		MainActivity activity = start();
		View banner = master(activity).getChildAt(master(activity).getChildCount() - 1);
		// measure(0, 0) passes unspecified specs, so the AdView reports its AdSize height in
		// pixels. Dividing by the density gives dp again, so 100 dp at density 2 measures 200 px
		// and returns 100.
		banner.measure(0, 0);
		return (int) (banner.getMeasuredHeight() / activity.getResources().getDisplayMetrics().density);
	}

	@Test
	public void phoneGetsABanner() {
		assertEquals(50, bannerHeightDp());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void tallPhoneGetsALargeBanner() {
		assertEquals(100, bannerHeightDp());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void tabletGetsAMediumRectangle() {
		assertEquals(250, bannerHeightDp());
	}
}
