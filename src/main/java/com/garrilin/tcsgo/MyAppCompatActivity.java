package com.garrilin.tcsgo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

/**
 * The base of the app's screens: the app's fonts, the progress dialog and messages, ads, the
 * connection state and the drawer's items.
 */
public class MyAppCompatActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	public static final int PAYMENT_RECURRING = 1;
	public static final int PAYMENT_ONE_TIME = 2;

	protected Typeface font = AppTCSGo.font;
	protected Typeface fontbold = AppTCSGo.fontbold;

	private ProgressDialog progressDialog;
	private MutableLiveData<Boolean> connected;
	private ConnectivityManager.NetworkCallback networkCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (networkCallback != null) {
			((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		}
		dismissDialog();
		super.onDestroy();
	}

	/** Shows a modal "loading" dialog until dismissDialog. */
	public void setProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.lbl_loading));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String title, String message) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.lbl_ok, null)
				.show();
	}

	public void showWaitingMessage(String title, String message, DialogInterface.OnClickListener onClick,
								   DialogInterface.OnDismissListener onDismiss, DialogInterface.OnCancelListener onCancel) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.lbl_ok, onClick)
				.setOnDismissListener(onDismiss)
				.setOnCancelListener(onCancel)
				.show();
	}

	/** Records what the user opened: the item's id and name, its kind and the event. */
	public void logEvent(String id, String name, String contentType, String event) {
		Log.i(Utils.LOG_TAG, "event " + event + ": " + contentType + " " + id + " " + name);
	}

	/** Loads an ad into the ad view with this id, when the screen has one. */
	public void loadAd(int adViewId) {
		AdView adView = findViewById(adViewId);
		if (adView != null) {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	/** Interstitial ads are not shown: AppTCSGo.adsEnabled is off and the ad service shows no ad. */
	public void prepareInterstitialAd() {
		if (AppTCSGo.adsEnabled) {
			Log.i(Utils.LOG_TAG, "interstitial ad requested");
		}
	}

	/** Whether the device is online, updated as the network comes and goes. */
	public LiveData<Boolean> getConnected() {
		if (connected == null) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			connected = new MutableLiveData<>();
			connected.setValue(manager.getActiveNetwork() != null);
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(@NonNull Network network) {
					connected.postValue(true);
				}

				@Override
				public void onLost(@NonNull Network network) {
					connected.postValue(false);
				}
			};
			manager.registerDefaultNetworkCallback(networkCallback);
		}
		return connected;
	}

	/** Whether the current connection is WiFi or LAN, the ones restricted content may use. */
	public boolean getAllowedConnectionType() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
				|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		Class<?> screen = null;
		// The drawer's items, one line a screen.
		if (id == R.id.nav_home) screen = com.garrilin.tcsgo.main.MainActivity.class;
		if (id == R.id.nav_guide) screen = com.garrilin.tcsgo.guide.Grid.class;
		if (id == R.id.nav_devices) screen = com.garrilin.tcsgo.devices.TVDevicesManager.class;
		if (id == R.id.nav_profile) screen = com.garrilin.tcsgo.user.EditarPerfil.class;

		if (screen != null) {
			startActivity(new Intent(this, screen));
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer != null) {
			drawer.closeDrawer(GravityCompat.START);
		}
		return true;
	}
}
