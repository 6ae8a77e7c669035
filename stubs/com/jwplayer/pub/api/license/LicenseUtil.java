// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
// Keeps the licence key the app gives and checks it before any playback. This stand-in cannot
// verify a key with the SDK's maker, so the check refuses every key and nothing is ever played.
package com.jwplayer.pub.api.license;

import android.content.Context;
import android.content.SharedPreferences;

public class LicenseUtil {

    private static final String PREFS = "jwplayer_license";
    private static final String KEY = "license_key";

    public void setLicenseKey(Context context, String licenseKey) {
        prefs(context).edit().putString(KEY, licenseKey).apply();
    }

    /**
     * Why the stored key cannot be used; never null, as no key can be verified here.
     */
    public static String refusal(Context context) {
        String key = prefs(context).getString(KEY, "");
        if (key == null || key.isEmpty()) {
            return "Reproductor sin licencia: falta la clave de licencia. El video no se puede reproducir.";
        }
        return "Reproductor sin licencia: la clave de licencia no pudo verificarse. El video no se puede reproducir.";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
