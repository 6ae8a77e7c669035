/*
 * Robolectric tests of where SplashScreen sends the user after asking the server for a device
 * token and an authentication. jumpFrom touches the splash until it starts a screen and returns
 * that intent. When the touch must come after the authenticate answer, tests first wait for a
 * visible result of it, such as the stored numeric id or a toast. Server problems lead to
 * ConnectionError, started for a result with its title and message as extras, and a RESULT_OK sent
 * back to the splash makes it try again. Utils.API_BASE and server.state are changed per test to
 * bring about these cases.
 */
package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrilin.tcsgo.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends AppTestCase {

	/** Starts the splash and touches it until it opens the next screen. */
	private Intent jumpFrom(SplashScreen splash) {
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		// Touches repeat because the splash leaves only once it is ready. Each round sends a fresh
		// ACTION_DOWN at (10, 10) and checks the started-activity queue.
		waitUntil(() -> {
			long now = SystemClock.uptimeMillis();
			splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			next[0] = shadow.getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	private SplashScreen startSplash() {
		return Robolectric.buildActivity(SplashScreen.class).setup().get();
	}

	@Test
	public void signedInUserWithValidTokenIsAuthenticatedAndOpensHome() {
		signIn("ana@example.com", "secreto1");
		// With a token already stored, the splash authenticates the device with it instead of
		// first asking for a new one.
		AppTCSGo.updateAuthToken("ana-phone-token");

		Intent next = jumpFrom(startSplash());

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The expiry date from the server's answer reaches MainActivity as the expDate extra.
		assertEquals("2027-06-30", next.getStringExtra("expDate"));
		assertEquals(512000042, AppTCSGo.getNumericID());
	}

	@Test
	public void withoutStoredTokenTheDeviceGetsOneFirst() throws Exception {
		signIn("ana@example.com", "secreto1");

		SplashScreen splash = startSplash();
		// The numeric id is stored once the authentication is handled.
		waitUntil(() -> AppTCSGo.getNumericID() == 512000042);
		Intent next = jumpFrom(splash);

		JSONArray devices = server.state.getJSONArray("devices");
		String token = devices.getJSONObject(devices.length() - 1).getString("authToken");
		// The token request adds a device to the end of the server's list, making two, and that
		// device's token becomes the stored one.
		assertEquals(2, devices.length());
		assertEquals(token, AppTCSGo.getAuthToken());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void userWhoIsNotAuthenticatedGoesToLogin() {
		Intent next = jumpFrom(startSplash());

		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Without a signed-in user no token is stored, so the stored token stays empty.
		assertEquals("", AppTCSGo.getAuthToken());
	}

	@Test
	public void requiredUpdateOpensUpdateScreenButOptionalOneOnlyTells() throws Exception {
		// currentversionAndroid set to 2 only brings the new-version toast; the splash still goes
		// to Login, since nobody is signed in.
		server.state.getJSONObject("app").put("currentversionAndroid", 2);
		SplashScreen splash = startSplash();
		// The toast shows once the authenticate answer is handled; the device token request answers first.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		Intent next = jumpFrom(splash);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals(splash.getString(R.string.msg_app_new_version), ShadowToast.getTextOfLatestToast());

		server.state.getJSONObject("app").put("updaterequiredAndroid", true);
		SplashScreen required = startSplash();
		// shownToastCount adds up the toasts of both splash screens, so the second screen's toast
		// makes it 2.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		next = jumpFrom(required);
		assertEquals(UpdateRequired.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsNoConnectionAndRetryTriesAgain() {
		String base = Utils.API_BASE;
		Utils.API_BASE = "http://127.0.0.1:1/";
		SplashScreen splash = startSplash();
		ShadowActivity shadow = shadowOf(splash);
		ShadowActivity.IntentForResult[] error = new ShadowActivity.IntentForResult[1];
		// The error screen is started for a result, so it appears in the for-result queue.
		waitUntil(() -> (error[0] = shadow.getNextStartedActivityForResult()) != null);

		assertEquals(ConnectionError.class.getName(), error[0].intent.getComponent().getClassName());
		// Request code 111 marks the result the splash receives after the retry.
		assertEquals(111, error[0].requestCode);
		ConnectionError screen = Robolectric.buildActivity(ConnectionError.class, error[0].intent).setup().get();
		assertEquals(splash.getString(R.string.err_no_connection), ((TextView) screen.findViewById(R.id.tvErrorTitle)).getText().toString());
		assertEquals(splash.getString(R.string.err_message_no_connection), ((TextView) screen.findViewById(R.id.tvErrorMessage)).getText().toString());
		screen.findViewById(R.id.btnRetry).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		Utils.API_BASE = base;
		// One plain started-activity entry is dropped before the retry, so jumpFrom returns the
		// screen opened after the result.
		shadow.getNextStartedActivity();
		// receiveResult finds the request code through the requested intent and delivers
		// RESULT_OK, which makes the splash try again against the restored base.
		shadow.receiveResult(error[0].intent, Activity.RESULT_OK, new Intent());
		assertEquals(Login.class.getName(), jumpFrom(splash).getComponent().getClassName());
	}

	@Test
	public void authenticationFailingAfterANewTokenShowsNoConnection() throws Exception {
		signIn("ana@example.com", "secreto1");
		// The authentication fails on the server; the token request before it does not.
		server.state.getJSONObject("app").remove("currentversionAndroid");
		SplashScreen splash = startSplash();
		ShadowActivity.IntentForResult[] error = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> (error[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);

		// Two devices show that the token request succeeded before the authentication failed.
		assertEquals(2, server.state.getJSONArray("devices").length());
		assertEquals(splash.getString(R.string.err_no_connection), error[0].intent.getStringExtra("error_title"));
	}

	@Test
	public void serviceDownShowsNoServiceTexts() throws Exception {
		// With serviceDown set, the error screen gets the no-service title and message as extras
		// instead of the no-connection ones.
		server.state.getJSONObject("app").put("serviceDown", true);
		SplashScreen splash = startSplash();
		ShadowActivity.IntentForResult[] error = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> (error[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);

		assertEquals(splash.getString(R.string.err_no_service), error[0].intent.getStringExtra("error_title"));
		assertEquals(splash.getString(R.string.err_message_no_service), error[0].intent.getStringExtra("error_message"));
	}
}
