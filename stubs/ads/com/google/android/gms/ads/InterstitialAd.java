// Stand-in for Google Mobile Ads, which can't run here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Every load succeeds at once; show() opens the ad and closes it straight away. */
public class InterstitialAd {
	private AdListener listener = new AdListener() {
	};
	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignores the ID, which the SDK needs set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		listener.onAdLoaded();
	}

	public void show() {
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
