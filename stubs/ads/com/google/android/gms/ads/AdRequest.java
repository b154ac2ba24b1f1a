// Stand-in for Google Mobile Ads, which can't run here: only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	private final Bundle networkExtras;

	private AdRequest(Bundle networkExtras) {
		this.networkExtras = networkExtras;
	}

	/** The extras given to the builder, such as "npa" for non-personalised ads, or null. */
	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		// Ignores adapterClass, whereas the SDK keeps a bundle per adapter class.
		return networkExtras;
	}

	public static final class Builder {
		private Bundle networkExtras;

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			this.networkExtras = networkExtras;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(networkExtras);
		}
	}
}
