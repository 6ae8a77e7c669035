// Stand-in for the AdMob SDK (not served by Maven Central): the result of initialisation.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
