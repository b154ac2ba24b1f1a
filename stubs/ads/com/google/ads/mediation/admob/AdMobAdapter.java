// Stand-in for Google Mobile Ads, which can't run here: only names the adapter that network
// extras are meant for.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
