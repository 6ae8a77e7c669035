/*
 * Drives the TVDevicesManager screen against the StubServer with Ana signed in, checking the Smart
 * TV and mobile rows, the add-TV code dialog, the TV limit, removal after confirming, and error
 * toasts. Tests edit server.state before open() to shape what the screen loads, then read the
 * screen as the joined texts of the list's rows or the latest dialog. Two tests hold AsyncTask
 * work with holdReloads so that a reload's request and its arrival on the screen happen at
 * separately chosen times.
 */
package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.devices.TVDevicesManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DevicesTest extends AppTestCase {

	/**
	 * The userId under which added TVs and mobiles are stored, so they count as Ana's.
	 */
	private static final String UID = "uid-ana@example.com";
	private TVDevicesManager activity;
	/**
	 * Tasks caught from the AsyncTask executor after holdReloads; reloadInBackground runs the
	 * first.
	 */
	private final List<Runnable> reloads = new ArrayList<>();

	@Before
	public void signInAna() {
		signIn("ana@example.com", "secreto1");
		// This token matches the authToken of the first device in server state, which
		// theDeviceInUseCannotBeRemoved treats as the phone in use.
		AppTCSGo.updateAuthToken("ana-phone-token");
	}

	@Test
	public void opensWithTvsMobilesAndLimits() {
		open();
		String rows = rows();
		// The expected string fixes the row order: TV header, TV model and brand, add button,
		// mobile header, then the phone's rows.
		assertTrue(rows, rows.contains("Smart TVs de tu cuenta|Samsung UN50|Samsung|Agregar Smart TV|Dispositivos móviles|Google Pixel 7|Pixel 7|"));
		assertTrue(rows, rows.contains("permite 2 Smart TVs y 3 dispositivos móviles. Suscripción activa hasta el 2027-06-30."));
		assertFalse(rows, rows.contains("Roku Express"));
	}

	@Test
	public void withoutTvsShowsTheNoTvText() throws Exception {
		// Drops the first TV in state before the screen loads, so it reads the shortened list.
		server.state.getJSONObject("tvdevices").getJSONArray("tvs").remove(0);
		open();
		assertTrue(rows().contains("No tienes Smart TVs vinculados.|Agregar Smart TV"));
	}

	@Test
	public void addTvShowsTheServersPin() throws Exception {
		open();
		click("Agregar Smart TV");
		// The code arrives after a request, so the test waits for it rather than reading the
		// dialog right after the click.
		waitUntil(() -> dialogText().contains("Código: "));
		String pin = pendingPin();
		assertTrue(dialogText(), dialogText().contains("Código: " + pin + "|"));
		ShadowDialog.getLatestDialog().dismiss();
		click("Agregar Smart TV");
		waitUntil(() -> dialogText().contains("Código: "));
		// Reopening must show the code now first among the server's pins, which differs from the
		// earlier one.
		assertNotEquals(pin, pendingPin());
		assertTrue(dialogText().contains("Código: " + pendingPin() + "|"));
	}

	@Test
	public void atTheTvLimitShowsTheMaxMessage() throws Exception {
		// Adds a second TV for Ana, matching the limit of 2 the limits row states.
		server.state.getJSONObject("tvdevices").getJSONArray("tvs").put(new JSONObject().put("token", "t2")
				.put("userId", UID).put("deviceId", "tv2").put("deviceModel", "Bravia").put("deviceType", 9)
				.put("date_added", "2026-11-01T10:00:00.000Z"));
		open();
		click("Agregar Smart TV");
		// No wait here: the limit dialog is already up once the click has been idled.
		assertTrue(dialogText().contains("Límite de Smart TVs"));
		assertTrue(dialogText().contains("Ya tienes 2 Smart TVs vinculados."));
		// An empty pins object shows that no code was requested at the limit.
		assertEquals(0, server.state.getJSONObject("tvdevices").getJSONObject("pins").length());
	}

	@Test
	public void removesATvAndAMobileAfterConfirming() throws Exception {
		// Both extra devices go into state before open(), so the first load already lists them.
		addMobile("ana-tablet-token", "android", "Tablet de Ana");
		// An app with no icon of its own.
		addMobile("ana-web-token", "web", "Navegador de Ana");
		open();
		// Waiting for the tablet's icon gives the later recycled-row check a row that really held
		// a drawable.
		waitUntil(() -> ((ImageView) row("Tablet de Ana").findViewById(R.id.ivIcon)).getDrawable() != null);
		click("Samsung UN50");
		confirm();
		waitUntil(() -> rows().contains("No tienes Smart TVs vinculados."));
		assertEquals(1, server.state.getJSONObject("tvdevices").getJSONArray("tvs").length());

		click("Tablet de Ana");
		confirm();
		waitUntil(() -> !rows().contains("Tablet de Ana") && rows().contains("Google Pixel 7"));
		assertEquals(2, server.state.getJSONArray("devices").length());
		// The browser's row takes the tablet's old row, and not its icon.
		waitUntil(() -> ((ImageView) row("Navegador de Ana").findViewById(R.id.ivIcon)).getDrawable() == null);
	}

	@Test
	public void aRowTappedWhileTheListReloadsIsARowShown() throws Exception {
		addMobile("ana-tablet-token", "android", "Tablet de Ana");
		open();
		click("Tablet de Ana");
		// Holds the reload that confirming triggers, so the test decides when it runs.
		holdReloads();
		confirm();
		// The reload has read the shorter list; the screen has not been told yet. The last row shown:
		reloadInBackground();
		// Tapping the limits row, the last one shown, must act on a displayed row though the
		// loaded data is already shorter; the idle after it delivers the reload's result.
		click("Suscripción activa");
		idle();
		assertFalse(rows().contains("Tablet de Ana"));
	}

	@Test
	public void aFailedReloadKeepsTheRowsShownAndSaysSo() throws Exception {
		open();
		click("Samsung UN50");
		holdReloads();
		confirm();
		// Ana's phone is no longer known to the server, which refuses the reload.
		server.state.getJSONArray("devices").remove(0);
		reloadInBackground();
		idle();
		// The phone's row still answers as the device in use, so the rows from before the failed
		// reload stay on screen.
		click("Google Pixel 7");
		assertEquals("No puedes quitar el dispositivo que estás usando.", ShadowToast.getTextOfLatestToast());
		// showedToast checks every toast of the test, since the latest one is the in-use message.
		assertTrue(ShadowToast.showedToast("No pudimos comunicarnos con el servidor. Intenta de nuevo más tarde."));
	}

	@Test
	public void aRefusedCodeRequestShowsNoCode() throws Exception {
		open();
		// Without Ana's user entry the server refuses the code request.
		server.state.getJSONObject("users").remove(UID);
		click("Agregar Smart TV");
		// Waits for either outcome, so a refusal ends the wait as soon as its toast appears.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || dialogText().contains("Código"));
		// An empty text means no dialog is showing.
		assertEquals("", dialogText());
		assertEquals("No pudimos comunicarnos con el servidor. Intenta de nuevo más tarde.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDeviceInUseCannotBeRemoved() throws Exception {
		open();
		click("Google Pixel 7");
		assertEquals("No puedes quitar el dispositivo que estás usando.", ShadowToast.getTextOfLatestToast());
		// Ana's token is still on the server's first device, so no removal went through.
		assertEquals("ana-phone-token", server.state.getJSONArray("devices").getJSONObject(0).getString("authToken"));
	}

	private void open() {
		// setup() brings the activity to resumed; the limits text is the last row, so its arrival
		// means loading finished.
		activity = Robolectric.buildActivity(TVDevicesManager.class).setup().get();
		waitUntil(() -> rows().contains("dispositivos móviles."));
	}

	/** The texts of the list's rows as shown, "|" between them. */
	private String rows() {
		// Measuring and laying out the list makes RecyclerView bind rows for its current data
		// before their texts are read.
		RecyclerView list = activity.findViewById(R.id.rvDevices);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return texts(list);
	}

	private void click(String text) {
		row(text).performClick();
		idle();
	}

	/**
	 * Calls rows() first so the children reflect current data, then returns the first child whose
	 * texts contain the given substring.
	 */
	private View row(String text) {
		rows();
		RecyclerView list = activity.findViewById(R.id.rvDevices);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The message carries the rows as shown, to tell what the screen held.
		throw new AssertionError("No row " + text + " in " + rows());
	}

	private void addMobile(String token, String app, String name) throws Exception {
		// deviceModel is set to the app id; the name shown is deviceName.
		server.state.getJSONArray("devices").put(new JSONObject().put("authToken", token).put("userId", UID)
				.put("deviceId", "id-" + token).put("appId", app).put("deviceModel", app).put("deviceName", name)
				.put("date_added", "2026-11-02 09:00:00"));
	}

	/** Holds the next list reloads: reloadInBackground runs them. */
	private void holdReloads() {
		// From here on, AsyncTask work in this test is queued into reloads instead of running.
		ShadowPausedAsyncTask.overrideExecutor(reloads::add);
	}

	/** Waits for the held reload, and runs its request on a worker without showing its result. */
	private void reloadInBackground() throws InterruptedException {
		// Waits until at least one task is queued, then runs only the first.
		waitUntil(() -> !reloads.isEmpty());
		// Running it on its own thread and joining finishes the background part before the test
		// goes on, while anything it posts to the main looper waits for the next idle.
		Thread worker = new Thread(reloads.get(0));
		worker.start();
		worker.join();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String pendingPin() {
		try {
			JSONArray names = server.state.getJSONObject("tvdevices").getJSONObject("pins").names();
			// A pins object with no keys has null names, giving "".
			return names == null ? "" : names.getString(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// "" when there is no dialog or the latest one has been dismissed.
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	/**
	 * Walks the tree depth first: each TextView adds its text plus "|", and a ViewGroup adds its
	 * children's texts in order. A row with TextViews "Samsung UN50" and "Samsung" gives "Samsung
	 * UN50|Samsung|"; buttons are TextViews, so their labels appear too.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
