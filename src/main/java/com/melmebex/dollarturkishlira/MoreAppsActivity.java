/*
 * onCreate does all the work, firing one ACTION_VIEW intent for a market: search URI and then
 * calling finish(), without ever setting a layout.
 */
package com.melmebex.dollarturkishlira;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store's listing of the maker's other apps, then closes.
 */
public class MoreAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:melmebex")));
		finish();
	}
}
