// Stand-in for the AdMob SDK (not served by Maven Central): only named as a type by the code.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
