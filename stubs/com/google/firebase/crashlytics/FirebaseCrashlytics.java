// Stand-in for Firebase Crashlytics (not served by Maven Central): messages go to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void log(String message) {
		Log.w("Crashlytics", String.valueOf(message));
	}
}
