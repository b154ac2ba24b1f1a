/*
 * Runs a two-way dollar and Turkish lira calculator screen that is built entirely in code, with a
 * keypad, an ad banner, a slide-in menu and ad consent handling. Key presses build an input
 * BigDecimal in representar, which multiplies it by eurodec or dollardec depending on the
 * direction set by preseu and presyen. Rates come first from a hard-coded fallback, then from
 * stored preferences through QueryPrefs, then from the network through Consulta on each onResume.
 * Each of these stages recomputes ratio, eurodec and dollardec, and each stage except the fallback
 * then redraws. The chart button stores a period and a direction, may show an interstitial, and
 * then opens ChartActivity, while ChartRequest refreshes stored chart data in the background.
 */
package com.melmebex.dollarturkishlira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends Activity {

	/**
	 * tv1 shows the typed amount and tv2 the converted one; taux1 and taux2 show the currency
	 * label beside each, swapped when the direction changes.
	 */
	private TextView tv1, tv2, taux1, taux2;
	private RelativeLayout master, menulayout;
	/**
	 * europeseta and peseuro are the two direction toggles, whose on/off drawables swap in preseu
	 * and presyen; grafica opens the chart dialogs.
	 */
	private ImageView europeseta, peseuro, grafica;
	/**
	 * ratio is the active rate, taken from realtimerate when isreal is set and from ecbrate
	 * otherwise; conversions use its reciprocal, which is why Consulta rejects a zero rate before
	 * storing it.
	 */
	private float ratio, ecbrate, realtimerate;
	/**
	 * Fallback rate used until a stored or fetched value exists; with it, 1 $ converts to about
	 * 5.95 TRY, since 1 / 0.168 ≈ 5.952381.
	 */
	private float canvif=0.168f;
    private String canvi="0.168";
	/**
	 * deci is true once the decimal key is pressed; europese true means input in monedabaix and
	 * output in monedadalt; menushowed tracks whether the side menu is on screen and flips only
	 * when a slide animation ends.
	 */
	private boolean deci, europese, menushowed=false, isreal=true;
	/**
	 * Divisor for the next fractional digit: 10 for the first digit after the point, then 100,
	 * 1000 and so on.
	 */
	private double conterdeci;
	private CheckBox checkReal, checkECB;
	/**
	 * Currency codes sent as PAIR1 and PAIR2 in the rate query.
	 */
	private String monedabaixSOAP="USD";
	private String monedadaltSOAP="TRY";
	private String aux1,aux2;
	/**
	 * Labels shown in taux1 and taux2 and in the direction choices of launchChoose.
	 */
	private String monedadalt=" TRY", monedabaix=" $";
    /**
     * Digit presses since the last clear, decimal point excluded; only the first 16 change the
     * input.
     */
    private int digitCount;
	private String chartString="USDTRY";
	private TextView resetads;
	private Consulta consulta1;
	private ChartRequest chartRequest;
	/**
	 * Kept for the isFinishing checks in the background tasks.
	 */
	private Activity act;
	int width, height, heightDpi;
	int widthDpi, densityDpi;
	float xto, dens;
	private AdView adView;
	/**
	 * True on screens wider than 580 dp; selects taller key and chart-button proportions and the
	 * medium-rectangle ad.
	 */
	boolean tab;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by the interstitial listener; launchChart shows the interstitial only while it is true.
	 */
	private boolean isAdLoaded;
	/**
	 * Region tag set by showCookieHint: 1 after a list or European time-zone match, 2 for a Los
	 * Angeles time zone, otherwise left as it was. It decides whether the consent dialog's
	 * negative button gets a label.
	 */
	private int continente=0;

	/**
	 * mostrardec is the typed input, sortidadec the converted output, pulsatdec the last digit
	 * pressed and auxdec its fractional share; eurodec turns monedabaix amounts into monedadalt
	 * and dollardec does the reverse.
	 */
	BigDecimal mostrardec = new BigDecimal("0.0");
	BigDecimal sortidadec = new BigDecimal("0.0");
	BigDecimal pulsatdec = new BigDecimal("0.0");
	BigDecimal eurodec = new BigDecimal(canvi);
	BigDecimal dollardec = new BigDecimal("0.0");
	BigDecimal auxdec = new BigDecimal("0.0");
	BigDecimal uno = new BigDecimal("1.0");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		act=this;
		// Density in dpi, e.g. density 3.0 gives 480; together with DENSITY_DEFAULT (160) it turns
		// pixel widths into dp for the text sizes.
		densityDpi = (int) (getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		dens = getResources().getDisplayMetrics().density;
		// Screen width in dp, e.g. 1080 px at density 3.0 gives 360, which stays under the 580
		// tablet threshold.
		widthDpi = (int) (width / dens);
		master = new RelativeLayout(this);
		master.setBackgroundResource(R.drawable.bg01);
		menulayout = new RelativeLayout(this);
		menulayout.setBackgroundColor(Color.GREEN);

		int statusbarheight = 0;

		// On KitKat alone the status bar is made translucent; from Lollipop the flag is cleared
		// and a transparent colour is set instead. With the layout flags below, content draws
		// under the status bar, which is why every top offset adds statusbarheight.
		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT  && android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
		}

		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.LOLLIPOP){
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// Looks up the platform's status bar height dimension; if it is missing, statusbarheight
		// stays 0 and the views start at the top edge.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusbarheight = (int) (getResources().getDimensionPixelSize(resourceId)* 0.9);
		}
		tab=false;
		if (widthDpi>580) tab=true;

		MobileAds.initialize(this, getString(R.string.admobid_app));
        setContentView(master);
		master.setPadding(0, 0, 0, 0);

		double ampladaca;
		// Header sizes as fractions of screen height; for 1920 px, ampladaky is 288, midaky 192
		// and middlekey 134.
		int ampladaky = (int) (height * 0.15);
		int midaky = (int) (height * 0.1);
		int middlekey = (int) (height * 0.07);
		if (tab){
			ampladaky = (int) (height * 0.145);
			midaky = (int) (height * 0.105);
		}
		RelativeLayout capayen;

		capayen = new RelativeLayout(this);
		// The two boxes sit under the header, one behind the input row and one behind the output
		// row, 0.068 of the height apart, the same spacing as tv1 and tv2.
		renderView(master, capayen, R.drawable.caja, width * 0.01, height * 0.01+ampladaky+statusbarheight, width * 0.98, height * 0.052);


		RelativeLayout capaeur;
		capaeur = new RelativeLayout(this);
		renderView(master, capaeur, R.drawable.caja, width * 0.01, height * 0.078+ampladaky+statusbarheight, width * 0.98, height * 0.052);


		europeseta = new ImageView(this);
		peseuro = new ImageView(this);
		grafica = new ImageView(this);
		Button opcions;
		opcions = new Button(this);
		tv1 = new TextView(this);
		tv2 = new TextView(this);
		taux1 = new TextView(this);
		taux2 = new TextView(this);

		// Width left after the chart button and the menu button, halved; each toggle is centred in
		// one half and shifted right by midaky to clear the chart button.
		ampladaca = width - midaky - 0.95 * middlekey;

		ampladaca = ampladaca * 0.5;

		renderView(master, europeseta, R.drawable.lefton, 0.03 * width + ampladaca * 0.5 - ampladaky*0.5 + midaky, height * 0.005+statusbarheight, ampladaky * 0.98, ampladaky * 0.98);
		renderView(master, peseuro, R.drawable.rightoff, 0.01 * width + ampladaca * 0.5 + ampladaca - ampladaky*0.5 + midaky, height * 0.005+statusbarheight, ampladaky * 0.98, ampladaky * 0.98);
		// The chart button is centred vertically on the header band: its top is the band's middle
		// minus half its own size.
		renderView(master, grafica, R.drawable.btt_grafica_degra, width * 0.02, height * 0.005 - midaky * 0.5 + ampladaky*0.5+statusbarheight, midaky, midaky);

		// The menu button sits flush with the right edge, centred on the band in the same way.
		renderView(master, opcions, R.drawable.menu_icon_, width - middlekey, height * 0.005 - middlekey * 0.5 + ampladaky*0.5+statusbarheight, middlekey, middlekey);

		europeseta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preseu();
			}
		});

		peseuro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presyen();

			}
		});
		grafica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presschart();

			}
		});
		opcions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presmenu();
			}
		});

		// The size 24 passed here is replaced just below by a pixel size of 4.8% of screen height,
		// as it is for the other three labels.
		renderTextView(master, tv1, 24, 0.0 * width, 0.002 * height+ampladaky+statusbarheight, width * 0.82, height * 0.055);
		Log.d("enlarge", "widthdpi: " + widthDpi + " width: " + width + " sizeT: " + width * DisplayMetrics.DENSITY_DEFAULT / densityDpi / 16+"densitydpi: " + densityDpi);
		// Divisor for menu text: 16, 17 above 580 dp and 18 above 610 dp; midatext is then width
		// in dp over it, e.g. 360 / 16 = 22 sp.
		int sizetotal = 16;
		if (widthDpi > 580) sizetotal++;
		if (widthDpi > 610) sizetotal++;
		tv1.setTextColor(Color.WHITE);
		tv1.setText("0.0");
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.048));
		tv1.setGravity(Gravity.RIGHT | Gravity.TOP);


		renderTextView(master, tv2, 24, 0.0 * width, 0.07 * height +ampladaky+statusbarheight, width * 0.82, height * 0.055);
		tv2.setTextColor(Color.WHITE);
		tv2.setText("0.0");
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.048));
		tv2.setGravity(Gravity.RIGHT | Gravity.TOP);


		renderTextView(master, taux1, 24, 0.81 * width, 0.006 * height+ampladaky+statusbarheight, width * 0.25, height * 0.055);
		taux1.setTextColor(Color.WHITE);
		tv1.setText(aux1);
		taux1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		taux1.setGravity(Gravity.LEFT | Gravity.TOP);


		renderTextView(master, taux2, 24, 0.81 * width, 0.074 * height+ampladaky+statusbarheight, width * 0.25, height * 0.055);
		taux2.setTextColor(Color.WHITE);
		tv2.setText("11");
		taux2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		taux2.setGravity(Gravity.LEFT | Gravity.TOP);

		// Each key is 31.66% of the width plus a 1% left margin, so three keys take 97.98% and fit
		// the 98% wide grid.
		int midateclatx = (int) (width * 0.3166);
		int midateclaty = (int) (height * 0.103);
		if (tab) midateclaty = (int) (height * 0.093);

		GridLayout buttonlayout = new GridLayout(this);
		buttonlayout.setColumnCount(3);
		Button set = new Button(this);
		set.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		// Key labels go through the default locale's number format.
		set.setText(intToStringNoDecimal(7));
		set.setTextColor(Color.WHITE);
		Button vuit = new Button(this);
		vuit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		vuit.setText(intToStringNoDecimal(8));
		vuit.setTextColor(Color.WHITE);
		Button nou = new Button(this);
		nou.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		nou.setText(intToStringNoDecimal(9));
		nou.setTextColor(Color.WHITE);
		Button sis = new Button(this);
		sis.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		sis.setText(intToStringNoDecimal(6));
		sis.setTextColor(Color.WHITE);
		Button cinc = new Button(this);
		cinc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		cinc.setText(intToStringNoDecimal(5));
		cinc.setTextColor(Color.WHITE);
		Button quatre = new Button(this);
		quatre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		quatre.setText(intToStringNoDecimal(4));
		quatre.setTextColor(Color.WHITE);
		Button un = new Button(this);
		un.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		un.setText(intToStringNoDecimal(1));
		un.setTextColor(Color.WHITE);
		Button dos = new Button(this);
		dos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		dos.setText(intToStringNoDecimal(2));
		dos.setTextColor(Color.WHITE);
		Button tres = new Button(this);
		tres.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		tres.setText(intToStringNoDecimal(3));
		tres.setTextColor(Color.WHITE);
		Button cicle = new Button(this);
		cicle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		cicle.setText("C");
		cicle.setTextColor(Color.WHITE);
		Button punt = new Button(this);
		punt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		punt.setText(".");
		punt.setTextColor(Color.WHITE);
		Button zero = new Button(this);
		zero.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.044));
		zero.setText(intToStringNoDecimal(0));
		zero.setTextColor(Color.WHITE);

		nou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar9();

			}
		});
		vuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar8();

			}
		});
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar7();

			}
		});
		sis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar6();

			}
		});
		cinc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar5();

			}
		});
		quatre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar4();

			}
		});
		tres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar3();

			}
		});
		dos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar2();

			}
		});
		un.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar1();

			}
		});
		zero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionar0();

			}
		});
		punt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionarcoma();

			}
		});
		cicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presionarc();

			}
		});

		// GridLayout fills its three columns row by row, so the add order sets the keypad. The
		// rows are 7 8 9 / 4 5 6 / 1 2 3 / 0 . C.
		renderKey(buttonlayout,set,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,vuit,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,nou,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,quatre,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,cinc,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,sis,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,un,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,dos,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,tres,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,zero,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,punt,0,0,midateclatx,midateclaty);
		renderKey(buttonlayout,cicle,0,0,midateclatx,midateclaty);


		// A background id of 0 leaves the view without a background.
		renderView(master, buttonlayout, 0, width * 0.01, height * 0.14+ampladaky+statusbarheight, width * 0.98, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonlayout.setUseDefaultMargins(false);

		// The menu is 75% of the screen wide and starts entirely to the left of it; presmenu
		// slides it in and out by that same width.
		renderView(master, menulayout, 0, -width * 0.75, 0, width * 0.75, height);

		RelativeLayout.LayoutParams paramsA = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


		adView = new AdView(this);

        heightDpi = (int) (height / dens);

	Log.d("enlargement", "heighdpi: "+Integer.toString(heightDpi)+" widhtDpi: "+Integer.toString(widthDpi)+" compare "+Integer.toString((int)(((height*0.715)+(height*0.08))/dens)));


		// Example phone: 1920 px at density 3.0 gives heightDpi 640, against (1372.8 + 153.6) / 3
		// = 508 plus 100 = 608, so the large banner is used; a shorter screen gets the standard
		// banner.
		if (tab) {
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId(getString(R.string.admobid_mpu));
		}
		else {
			if (heightDpi>(int)(((height*0.715)+(height*0.08))/dens)+100) {
				adView.setAdSize(AdSize.LARGE_BANNER);
				adView.setAdUnitId(getString(R.string.admobid_large));
            }
			else {
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.admobid));
				paramsA=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, AdSize.BANNER.getHeight());
            }

        }


		SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

		// In the consent region no banner is requested until a choice is stored; the onStart
		// dialog loads it then. A stored decline adds npa=1 for non-personalised ads. Outside the
		// region a plain request is made at once.
		if (showCookieHint()) {
			boolean isFirstRun = settings.getBoolean("isFirstRun", true);
			if (!isFirstRun) {
				boolean restricted = settings.getBoolean("restricted", false);
				if (restricted) {
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					AdRequest request = new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class, extras)
							.build();
					Log.d("consent", "dins request restricted ");
					adView.loadAd(request);


				} else {
					AdRequest request = new AdRequest.Builder()
							.build();
					adView.loadAd(request);
					Log.d("consent", "dins request personalized ");

				}
			}
		}
		else {
			AdRequest request = new AdRequest.Builder()
					.build();
			adView.loadAd(request);
			Log.d("consent", "dins request personalized ");

		}




		// paramsA anchors the banner at the bottom centre, whichever size was chosen.
		paramsA.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsA.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(paramsA);

		master.addView(adView);


		mostrardec = mostrardec.setScale(2, RoundingMode.HALF_UP); //0.00
		sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
		pulsatdec = pulsatdec.setScale(2, RoundingMode.HALF_UP);
		eurodec = eurodec.setScale(2, RoundingMode.HALF_UP);
		auxdec = auxdec.setScale(2, RoundingMode.HALF_UP);


        // Entry state starts as for a cleared keypad; presionarc at the end of onCreate sets it
        // again and draws it.
        deci = false;
        conterdeci = 10;

        europese = true;

        aux1 = monedabaix;
        digitCount=0;

        aux2 = monedadalt;


			tv1.setText("0.0");
			tv2.setText("0.0");
			taux1.setText(aux1);
			taux2.setText(aux2);
		// Fallback rates until QueryPrefs or Consulta supply stored or fetched ones.
		ecbrate = canvif;
		realtimerate = canvif;
		ratio = ecbrate;

		// QueryPrefs reads on another thread, so the next lines may still see the fallback rates.
		// Its onPostExecute ticks the stored source and redraws once the stored values are in.
		new QueryPrefs().execute();
		ratio = ecbrate;
		if (isreal) ratio = realtimerate;
		// eurodec is the reciprocal of ratio, about 5.952381 for 0.168; dollardec is then 1 /
		// eurodec at six places, 0.168000.
		eurodec = BigDecimal.valueOf(1 / ratio);
		dollardec = uno.divide(eurodec, 6, RoundingMode.HALF_UP);

		eurodec = eurodec.setScale(6, RoundingMode.HALF_UP);

		menulayout.setBackgroundColor(Color.BLACK);
		TextView moreAppsText = new TextView(this);
		moreAppsText.setTextColor(Color.WHITE);
		moreAppsText.setText(getString(R.string.more_apps));
		// width * 160 / densityDpi is the width in dp, so 360 dp with sizetotal 16 gives 22 sp
		// menu text.
		int midatext = width * DisplayMetrics.DENSITY_DEFAULT / densityDpi / sizetotal;
		renderTextView(menulayout, moreAppsText, midatext, width*0.04, height*0.13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView shareText = new TextView(this);
		shareText.setTextColor(Color.WHITE);
		shareText.setText(getString(R.string.share_apps));
		renderTextView(menulayout, shareText, midatext, width*0.04, height*0.24, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView fontText = new TextView(this);
		fontText.setTextColor(Color.WHITE);
		fontText.setText(getString(R.string.select_source));
        renderTextView(menulayout, fontText, midatext, width*0.04, height*0.365, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareThisApp();

			}
		});
		moreAppsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMoreApps();

			}
		});

		// Swallows taps so they don't reach the views behind the menu
		menulayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});
		// Checkbox text is smaller, dividing by sizetotal + 3, e.g. 360 / 19 = 18 sp.
		checkReal = new CheckBox(this);
		checkReal.setText(getString(R.string.realtime));
		checkReal.setTextColor(Color.WHITE);
		checkReal.setTextSize(width * DisplayMetrics.DENSITY_DEFAULT / densityDpi / (sizetotal+3));

		checkECB = new CheckBox(this);
		checkECB.setText(getString(R.string.last_official));
		checkECB.setTextColor(Color.WHITE);
		checkECB.setTextSize(width * DisplayMetrics.DENSITY_DEFAULT / densityDpi / (sizetotal+3));
		// From Q the platform tint call is used; on older versions the compat helper applies the
		// same white tint.
		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.Q) {

            checkECB.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            checkReal.setButtonTintList(ColorStateList.valueOf(Color.WHITE));

        }
	else{
			CompoundButtonCompat.setButtonTintList(checkECB, ColorStateList.valueOf(Color.WHITE));
			CompoundButtonCompat.setButtonTintList(checkReal, ColorStateList.valueOf(Color.WHITE));

		}


		renderView(menulayout, checkECB, 0, width*0.03, height*0.51, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		renderView(menulayout, checkReal, 0, width*0.03, height*0.43, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Initial state from the field's default; QueryPrefs' onPostExecute resets both boxes from
		// the stored value.
		if (isreal) checkReal.setChecked(true); else checkECB.setChecked(true);
		// The two boxes act as a radio pair: a tap checks the tapped box, unchecks the other and
		// switches the rate source.
		checkReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkReal.setChecked(true);
				checkECB.setChecked(false);
				setSource(true);

			}
		});
		checkECB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkECB.setChecked(true);
				checkReal.setChecked(false);
				setSource(false);

			}
		});



		resetads = new TextView(this);
		resetads.setTextColor(Color.WHITE);
		resetads.setText("Reset Ads config.");
		midatext = width * DisplayMetrics.DENSITY_DEFAULT / densityDpi / (sizetotal+1);
		renderTextView(menulayout, resetads, midatext, width*0.04, height*0.68, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


		resetads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAdsConfig();


			}
		});

		// The reset link appears only once a consent choice is stored; outside the consent region
		// onStart never clears isFirstRun, so the link stays hidden there.
		resetads.setVisibility(View.INVISIBLE);
		if(!settings.getBoolean("isFirstRun", true)) {
		resetads.setVisibility(View.VISIBLE);

		}

		// The interstitial must exist before onResume, which may load it; closing it opens the
		// chart screen, so a shown ad comes between the chart choice and the chart.
		isAdLoaded=false;
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admobid_inters));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				isAdLoaded=true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				isAdLoaded=false;
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				reallyLaunchChart();
			}
		});
        // Draws "0" in both rows and the labels for the current direction.
        presionarc();

    }
	/**
	 * Clears the stored consent and calls onStart directly so the consent dialog shows again, then
	 * closes the menu if it is open.
	 */
	public void resetAdsConfig() {
		SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		settings.edit().putBoolean("restricted", false).commit();
		settings.edit().putBoolean("isFirstRun", true).commit();
		onStart();
		if(menushowed) presmenu();

	}

	/**
	 * Stores the chosen source under "isreal" and reloads both rates from preferences, so a switch
	 * uses the latest values Consulta saved; then recomputes the multipliers and redraws in the
	 * current direction.
	 */
	public void setSource(boolean value) {
		isreal = value;

		SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		ecbrate = sharedPref.getFloat("guardat", canvif);
		realtimerate = sharedPref.getFloat("realtime", canvif);
		SharedPreferences.Editor sharedprefsmod = sharedPref.edit();
		sharedprefsmod.putBoolean("isreal", isreal);
		sharedprefsmod.commit();

		ratio = ecbrate;
		if (isreal) ratio = realtimerate;
		eurodec = BigDecimal.valueOf(1 / ratio);
		eurodec = eurodec.setScale(6, RoundingMode.HALF_UP);
		dollardec = uno.divide(eurodec, 6, RoundingMode.HALF_UP);
		if (europese) preseu(); else presyen();
	}


	public void launchMoreApps() {
		Intent i = new Intent(this, MoreAppsActivity.class);
		startActivity(i);
	}

	/**
	 * Places v in contenidor with x and y as left and top margins and a by b as its size; the
	 * doubles are truncated to int, and WRAP_CONTENT (-2) survives the cast. A null contenidor
	 * only sets the params.
	 */
	public void renderView(RelativeLayout contenidor, View v, int textu, double x, double y, double a, double b) {
			v.setBackgroundResource(textu);
			RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams((int) a, (int) b);
			paramsB.setMargins((int) x, (int) y, 0, 0);
			v.setLayoutParams(paramsB);

		if (contenidor!=null) {
			contenidor.addView(v);
		}
	}

	/**
	 * Sizes a key to a by b pixels with 1% of screen width as left and top margin; its position
	 * comes from the order of addView in the GridLayout.
	 */
	public void  renderKey(GridLayout contenidorG, View v, double x, double y, double a, double b) {
			v.setBackgroundResource(R.drawable.butonback);
			GridLayout.LayoutParams paramsB = new GridLayout.LayoutParams();
			paramsB.width=(int)a;
			paramsB.height=(int)b;
			paramsB.setMargins((int) (width*0.01), (int) (width*0.01), 0, 0);
			v.setLayoutParams(paramsB);


		if (contenidorG!=null) {
			contenidorG.addView(v);
		}
	}

	/**
	 * This text size is in sp; callers that need a size relative to screen height set a pixel size
	 * afterwards.
	 */
	public void renderTextView(RelativeLayout contenidor, TextView v, int size, double x, double y, double a, double b) {
			v.setTextSize(size);
			RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams((int) a, (int) b);
			paramsB.setMargins((int) x, (int) y, 0, 0);
			v.setLayoutParams(paramsB);


		if (contenidor!=null) {
			contenidor.addView(v);
		}
	}

	/**
	 * Switches to converting monedabaix into monedadalt and redraws both rows from the current
	 * input, e.g. 10 × 5.952381 = 59.52.
	 */
	public void preseu() {
		europese = true;


		europeseta.setBackgroundResource(R.drawable.lefton);
		peseuro.setBackgroundResource(R.drawable.rightoff);


		// Converted from the unrounded input, before the input is rounded for display.
		sortidadec = mostrardec.multiply(eurodec);

		//2 decimals
		mostrardec = mostrardec.setScale(2, RoundingMode.HALF_UP); //Entrada

		String z1 =  doubleToStringNoDecimal(mostrardec);
		tv1.setText(z1);
		taux1.setText(monedabaix);

		sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
		String z2 = doubleToStringNoDecimal(sortidadec);
		tv2.setText(z2);
		taux2.setText(monedadalt);

	}

	/**
	 * Reverse direction: the same typed number is read as monedadalt and multiplied by dollardec,
	 * e.g. 100 × 0.168000 = 16.80.
	 */
	public void presyen() {


		europeseta.setBackgroundResource(R.drawable.leftoff);
		peseuro.setBackgroundResource(R.drawable.righton);

		europese = false;


		if (mostrardec == BigDecimal.valueOf(0)) { //si entrada es cero
			sortidadec = mostrardec;
		} else
		{
			sortidadec = mostrardec.multiply(dollardec);
			//2 decimals
			mostrardec = mostrardec.setScale(2, RoundingMode.HALF_UP); //Entrada

			sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
		}
		String z1 = doubleToStringNoDecimal(mostrardec);
		tv1.setText(z1);
		taux1.setText(monedadalt);

		String z2 = doubleToStringNoDecimal(sortidadec);
		tv2.setText(z2);
		taux2.setText(monedabaix);


	}

	/**
	 * Appends the digit in pulsatdec to the input and redraws both rows. Before the point the
	 * input shifts left, so 12 then 3 gives 123. After the point each digit adds digit /
	 * conterdeci, so 12, point, 5, 7 gives 12 + 0.5 + 0.07 = 12.57.
	 */
	public void representar() {

		if (europese) {
			taux1.setText(monedabaix);
			taux2.setText(monedadalt);
		} else {
			taux2.setText(monedabaix);
			taux1.setText(monedadalt);

		}


		if (deci) {


			// Dividing by a power of ten always terminates, so a divide without a scale does not
			// throw here.
			auxdec = pulsatdec.divide(BigDecimal.valueOf(conterdeci));
			mostrardec = mostrardec.add(auxdec);


			conterdeci = conterdeci * 10;
			String z1 = doubleToStringNoDecimal(mostrardec);

					sortidadec = mostrardec;

					sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
					tv1.setText(z1);

		} else

				{
					mostrardec = mostrardec.multiply(BigDecimal.valueOf(10)).add(pulsatdec);
					String z1 = doubleToStringNoDecimal(mostrardec);
					tv1.setText(z1);


		}

		// The output uses eurodec or dollardec according to direction, rounded half-up to two
		// places.
		if (europese) {
			sortidadec = mostrardec.multiply(eurodec);
			sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
			String z2 = doubleToStringNoDecimal(sortidadec);
			tv2.setText(z2);
		} else sortidadec = mostrardec.multiply(dollardec);

		sortidadec = sortidadec.setScale(2, RoundingMode.HALF_UP);
		String z2 = doubleToStringNoDecimal(sortidadec);
		tv2.setText(z2);





	}

	/**
	 * Clears the input, the output, the decimal state and the digit count, then redraws the labels
	 * for the current direction.
	 */
	public void presionarc() {

		if (europese) {

			taux1.setText(monedabaix);
			taux2.setText(monedadalt);

		} else {
			taux2.setText(monedabaix);
			taux1.setText(monedadalt);

		}

        digitCount=0;
		mostrardec = BigDecimal.valueOf(0.0);
		sortidadec = BigDecimal.valueOf(0.0);
		conterdeci = 10;
		deci = false;
		String z1 = doubleToStringNoDecimal(mostrardec);
		tv1.setText(z1);
		tv2.setText(z1);

	}

	/**
	 * Only switches to fractional entry; a second press changes nothing, and the point is not
	 * shown until a digit follows.
	 */
	public void presionarcoma() {

		deci = true;
	}

	/**
	 * Every digit key follows this pattern: the 17th and later presses are counted but ignored
	 * until C is pressed.
	 */
	public void presionar0() {

		pulsatdec = BigDecimal.valueOf(0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar1() {

		pulsatdec = BigDecimal.valueOf(1.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar2() {

		pulsatdec = BigDecimal.valueOf(2.0);
        digitCount++;
        if (digitCount<17) representar();

	}

	public void presionar3() {

		pulsatdec = BigDecimal.valueOf(3.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar4() {

		pulsatdec = BigDecimal.valueOf(4.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar5() {

		pulsatdec = BigDecimal.valueOf(5.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar6() {

		pulsatdec = BigDecimal.valueOf(6.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar7() {

		pulsatdec = BigDecimal.valueOf(7.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar8() {

		pulsatdec = BigDecimal.valueOf(8.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void presionar9() {

		pulsatdec = BigDecimal.valueOf(9.0);
        digitCount++;
        if (digitCount<17) representar();
	}

	public void tancar(View view) {
		MainActivity.this.finish();
	}

	/**
	 * Uses the default locale's grouping and decimal symbols, with at most two decimals below one
	 * million; in an English locale 1234.5 becomes "1,234.5" and 2500000.75 becomes "2,500,001".
	 */
	public static String doubleToStringNoDecimal(BigDecimal d) {
		// From a million upwards the decimals are dropped
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
		if (d.compareTo( BigDecimal.valueOf( 1000000))==-1)
			formatter.applyPattern("#,###.##");  
		else formatter.applyPattern("#,###");  
		return formatter.format(d);
	}

	/**
	 * The same formatting for int values; the keypad labels use it, so they follow the default
	 * locale's number format.
	 */
	public static String intToStringNoDecimal(int d) {
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
		if (d < 1000000)
			formatter.applyPattern("#,###.##");
		else formatter.applyPattern("#,###");
		return formatter.format(d);
	}

    /**
     * On a first run inside the consent region, shows a dialog that cannot be cancelled; either
     * button stores the choice, clears isFirstRun, loads the banner and the interstitial with or
     * without npa=1, and shows the reset link.
     */
    @Override
    public void onStart() {
        super.onStart();
		final SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		boolean isFirstRun = settings.getBoolean("isFirstRun", true);
		if (isFirstRun)
		{
		if (showCookieHint()) {

			Spanned message = Html.fromHtml("We use device identifiers to personalise content and ads and to analyse our traffic. We also share such identifiers and other information from your device with our advertising and analytics partners. You can decline to only view non personalized ads. " +
					"<a href=\"https://currency-apps.example/policy/privacypolicy.html?cookiesandroid=true\">See details</a>");
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Cookies");
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			// The negative button gets a label only when showCookieHint set continente to 2; with
			// an empty label the platform dialog shows no such button.
			alertDialog.setNegativeButton((continente==2?"Decline":""), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					settings.edit().putBoolean("restricted", true).commit();
					settings.edit().putBoolean("isFirstRun", false).commit();
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					AdRequest request = new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class, extras)
							.build();
					Log.d("consent", "dins request restricted ");
					adView.loadAd(request);
					AdRequest interstitialRequest = new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class, extras)
							.build();
					mInterstitialAd.loadAd(interstitialRequest);
					resetads.setVisibility(View.VISIBLE);

				}
			});
			alertDialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					settings.edit().putBoolean("isFirstRun", false).commit();
					settings.edit().putBoolean("restricted", false).commit();
					AdRequest request = new AdRequest.Builder()
							.build();
					adView.loadAd(request);
					AdRequest interstitialRequest = new AdRequest.Builder()
							.build();
					mInterstitialAd.loadAd(interstitialRequest);
					resetads.setVisibility(View.VISIBLE);
				}
			});
			final AlertDialog alert = alertDialog.create();
			alert.show();
			//Link
			TextView t = alert.findViewById(android.R.id.message);
			t.setMovementMethod(LinkMovementMethod.getInstance());
			//Textsize
			t.setTextSize(14);
		}
	}

    }

	/**
	 * Checks the SIM country, then the network country (skipped on CDMA phones), then a time-zone
	 * id of ten or more characters containing "euro"; a match sets continente to 1 and returns
	 * true. isEU ends true when a check throws or the zone id is shorter than ten characters,
	 * which also returns true. A Los Angeles time zone sets continente to 2 and returns true.
	 */
	boolean showCookieHint(){
		List<String> euro = new ArrayList<String>();
		euro.add("AT");euro.add("BE");euro.add("BG");
		euro.add("HR");euro.add("CY");euro.add("CZ");euro.add("DK");euro.add("EE");euro.add("FI");euro.add("FR");euro.add("GF");euro.add("PF");euro.add("TF");
		euro.add("DE");euro.add("GR");euro.add("HU");euro.add("IE");euro.add("IT");euro.add("LV");euro.add("LT");
		euro.add("LU");euro.add("MT");euro.add("NL");euro.add("PL");euro.add("PT");euro.add("RO");
		euro.add("SK");euro.add("SI");euro.add("ES");euro.add("SE");
		euro.add("GB");

		boolean isEU= true;

		try {

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				String simC = tm.getSimCountryIso();

			if (simC != null && simC.length() == 2) {
					String country = simC.toUpperCase();
					for (int i = 0; i < euro.size(); i++) {
						if (euro.get(i).equalsIgnoreCase(country)) {
							continente=1;
							return true;
						}
					}

			}
			// Reached when the SIM check ran without a match; a later exception sets it back to
			// true.
			isEU = false;
		}
		catch (Exception e){
			isEU=  true;
		}

		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String ncc = tm.getNetworkCountryIso();

				if (ncc != null && ncc.length() == 2) {
					String country = ncc.toUpperCase();
					for (int i = 0; i < euro.size(); i++) {
						if (euro.get(i).equalsIgnoreCase(country)) {
							continente=1;
							return true;
						}
					}

				}
			}
		}
		catch (Exception e){
			isEU=  true;
		}

		try {

			String timeZoneId = TimeZone.getDefault().getID().toLowerCase();
			// Short ids such as "UTC" take the else branch and make the method return true.
			if (timeZoneId.length() >= 10) {
				if (timeZoneId.contains("euro")) {
					continente=1;
					return true;

				}
			} else {
				isEU = true;
			}

		} catch (Exception e) {
			isEU=  true;
		}
		if (isEU) return true;

		try {if (TimeZone.getDefault().getID().toLowerCase().contains("los_angeles")) {
			continente=2;
			return true;

		}
		} catch (Exception e) {

		}
		return false;
	}

    @Override
    public void onStop() {
        super.onStop();

    }

	/**
	 * Sends the share text through ACTION_SEND as plain text.
	 */
	public void shareThisApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Currency Converter Dollar to Turkish Lira market://details?id=com.melmebex.dollarturkishlira&source=shareappand or iOS https://itunes.apple.com/app/APP_STORE_ID?utm_source=sharemoreapps ");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}
	/**
	 * Offers three periods and Cancel; a period stores "1", "2" or "3" under "period" and moves on
	 * to the direction choice, while Cancel (item 3) or a tap outside does nothing.
	 */
	public void presschart() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose_period));
		builder.setCancelable(true);
		CharSequence[] months = {getString(R.string.month),
				getString(R.string.sixmonth),
				getString(R.string.twelvemonth),
				getString(R.string.cancel)};
		builder.setItems(months, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item!=3) {
					SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedprefsmod = sharedPref.edit();
					sharedprefsmod.putString("period", Integer.toString(item + 1));
					// Commit the edits!
					sharedprefsmod.commit();
					launchChoose();
				}



		}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stores "1" for monedabaix to monedadalt or "2" for the reverse under "selectRate", then
	 * opens the chart through launchChart.
	 */
	public void launchChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.choose_rate));
		builder.setCancelable(true);
		CharSequence[] items = {monedabaix+"  "+ getString(R.string.to)+" "+monedadalt,
				monedadalt+ "  "+ getString(R.string.to)+" "+monedabaix
		};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedprefsmod = sharedPref.edit();
				sharedprefsmod.putString("selectRate", Integer.toString(which+1));
				Log.d("proves", "selectrate= "+Integer.toString(which+1));

				// Commit the edits!
				sharedprefsmod.commit();
				launchChart();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	@Override
	public void onBackPressed() {
		// Back closes the side menu first and leaves the activity only while the menu is hidden.
		if (menushowed) presmenu();
				else super.onBackPressed();
	}

    /**
     * Slides the menu by 75% of the width, right to show it and left to hide it; for 1080 px the
     * left margin moves from -810 to 0 and back. When the animation ends, the margin moves by the
     * same amount, so the view stays where the animation left it.
     */
    public void presmenu() {
        if (!menushowed) {
            xto = width * 0.75f;
				Log.d("SD", "menushowed false");
		} else {
            xto = -width * 0.75f;
				Log.d("SD", "menushowed true");
        }
        TranslateAnimation menudown = new TranslateAnimation(0.0f, xto, 0,
                0);
        menudown.setDuration(300);
        menudown.setFillEnabled(true);
        menudown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menulayout
                        .getLayoutParams();
                params.leftMargin += xto;

                menulayout.setLayoutParams(params);
				menushowed=!menushowed;


            }
        });
        menulayout.startAnimation(menudown);
    }

	/**
	 * A loaded interstitial is shown and the chart opens from its onAdClosed; the flag is cleared
	 * so the next onResume requests a fresh one.
	 */
	public void launchChart() {
		if (isAdLoaded) {
			mInterstitialAd.show();
			isAdLoaded = false;
		} else {
			reallyLaunchChart();
		}
	}
	private void requestNewInterstitial() {
		// As for the banner in onCreate: in the consent region nothing is requested before a
		// choice (the dialog in onStart sends it), and a declined choice asks for non-personalised ads.
		SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		Bundle extras = new Bundle();
		if (showCookieHint()) {
			if (settings.getBoolean("isFirstRun", true)) return;
			if (settings.getBoolean("restricted", false)) extras.putString("npa", "1");
		}
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();

		mInterstitialAd.loadAd(adRequest);
	}


	public void reallyLaunchChart() {

			Intent i = new Intent(this, ChartActivity.class);
			startActivity(i);
	}
    /**
     * Runs after onCreate and on every return to the screen, such as back from the chart. It
     * reloads the interstitial if none is ready and starts fresh rate and chart downloads, each
     * with a new task object because an AsyncTask runs only once.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if (!isAdLoaded) requestNewInterstitial();

		consulta1 = new Consulta();
		consulta1.execute();

		chartRequest = new ChartRequest();
		chartRequest.execute();

	}
	/**
	 * Sets or clears the given window flag bits, then writes the attributes back to the window.
	 */
	public static void setWindowFlag(Activity activity, final int bits, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
    /**
     * Returns true with no items added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


	// Fetches the latest official and real-time rates

	public class Consulta extends AsyncTask<Void, Void, String> {

		/**
		 * Builds the rate query from the two currency codes and reads the whole body into one
		 * string, dropping line breaks; if the connection or read fails, the answer stays "error".
		 */
		@Override
		protected String doInBackground(Void... params) {

            String answer = "error";

			String url = "https://www.currency-apps.example/currencyws/realtimer.php?PAIR1="+monedabaixSOAP+"&PAIR2="+monedadaltSOAP;
			try {
				URL urlObj = new URL(url);
				HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
				connection.setRequestMethod("GET");

				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				if (is != null) {
					StringBuilder out = new StringBuilder();
					try{
						BufferedReader in = new BufferedReader(new InputStreamReader(is));
						String line;
						while ((line = in.readLine()) != null) {
							out.append(line);
						}
						in.close();
					}finally {
						is.close();
					}
					answer = out.toString();

				}
			} catch (Exception e) {
				e.printStackTrace();
				return answer;
			}
            // The response carries the official rate and the real-time rate separated by "ttt",
            // official first. A missing second part or text that is not a number throws here, and
            // the catch below returns without storing anything. A NaN or zero rate, official or
            // real-time, is also rejected before it is stored, so 1/ratio stays finite for either source.
            try {
                String[] partes = answer.split("ttt");
                float guardat = Float.valueOf(partes[0]);

                float realtime = Float.valueOf(partes[1]);
                if (Float.isNaN(guardat) || guardat==0 || Float.isNaN(realtime) || realtime==0)
                    return answer;

					SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedprefsmod = sharedPref.edit();
					sharedprefsmod.putFloat("guardat", guardat);
					sharedprefsmod.putFloat("realtime", realtime);
					// Commit the edits!
					sharedprefsmod.commit();
					// Updates the fields and the multipliers the same way QueryPrefs and setSource
					// do, so the redraw in onPostExecute uses the fetched rates.
					realtimerate = realtime;
					ecbrate = guardat;
					ratio = ecbrate;
					if (isreal) ratio = realtimerate;
					eurodec = BigDecimal.valueOf(1 / ratio);

					eurodec = eurodec.setScale(6, RoundingMode.HALF_UP);

					dollardec = uno.divide(eurodec, 6, RoundingMode.HALF_UP);



            } catch (Exception e) {
            }

            return answer;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d("charting", "charting postexecutePair result: "+ result);
			if (result!="0") {
                if (act != null && !act.isFinishing()) {
				if (europese) preseu(); else presyen();
                }
            }

		}
	}

	/**
	 * Loads the stored source and rates off the main thread and recomputes the multipliers, then
	 * syncs the checkboxes and redraws; missing keys fall back to the current isreal and to
	 * canvif.
	 */
	public class QueryPrefs extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			// The "isreal" value stored by setSource overrides the field's default.
			isreal = sharedPref.getBoolean("isreal", isreal);
			realtimerate = sharedPref.getFloat("realtime", canvif);
			ecbrate = sharedPref.getFloat("guardat", canvif);
			ratio = ecbrate;
			if (isreal) ratio = realtimerate;
			eurodec = BigDecimal.valueOf(1 / ratio);
			dollardec = uno.divide(eurodec, 6, RoundingMode.HALF_UP);
			eurodec = eurodec.setScale(6, RoundingMode.HALF_UP);
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			checkReal.setChecked(isreal);
			checkECB.setChecked(!isreal);
			if (europese) preseu(); else presyen();
		}


	}

	/**
	 * Fetches a year of chart data for chartString, paired with PAIR1=EUR, and stores the body
	 * under "last30" unless the activity is finishing; on a failed connection it returns "0" and
	 * stores nothing, and its onPostExecute does nothing.
	 */
	public class ChartRequest extends AsyncTask<Void, Void, String> {

		// Downloads the last year's chart data and stores it for the chart screen
		@Override
		protected String doInBackground(Void... params) {

			String answer = "0";

			String url = "https://currency-apps.example/currencyws/chartcurrency.php?PAIR1=EUR&PAIR2="+chartString+"&RANGE=LASTYEAR";
			try {
				URL urlObj = new URL(url);
				HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				if (is != null) {
					StringBuilder out = new StringBuilder();
					try{
						BufferedReader in = new BufferedReader(new InputStreamReader(is));
						String line;
						while ((line = in.readLine()) != null) {
							out.append(line);
						}
						in.close();
					}finally {
						is.close();
					}
					answer = out.toString();
                }
			} catch (Exception e) {
				e.printStackTrace();
				return answer;
			}
			try {
                if (act != null && !act.isFinishing()) {
                    SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sharedprefsmod = sharedPref.edit();
                    sharedprefsmod.putString("last30", answer);
                    // Commit the edits!
                    sharedprefsmod.commit();
                }

			} catch (Exception e) {
			}

			return answer;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
}
