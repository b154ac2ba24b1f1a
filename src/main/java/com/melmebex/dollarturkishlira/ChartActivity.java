/*
 * Shows a full-screen chart by loading a bundled HTML page into a WebView and handing it rate
 * data, the screen size in dp and two stored settings through a single query parameter. All the
 * work happens in onCreate: it sets up the window, measures the display, configures the WebView,
 * reads saved values from SharedPreferences (falling back to built-in series when none are stored)
 * and builds the page URL. The other lifecycle methods only call through to the superclass or keep
 * the isLive flag current.
 */
package com.melmebex.dollarturkishlira;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * Builds its whole view tree in code, with no layout XML: one RelativeLayout holding one WebView.
 */
public class ChartActivity extends Activity{
	/**** Whether the activity is displayed	****/
	boolean isLive;
	/**
	 * Display density scale factor, read from the resources and used to turn pixel sizes into dp.
	 */
	float dens;
	/**
	 * Density in dots per inch, computed as scale times the 160 dpi baseline.
	 */
	int densityDpi;
	/**
	 * Screen size in pixels, plus the same size in dp; despite the names, widthDpi and heightDpi
	 * hold dp values.
	 */
	int width,height,widthDpi,heightDpi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, before any window or view setup below.
		super.onCreate(savedInstanceState);
		// Changes the default locale for the whole process, so any later default-locale formatting
		// or parsing in the app uses en-US.
		Locale.setDefault(new Locale("en", "US"));
		// Window features must be requested before setContentView adds content, or Android throws;
		// this is why both window calls come before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/**** Create an RelativeLayout to house views	****/
		RelativeLayout topLayout = new RelativeLayout(this);
		// Set the content being displayed
		setContentView(topLayout);
		// The drawable set here stays visible behind the WebView, whose background is made
		// transparent further down.
		topLayout.setBackgroundResource(R.drawable.bg01);
		/**** Mark the activity as displayed	 ****/
		isLive = true;
		/**** Gets the logical density of the display	****/
		densityDpi = (int) (getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
		/**** Obtain screen resolution physical dimensions ****/
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics filled here come from the default display, so width and height are that
		// display's pixel size.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;  // px
		height = metrics.heightPixels;
		dens = getResources().getDisplayMetrics().density;
		// Truncating division: a 1080 px wide screen at density 2.625 gives 411.43, stored as 411
		// dp.
		widthDpi = (int)(width / dens);  // dp
		heightDpi = (int)(height / dens);

		// Declared final so the anonymous client below can reach it, though the client uses the
		// view passed to it instead.
		final WebView mWebView = new WebView(this);
		WebSettings mWebSettings = mWebView.getSettings();

		// A failed lookup is only printed; the method is never called, and setup continues either
		// way.
		try {
			// Only looks the method up; the result is not used
			WebSettings.class.getMethod("setLightTouchEnabled", boolean.class);
		} catch (SecurityException e) {
		e.printStackTrace();
			} catch (NoSuchMethodException e) {
		e.printStackTrace();
		}

		// Scripts are switched on before loadUrl, so they already run during the first page load.
		mWebSettings.setJavaScriptEnabled(true);
		// Set the client
		mWebView.setWebChromeClient(new WebChromeClient());
		// Clear out any previously cached web pages
		mWebView.clearCache(true);
		// Makes the WebView honour the page's viewport meta tag instead of using the device width
		// as-is.
		mWebView.getSettings().setUseWideViewPort(true);
		// Disable zooming
		mWebView.getSettings().setSupportZoom(false);
		// Hide the built-in zoom controls
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Allow multiple windows
		mWebView.getSettings().setSupportMultipleWindows(true);

		// Private preferences file; each key read from it defaults to the string "0" when absent.
		SharedPreferences sharedPreferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// "0" is the sentinel for no stored series; a stored value of exactly "0" is treated the
		// same way.
		String last30String = sharedPreferences.getString("last30", "0");
		// Built-in fallback rates: decimal values separated by semicolons, in the same order as
		// the dates below.
		String last30StringDefault = "4.4470;4.4745;4.4745;4.4745;4.5932;4.6383;4.8758;4.7582;4.7240;4.7240;4.7240;4.5931;4.6150;4.4548;4.4985;4.6269;4.6269;4.6269;4.6173;4.6130;4.5965;4.4703;4.4919;4.4919;4.4919;4.5204;4.5607;4.6415;4.6250;4.7146;4.7146;4.7146;4.7207;4.7660;4.7455;4.7455;4.6908;4.6908;4.6908;4.6630;4.6310;4.6229;4.6020;4.5793;4.5793;4.5793;4.6175;4.6673;4.6978;4.6120;4.6092;4.6092;4.6092;4.5179;4.7012;4.7808;4.8348;4.8499;4.8499;4.8499;4.8544;4.8358;4.8334;4.8289;4.7883;4.7883;4.7883;4.7477;4.8739;4.8386;4.8185;4.8800;4.8800;4.8800;4.8851;4.8840;4.9294;5.0547;5.0878;5.0878;5.0878;5.1656;5.2963;5.2858;5.4032;6.0500;6.0500;6.0500;6.8974;6.5126;5.9923;5.8371;6.1700;6.1700;6.1700;6.1176;6.1430;6.0323;6.0690;6.0583;6.0583;6.0583;6.1963;6.2610;6.4525;6.7191;6.5562;6.5562;6.5562;6.6417;6.6760;6.6690;6.5568;6.4375;6.4375;6.4375;6.4612;6.4760;6.3687;6.2021;6.1146;6.1146;6.1146;6.2833;6.4164;6.2772;6.3149;6.2875;6.2875;6.2875;6.2085;6.1410;6.1191;6.0148;6.0168;6.0168;6.0168;5.9521;6.0139;6.0667;6.1315;6.1675;6.1675;6.1675;6.1364;6.1376;6.0770;5.9958;5.8770;5.8770;5.8770;5.7732;5.7884;5.7084;5.5793;5.6272;5.6272;5.6272;5.6630;5.7699;5.7065;5.6452;5.6368;5.6368;5.6368;5.5448;5.5059;5.5005;5.5512;5.4777;5.4777;5.4777;5.4339;5.3593;5.3414;5.4207;5.4875;5.4875;5.4875;5.4400;5.4930;5.4643;5.4000;5.3547;5.3547;5.3547;5.3150;5.3588;5.3368;5.2912;5.2847;5.2847;5.2847;5.2327;5.2360;5.2524;5.1591;5.1724;5.1724;5.1724;5.2471;5.3497;5.3244;5.3693;5.3310;5.3310;5.3310;5.2953;5.3867;5.3669;5.3617;5.3876;5.3876;5.3876;5.3750;5.3425;5.3363;5.2676;5.3045;5.3045;5.3045;5.3015;5.3015;5.3015;5.2797;5.2733;5.2733;5.2733;5.2915;5.2915;5.3637;5.4854;5.4115;5.4115;5.4115;5.3582;5.4940;5.5346;5.4364;5.4647;5.4647;5.4647;5.5150;5.4517;5.3706;5.3721;5.3579;5.3579;5.3579;5.3395;5.3505;5.3084;5.2813;5.2711;5.2711;5.2711;5.3016;5.3112;5.275;5.1958;5.2205;5.2205;5.2205;5.2157;5.2039;5.2142;5.2628;5.2431;5.2431;5.2431;5.2691;5.2554;5.2528;5.317;5.2684;5.2684;5.2684;5.3036;5.3087;5.3068;5.3234;5.3314;5.3314;5.3314;5.3123;5.3036;5.3036;5.3153;5.3791;5.3791;5.3791;5.3826;5.387;5.4177;5.4273;5.4613;5.4613;5.4613;5.4409;5.4577;5.465;5.4752;5.4703;5.4703;5.4703;5.4611;5.4755;5.474;5.4589;5.5724;5.5724;5.5724;5.6004;5.5269;5.5341;5.6523;5.6523;5.6472;5.6472;5.53;5.5483;5.6047;5.636;5.5956;5.5956;5.5956;5.6714;5.6714;5.687;5.687;5.7725;5.7725;5.7725;5.8019;5.8132;5.7488;5.821;5.821;5.821;5.821;5.821;5.815;5.8779;5.9566;5.9501;5.9501;5.9501;5.9378;5.9648;5.9648;5.9643;5.9643;5.9744;5.9744;6.021;6.1467;6.1839;6.2293;6.1297;6.1297;6.1297;6.1297;6.0335;6.061;6.0237";
		// Marker that separates the fields packed into the single ratesParam value, so none of the
		// fields may contain it.
		String last30Separator = "ttt";
		// Fallback date labels, separated by semicolons in the form day-with-ordinal/month/year.
		String last30Dates = "16th/5/2018;17th/5/2018;18th/5/2018;19th/5/2018;20th/5/2018;21st/5/2018;22nd/5/2018;23rd/5/2018;24th/5/2018;25th/5/2018;26th/5/2018;27th/5/2018;28th/5/2018;29th/5/2018;30th/5/2018;31st/5/2018;1st/6/2018;2nd/6/2018;3rd/6/2018;4th/6/2018;5th/6/2018;6th/6/2018;7th/6/2018;8th/6/2018;9th/6/2018;10th/6/2018;11th/6/2018;12th/6/2018;13th/6/2018;14th/6/2018;15th/6/2018;16th/6/2018;17th/6/2018;18th/6/2018;19th/6/2018;20th/6/2018;21st/6/2018;22nd/6/2018;23rd/6/2018;24th/6/2018;25th/6/2018;26th/6/2018;27th/6/2018;28th/6/2018;29th/6/2018;30th/6/2018;1st/7/2018;2nd/7/2018;3rd/7/2018;4th/7/2018;5th/7/2018;6th/7/2018;7th/7/2018;8th/7/2018;9th/7/2018;10th/7/2018;11th/7/2018;12th/7/2018;13th/7/2018;14th/7/2018;15th/7/2018;16th/7/2018;17th/7/2018;18th/7/2018;19th/7/2018;20th/7/2018;21st/7/2018;22nd/7/2018;23rd/7/2018;24th/7/2018;25th/7/2018;26th/7/2018;27th/7/2018;28th/7/2018;29th/7/2018;30th/7/2018;31st/7/2018;1st/8/2018;2nd/8/2018;3rd/8/2018;4th/8/2018;5th/8/2018;6th/8/2018;7th/8/2018;8th/8/2018;9th/8/2018;10th/8/2018;11th/8/2018;12th/8/2018;13th/8/2018;14th/8/2018;15th/8/2018;16th/8/2018;17th/8/2018;18th/8/2018;19th/8/2018;20th/8/2018;21st/8/2018;22nd/8/2018;23rd/8/2018;24th/8/2018;25th/8/2018;26th/8/2018;27th/8/2018;28th/8/2018;29th/8/2018;30th/8/2018;31st/8/2018;1st/9/2018;2nd/9/2018;3rd/9/2018;4th/9/2018;5th/9/2018;6th/9/2018;7th/9/2018;8th/9/2018;9th/9/2018;10th/9/2018;11th/9/2018;12th/9/2018;13th/9/2018;14th/9/2018;15th/9/2018;16th/9/2018;17th/9/2018;18th/9/2018;19th/9/2018;20th/9/2018;21st/9/2018;22nd/9/2018;23rd/9/2018;24th/9/2018;25th/9/2018;26th/9/2018;27th/9/2018;28th/9/2018;29th/9/2018;30th/9/2018;1st/10/2018;2nd/10/2018;3rd/10/2018;4th/10/2018;5th/10/2018;6th/10/2018;7th/10/2018;8th/10/2018;9th/10/2018;10th/10/2018;11th/10/2018;12th/10/2018;13th/10/2018;14th/10/2018;15th/10/2018;16th/10/2018;17th/10/2018;18th/10/2018;19th/10/2018;20th/10/2018;21st/10/2018;22nd/10/2018;23rd/10/2018;24th/10/2018;25th/10/2018;26th/10/2018;27th/10/2018;28th/10/2018;29th/10/2018;30th/10/2018;31st/10/2018;1st/11/2018;2nd/11/2018;3rd/11/2018;4th/11/2018;5th/11/2018;6th/11/2018;7th/11/2018;8th/11/2018;9th/11/2018;10th/11/2018;11th/11/2018;12th/11/2018;13th/11/2018;14th/11/2018;15th/11/2018;16th/11/2018;17th/11/2018;18th/11/2018;19th/11/2018;20th/11/2018;21st/11/2018;22nd/11/2018;23rd/11/2018;24th/11/2018;25th/11/2018;26th/11/2018;27th/11/2018;28th/11/2018;29th/11/2018;30th/11/2018;1st/12/2018;2nd/12/2018;3rd/12/2018;4th/12/2018;5th/12/2018;6th/12/2018;7th/12/2018;8th/12/2018;9th/12/2018;10th/12/2018;11th/12/2018;12th/12/2018;13th/12/2018;14th/12/2018;15th/12/2018;16th/12/2018;17th/12/2018;18th/12/2018;19th/12/2018;20th/12/2018;21st/12/2018;22nd/12/2018;23rd/12/2018;24th/12/2018;25th/12/2018;26th/12/2018;27th/12/2018;28th/12/2018;29th/12/2018;30th/12/2018;31st/12/2018;1st/1/2019;2nd/1/2019;3rd/1/2019;4th/1/2019;5th/1/2019;6th/1/2019;7th/1/2019;8th/1/2019;10th/1/2019;11th/1/2019;12th/1/2019;13th/1/2019;14th/1/2019;15th/1/2019;16th/1/2019;17th/1/2019;18th/1/2019;19th/1/2019;20th/1/2019;21st/1/2019;22nd/1/2019;23rd/1/2019;24th/1/2019;25th/1/2019;26th/1/2019;27th/1/2019;28th/1/2019;29th/1/2019;30th/1/2019;31st/1/2019;1st/2/2019;2nd/2/2019;3rd/2/2019;4th/2/2019;5th/2/2019;6th/2/2019;7th/2/2019;8th/2/2019;9th/2/2019;10th/2/2019;11th/2/2019;12th/2/2019;13th/2/2019;14th/2/2019;15th/2/2019;16th/2/2019;17th/2/2019;18th/2/2019;19th/2/2019;20th/2/2019;21st/2/2019;22nd/2/2019;23rd/2/2019;24th/2/2019;25th/2/2019;26th/2/2019;27th/2/2019;28th/2/2019;1st/3/2019;2nd/3/2019;3rd/3/2019;4th/3/2019;5th/3/2019;6th/3/2019;7th/3/2019;8th/3/2019;9th/3/2019;10th/3/2019;11th/3/2019;12th/3/2019;13th/3/2019;14th/3/2019;15th/3/2019;16th/3/2019;17th/3/2019;18th/3/2019;19th/3/2019;20th/3/2019;21st/3/2019;22nd/3/2019;23rd/3/2019;24th/3/2019;25th/3/2019;26th/3/2019;27th/3/2019;28th/3/2019;29th/3/2019;30th/3/2019;31st/3/2019;1st/4/2019;2nd/4/2019;3rd/4/2019;4th/4/2019;5th/4/2019;6th/4/2019;7th/4/2019;8th/4/2019;9th/4/2019;10th/4/2019;11th/4/2019;12th/4/2019;13th/4/2019;14th/4/2019;15th/4/2019;16th/4/2019;17th/4/2019;18th/4/2019;19th/4/2019;20th/4/2019;21st/4/2019;22nd/4/2019;23rd/4/2019;24th/4/2019;25th/4/2019;26th/4/2019;27th/4/2019;28th/4/2019;29th/4/2019;30th/4/2019;1st/5/2019;2nd/5/2019;3rd/5/2019;4th/5/2019;5th/5/2019;6th/5/2019;7th/5/2019;8th/5/2019;9th/5/2019;10th/5/2019;11th/5/2019;12th/5/2019;13th/5/2019;14th/5/2019;15th/5/2019;16th/5/2019";
		// Only the fallback path adds the date section; a stored last30 string is inserted
		// unchanged, so it must already hold whatever comes before the period field.
		if (last30String.equalsIgnoreCase("0")) {
			// No stored data: use the built-in rates followed by their dates
			last30String = last30StringDefault.concat(last30Separator).concat(last30Dates);
		}
		// Both settings are passed to the page as raw strings with no parsing or range check here.
		String periodString = sharedPreferences.getString("period", "0");
		String selectRateString = sharedPreferences.getString("selectRate", "0");
		// Debug log of the selected rate setting under the tag "proves".
		Log.d("proves","selectrate= "+selectRateString);
		// With fallback data the parameter reads rates, dates, period, width dp, height dp and
		// selectRate, joined by "ttt". Values are appended without URL encoding, so they must not
		// contain characters such as '&' or '#', which would cut the parameter short.
		mWebView.loadUrl("file:///android_asset/index.html?ratesParam=" + last30String + last30Separator + periodString + last30Separator +
				Integer.toString(widthDpi) + last30Separator + Integer.toString(heightDpi) + last30Separator + selectRateString);

		// Set after loadUrl was called, so it governs navigations that happen after this point.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning false keeps link navigation
				// inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return false;
			}
		});
		// For transparent background
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Add Webview to Layout
		topLayout.addView(mWebView);
	}

	/**
	 * Only calls through to the superclass.
	 */
	public void onStart() {
		super.onStart();
	}

	/**
	 * Only calls through to the superclass.
	 */
	public void onStop() {
		super.onStop();
	}

	/**
	 * isLive is cleared after the superclass has finished its teardown.
	 */
	public void onDestroy() {
		super.onDestroy();
		/**** Mark the activity as not displayed ****/
		isLive = false;
	}

	/**
	 * Overrides the default back handling without calling super, clearing isLive and then closing
	 * the activity itself.
	 */
	public void onBackPressed() {
		/**** Mark the activity as not displayed ****/
		isLive = false;
		// Leads to onDestroy, which clears isLive again; that repeated write is harmless.
		finish();
	}
}
