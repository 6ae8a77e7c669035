// Stand-in for the AdMob SDK (not served by Maven Central): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
