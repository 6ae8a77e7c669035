/*
 * Robolectric tests of the profile editor EditarPerfil on Ana's account. Before each test Ana is
 * signed in and the screen opened, and setup waits until the first-name field reads Ana, so every
 * test starts with the server's profile loaded. Tests edit fields and the birthday through the
 * date picker and then check the stored JSON user. The password dialog is driven through
 * passwordDialog, followed by a fresh sign-in to see which password is in effect. The helpers
 * text, dialogText and find read back a field's text, the latest showing dialog's texts, and the
 * first view of a given type in a tree.
 */
package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.garrilin.tcsgo.user.EditarPerfil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class ProfileTest extends AppTestCase {

	private EditarPerfil activity;

	@Before
	public void openAnasProfile() {
		signIn("ana@example.com", "secreto1");
		activity = Robolectric.buildActivity(EditarPerfil.class).setup().get();
		waitUntil(() -> text(R.id.etFirstName).equals("Ana"));
	}

	@Test
	public void opensWithTheServersProfile() {
		assertEquals("Martínez", text(R.id.etLastName));
		assertEquals("ana@example.com", text(R.id.etEmail));
		assertEquals("San Salvador", text(R.id.etCity));
		// Calendar months count from zero, so month 4 passed to shown is the fifth month; the
		// button shows the birthday in dd/MMM/yyyy.
		assertEquals(shown(1990, 4, 14), text(R.id.btnSelectDate));
	}

	@Test
	public void updatesTheProfileOnTheServer() throws Exception {
		((EditText) activity.findViewById(R.id.etFirstName)).setText("Ana María");
		((EditText) activity.findViewById(R.id.etCity)).setText("Soyapango");
		activity.findViewById(R.id.btnSelectDate).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// find walks the dialog's decor view to reach the DatePicker; month 0 becomes 01 in the
		// stored birthday checked below.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1991, 0, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(shown(1991, 0, 31), text(R.id.btnSelectDate));

		// Update first asks for confirmation in an AppCompat AlertDialog, and only its positive
		// button sends the profile.
		activity.findViewById(R.id.btnUpdate).performClick();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> dialogText().contains("Perfil actualizado"));
		JSONObject user = server.user("uid-ana@example.com");
		assertEquals("Ana María", user.getString("user_firstname"));
		// The last name was never edited, and it still holds the loaded value after the update.
		assertEquals("Martínez", user.getString("user_lastname"));
		assertEquals("Soyapango", user.getString("user_city"));
		assertEquals("1991-01-31", user.getString("user_birthday"));
	}

	@Test
	public void savingWithoutABirthdayAsksForOne() throws Exception {
		// The birthday is emptied on the server and the screen reopened, because the screen from
		// setup already holds a date.
		server.user("uid-ana@example.com").put("user_birthday", "");
		activity = Robolectric.buildActivity(EditarPerfil.class).setup().get();
		waitUntil(() -> text(R.id.etFirstName).equals("Ana"));
		activity.findViewById(R.id.btnUpdate).performClick();
		assertEquals(activity.getString(R.string.msg_seleccione_fecha),
				String.valueOf(((TextView) activity.findViewById(R.id.btnSelectDate)).getError()));
		// Calling onDateSet directly, with no picker view, acts as choosing a date, and it removes
		// the error.
		activity.onDateSet(null, 1991, 0, 31);
		assertNull(((TextView) activity.findViewById(R.id.btnSelectDate)).getError());
	}

	@Test
	public void changesThePassword() {
		Dialog dialog = passwordDialog("nueva123", "nueva123");
		// A valid matching pair closes the password dialog, after which the latest dialog shows
		// the success text.
		assertFalse(dialog.isShowing());
		assertTrue(dialogText().contains("Contraseña actualizada"));
		// Signing out and back in with the new password checks that Firebase took the change.
		FirebaseAuth.getInstance().signOut();
		Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "nueva123");
		idle();
		assertTrue(signIn.isSuccessful());
	}

	@Test
	public void aShortOrUnmatchedPasswordShowsItsError() {
		// corta has five characters, one under the six-character minimum in the message.
		Dialog dialog = passwordDialog("corta", "corta");
		assertEquals("La contraseña debe tener al menos 6 caracteres.",
				String.valueOf(((EditText) dialog.findViewById(R.id.etPassword)).getError()));
		dialog = passwordDialog("nueva123", "nueva124");
		assertEquals(activity.getString(R.string.err_pass_match),
				String.valueOf(((EditText) dialog.findViewById(R.id.etConfirmPassword)).getError()));
		// An invalid pair keeps the dialog open, and the old password still signs in, so neither
		// attempt changed it.
		assertTrue(dialog.isShowing());
		Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secreto1");
		idle();
		assertTrue(signIn.isSuccessful());
	}

	private Dialog passwordDialog(String password, String confirmation) {
		// Each call opens a new dialog, which ShadowDialog.getLatestDialog then returns.
		activity.findViewById(R.id.btnChangePassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
		((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText(confirmation);
		dialog.findViewById(R.id.btnConfirm).performClick();
		idle();
		return dialog;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Formats with the default locale's month abbreviation; the month is zero-based, so (1991, 0,
	 * 31) falls in January.
	 */
	private static String shown(int year, int month, int day) {
		return new SimpleDateFormat("dd/MMM/yyyy").format(new GregorianCalendar(year, month, day).getTime());
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives an empty string when there is no dialog or it is hidden, so the contains checks
		// come out false instead of throwing.
		return dialog != null && dialog.isShowing() ? DevicesTest.texts(dialog.getWindow().getDecorView()) : "";
	}

	/**
	 * Depth-first with the parent checked before its children: returns the first match in child
	 * order, or null when none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
