package com.garrilin.tcsgo;

import android.os.Build;
import android.util.Patterns;

public class Utils {

	/**
	 * The server's address, ending in '/'. It points at this machine unless the setting
	 * tcsgo.api (a system property) names another.
	 */
	public static String API_BASE = System.getProperty("tcsgo.api", "http://127.0.0.1:8080/");

	public static final String LOG_TAG = "TCSGO";

	public static boolean isValidURL(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	public static String getDeviceModelStat() {
		return Build.MODEL;
	}

	public static String getDeviceNameStat() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
