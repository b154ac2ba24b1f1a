// Stand-in for Google Mobile Ads, which can't run here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/** Nothing to set up: the stand-in serves no ads. */
	public static void initialize(Context context, String applicationCode) {
	}
}
