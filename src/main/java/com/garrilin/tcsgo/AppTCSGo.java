/*
 * Initializes the app at startup: reads the installed version code, starts the Facebook and Mobile
 * Ads SDKs, caches the stored device and auth tokens, and loads two asset typefaces into static
 * fields. Every static token and ID helper dereferences the context or preferences field set in
 * onCreate, so none of them may run before the application has been created.
 */
package com.garrilin.tcsgo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppTCSGo extends Application {

	protected static Context context;

	public static String PREFERENCES_STORAGE = "APPTCSGO_PREFERENCES";
	public static SharedPreferences preferences;
	private static final String PREF_AUTH_TOKEN = "PREF_AUTH_TOKEN";
	public static final String PREF_NUMERIC_ID = "PREF_NUMERIC_ID";

	protected static String deviceToken = "";
	protected static String authToken = "";

	public static boolean adsEnabled = false;
	
	public static long version = 0;

	public static final String DEBUG_TAG = "APPTCSGO-Debug";


	public static Typeface font, fontbold;

	@Override
	public void onCreate() {
		super.onCreate();

		updateAppVersion();

		FacebookSdk.fullyInitialize();
		AppTCSGo.context = getApplicationContext();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});


		preferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);

		preferences = getSharedPreferences(PREFERENCES_STORAGE, MODE_PRIVATE);
		// Read at startup; setToken keeps it up to date.
		deviceToken = preferences.getString("FCMToken", "");
		authToken = preferences.getString(PREF_AUTH_TOKEN, "");
		
		
		font = Typeface.createFromAsset(getAssets(), "gotham_rounded_light.otf");
		fontbold = Typeface.createFromAsset(getAssets(), "gotham_rounded_bold.otf");
		
	}
	
	public static Context getContext() {
		return context;
	}
	
	private void updateAppVersion(){
		PackageInfo info;
		try {
			info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				// getLongVersionCode also carries versionCodeMajor in its upper 32 bits; the int
				// cast keeps only the lower 32, the same value versionCode gives.
				version = (int)info.getLongVersionCode();
			}else{
				version = info.versionCode;
			}
		} catch (Exception e) {
			// If the lookup fails, version keeps its previous value, which is 0 on a fresh start.
			Log.d(Utils.LOG_TAG, e.getMessage());
		}
	}
	
	/**
	 * Updates the cached copy as well, so getDeviceToken returns the new token at once, even
	 * before apply finishes writing it.
	 */
	public static void setToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("FCMRegistered", true);
		editor.putString("FCMToken", token);
		editor.apply();
		deviceToken = token;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Only the stored value changes and the authToken field stays stale, but getAuthToken rereads
	 * storage on every call, so callers still get the new token.
	 */
	public static void updateAuthToken(String token) {
		SharedPreferences preferences = context.getSharedPreferences(AppTCSGo.PREFERENCES_STORAGE, MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_AUTH_TOKEN, token);
		editor.apply();
	}

	public static String getAuthToken() {
		SharedPreferences preferences = context.getSharedPreferences(AppTCSGo.PREFERENCES_STORAGE, MODE_PRIVATE);
		authToken  = preferences.getString(PREF_AUTH_TOKEN, "");
		return authToken;
	}

	public static void updateNumericID(int id) {
		SharedPreferences preferences = context.getSharedPreferences(AppTCSGo.PREFERENCES_STORAGE, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_NUMERIC_ID, id);
		editor.apply();
	}

	public static int getNumericID() {
		SharedPreferences preferences = context.getSharedPreferences(AppTCSGo.PREFERENCES_STORAGE, MODE_PRIVATE);
		// Adds a fixed base to the stored ID: a stored 42 gives 512000042, and nothing stored
		// gives 512000000. Stored values above 1635483647 overflow int and come back negative.
		return 512000000 + preferences.getInt(PREF_NUMERIC_ID, 0);

	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext because installing needs the base context attached,
		// and it runs before onCreate in the lifecycle.
		MultiDex.install(this);
	}
	
	

}
