/*
 * Robolectric tests of the Register screen. Filling and finishing the form must create the
 * Firebase account, store the user on the server, register the device token for that user and open
 * MainActivity. fill builds a fresh Register on every call and accepts the date picker's initial
 * date before typing the fields, so a test can fill the form several times, each time on a clean
 * screen. The other tests check which field shows which error, that a failed server request leaves
 * the form ready for a second try, and that an email already in use gets its own dialog.
 */
package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.tcsgo.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {

	private Register activity;

	private void fill(String email, String email2, String password, String password2) {
		activity = Robolectric.buildActivity(Register.class).setup().get();
		// The picker is accepted unchanged; the first test expects this initial date as the stored
		// birthday.
		activity.findViewById(R.id.btnSelectDate).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) activity.findViewById(R.id.etFirstName)).setText("Eva");
		((EditText) activity.findViewById(R.id.etLastName)).setText("López");
		((EditText) activity.findViewById(R.id.etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.etConfirmEmail)).setText(email2);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(password2);
	}

	private CharSequence error(int id) {
		return ((TextView) activity.findViewById(id)).getError();
	}

	@Test
	public void createsTheAccountStoresTheTokenAndOpensHome() throws Exception {
		// The confirmation differs from the email only in letter case, and the test expects
		// registration to succeed anyway.
		fill("eva@example.com", "EVA@example.com", "secreto1", "secreto1");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		// The Firebase uid is uid- followed by the email, and the same key finds the user on the
		// server.
		assertEquals("uid-eva@example.com", FirebaseAuth.getInstance().getCurrentUser().getUid());
		JSONObject user = server.user("uid-eva@example.com");
		assertEquals("Eva", user.getString("user_firstname"));
		assertEquals("2000-01-01", user.getString("user_birthday"));
		// The auth token now stored by AppTCSGo names a server device whose userId is the new
		// user.
		assertEquals("uid-eva@example.com", server.deviceByToken(AppTCSGo.getAuthToken()).getString("userId"));
	}

	@Test
	public void missingOrMismatchedFieldsShowTheirError() throws Exception {
		activity = Robolectric.buildActivity(Register.class).setup().get();
		// With nothing filled and no date chosen, the date button gets msg_seleccione_fecha.
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		assertEquals(activity.getString(R.string.msg_seleccione_fecha), error(R.id.btnSelectDate));

		// Each later case refills a fresh screen with exactly one thing wrong, and only that
		// field's error is checked.
		fill("eva@example.com", "eva@example.com", "secreto1", "secreto1");
		((EditText) activity.findViewById(R.id.etLastName)).setText("");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		assertEquals(activity.getString(R.string.err_no_lastname), error(R.id.etLastName));

		fill("eva@example.com", "ana@example.com", "secreto1", "secreto1");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		assertEquals(activity.getString(R.string.err_email_match), error(R.id.etConfirmEmail));

		fill("eva@example.com", "eva@example.com", "secreto1", "secreto2");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		assertEquals(activity.getString(R.string.err_pass_match), error(R.id.etConfirmPassword));

		// A five-character password passes the form's own checks but account creation fails: a
		// toast, no signed-in user and no user on the server.
		fill("eva@example.com", "eva@example.com", "corta", "corta");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		idle();
		assertEquals(activity.getString(R.string.msg_create_account_failed), ShadowToast.getTextOfLatestToast());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertNull(server.user("uid-eva@example.com"));
	}

	@Test
	public void finishingAgainAfterTheServerFailedCreatesTheAccount() {
		fill("eva@example.com", "eva@example.com", "secreto1", "secreto1");
		String base = Utils.API_BASE;
		// A base on local port 1, where the request cannot connect, so the server step of
		// registration fails.
		Utils.API_BASE = "http://127.0.0.1:1/";
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_create_account_failed), ShadowToast.getTextOfLatestToast());

		// The base is restored before the second click; the same screen, with its fields still
		// filled, then completes the registration.
		Utils.API_BASE = base;
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void emailInUseShowsItsDialog() throws Exception {
		// Ana's account exists before registering with the same email, and signing out keeps
		// Register from starting with a current user.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secreto1");
		FirebaseAuth.getInstance().signOut();
		fill("ana@example.com", "ana@example.com", "secreto1", "secreto1");
		activity.findViewById(R.id.btnFinalizarRegistro).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.msg_email_in_use),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The in-use dialog keeps the user on Register: no screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
