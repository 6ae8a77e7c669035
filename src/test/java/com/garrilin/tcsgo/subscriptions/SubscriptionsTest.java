/*
 * Robolectric tests for the subscriptions screen, reached from the home screen's drawer. They
 * check the rows built from the server's records, cancelling through a cause dialog, PIN
 * redemption, rows that can't be cancelled or that go to the store, and the billing error. open
 * signs a user in, follows the drawer item to the intent it starts and waits for either rows or
 * the empty message. rows and text flatten each row's view tree into one string, which the tests
 * match as text. Server effects are read back from server.state under ANA's key, and tests also
 * change that state to force reloads and failures.
 */
package com.garrilin.tcsgo.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.main.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The height qualifier gives the list room to lay out all four rows as children, since rows()
 * reads only attached children.
 */
@Config(qualifiers = "h1600dp")
public class SubscriptionsTest extends AppTestCase {

	/**
	 * Key of the signed-in user's records in the server state; record() and the reload test read
	 * the same array.
	 */
	private static final String ANA = "uid-ana@example.com";

	/** Opens my subscriptions from the home screen's drawer and waits for the list. */
	private ManageSubscriptions open(String email) {
		// Every account in these tests signs in with the same password.
		signIn(email, "secreto123");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_subscriptions, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ManageSubscriptions.class.getName(), intent.getComponent().getClassName());
		ManageSubscriptions screen = Robolectric.buildActivity(ManageSubscriptions.class, intent).setup().get();
		// Either condition ends the wait: a user with records gets rows, and one without gets the
		// empty message.
		waitUntil(() -> !rows(screen).isEmpty() || screen.findViewById(R.id.tvNoSubscriptions).isShown());
		return screen;
	}

	/** The text of every row the list shows. */
	private List<String> rows(ManageSubscriptions screen) {
		RecyclerView list = screen.findViewById(R.id.list);
		List<String> rows = new ArrayList<>();
		// Only children currently attached to the RecyclerView are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i)));
		}
		return rows;
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			// Each text gets a trailing space, so a row reads as words joined by spaces and tests
			// can match phrases such as "Activa " across separate views.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		// Depth-first walk over the view tree; leaves that are not TextViews add nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** Whether a dialog on screen shows this text. */
	private static boolean showing(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also returns dialogs that were dismissed, so isShowing filters those
			// out before the decor view's text is searched.
			if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the record whose subscription_id matches, or null if there is none.
	 */
	private JSONObject record(String id) throws Exception {
		JSONArray records = server.state.getJSONObject("subscriptions").getJSONObject("records").getJSONArray(ANA);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString("subscription_id").equals(id)) {
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	private static String date(long seconds) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; the result uses the
		// default locale and time zone.
		return new SimpleDateFormat("E, dd - MMM - yyyy").format(new Date(seconds * 1000));
	}

	@Test
	public void mySubscriptionsShowPlansPricesDatesAndStatus() {
		ManageSubscriptions screen = open("ana@example.com");
		List<String> rows = rows(screen);
		// This user has four records in this order: monthly, annual, a non-renewable pass and an
		// expired promo.
		assertEquals(4, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("Plan Mensual .*\\$4.99 Activa .*"));
		// Both the start and end dates appear, each followed by the space that text() adds.
		assertTrue(rows.get(0).contains(date(1764547200) + " ") && rows.get(0).contains(date(1830297600) + " "));
		assertTrue(rows.get(1), rows.get(1).startsWith("Plan Anual Todo el contenido premium por un año $49.99 Activa"));
		assertTrue(rows.get(2), rows.get(2).contains("Disponible hasta: " + date(1830297600) + " | No renovable"));
		assertTrue(rows.get(3), rows.get(3).contains("Promoción vencida"));
		assertFalse(screen.findViewById(R.id.tvNoSubscriptions).isShown());

		// A user with no records sees no rows and sees the empty message.
		ManageSubscriptions empty = open("luis@example.com");
		assertTrue(rows(empty).isEmpty());
		assertTrue(empty.findViewById(R.id.tvNoSubscriptions).isShown());
	}

	@Test
	public void cancellingASubscriptionMarksItCancelledAndReloads() throws Exception {
		ManageSubscriptions screen = open("ana@example.com");
		RecyclerView list = screen.findViewById(R.id.list);
		// Tapping the first row, the monthly plan, opens the cancel dialog with its cause buttons
		// and comment field.
		list.getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rbCausePrice).performClick();
		((EditText) dialog.findViewById(R.id.etReason)).setText("Muy caro");
		dialog.findViewById(R.id.btnConfirm).performClick();
		// The reload empties the list before it fills it again.
		waitUntil(() -> showing("Tu suscripción ha sido cancelada.") && !rows(screen).isEmpty()
				&& rows(screen).get(0).contains("Cancelada"));
		// The chosen cause is stored on the server as its text, not as the button's id.
		assertEquals("El precio es muy alto", record("sub_1MensualAna").getString("cancel_cause"));
		assertEquals("Muy caro", record("sub_1MensualAna").getString("cancel_comment"));

		// The server refuses to cancel it twice.
		list.getChildAt(0).performClick();
		// This time no cause is picked and no comment is typed; the test then waits for the error
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		waitUntil(() -> showing("No se pudo cancelar la suscripción."));
	}

	@Test
	public void reloadingKeepsTheRowsInStepWithTheList() throws Exception {
		ManageSubscriptions screen = open("ana@example.com");
		RecyclerView list = screen.findViewById(R.id.list);
		// Removing index 2 and then index 1 leaves the monthly plan and the expired promo.
		// Removing 1 first would shift the pass down to index 1, and the second call would then
		// remove the promo instead.
		JSONArray records = server.state.getJSONObject("subscriptions").getJSONObject("records").getJSONArray(ANA);
		records.remove(2);
		records.remove(1);
		// Closing the PIN dialog reloads the list; the server answers once the screen has been laid out.
		layout(screen);
		// Opening and then dismissing the PIN dialog triggers a reload.
		screen.findViewById(R.id.btnValidatePIN).performClick();
		// Holding the server's lock keeps the reload unanswered while the dismissal and layout
		// run, so the old rows are still attached.
		synchronized (server) {
			ShadowDialog.getLatestDialog().dismiss();
			idle();
			layout(screen);
		}
		// Stops once the subscriptions field has entries or the answer is queued on the main
		// looper, and gives up without failing after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (screen.subscriptions.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Tapping the rows on screen while the answer is on its way.
		for (int i = 0; i < list.getChildCount(); i++) {
			// No assertion follows these clicks; the test passes only if they throw nothing while
			// the list and its rows are out of step.
			list.getChildAt(i).performClick();
		}
		// layout returns true so it can sit in the condition; laying out again on each check lets
		// the list show the two remaining rows.
		waitUntil(() -> layout(screen) && rows(screen).size() == 2);
		assertTrue(rows(screen).get(0), rows(screen).get(0).startsWith("Plan Mensual"));
		assertTrue(rows(screen).get(1), rows(screen).get(1).contains("Promoción vencida"));

		// A reload that fails leaves no row of the list it cleared.
		records.getJSONObject(0).remove("subscription_type");
		screen.findViewById(R.id.btnValidatePIN).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		waitUntil(() -> screen.getString(R.string.msg_error_backend).equals(ShadowToast.getTextOfLatestToast()));
		layout(screen);
		// After a failed reload, the list that was cleared stays empty.
		assertTrue(rows(screen).isEmpty());
	}

	@Test
	public void payPerViewCannotBeCancelledAndPlayOnesOpenTheStore() throws Exception {
		ManageSubscriptions screen = open("ana@example.com");
		RecyclerView list = screen.findViewById(R.id.list);
		Dialog before = ShadowDialog.getLatestDialog();
		// Row 2, the non-renewable pass, opens no dialog: the latest dialog is still the one from
		// before.
		list.getChildAt(2).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog());

		// Row 1 is the annual plan. Confirming opens the Play Store subscriptions page with
		// ACTION_VIEW and leaves the server record active.
		list.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/account/subscriptions?package=com.garrilin.tcsgo", store.getDataString());
		assertEquals("active", record("GPA.3391-2214-5567-10442").getString("subscription_status"));
	}

	@Test
	public void redeemingAPinAddsItsPromo() throws Exception {
		ManageSubscriptions screen = open("luis@example.com");
		screen.findViewById(R.id.btnValidatePIN).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		TextView feedback = pin.findViewById(R.id.tvFeedbackMessage);
		((EditText) pin.findViewById(R.id.etPIN)).setText("ABCD1234");
		pin.findViewById(R.id.btnCheckPin).performClick();
		waitUntil(() -> feedback.getText().toString().equals("Código no válido"));
		assertFalse(pin.findViewById(R.id.btnConfirm).isEnabled());

		((EditText) pin.findViewById(R.id.etPIN)).setText("TCSPROMO2026");
		pin.findViewById(R.id.btnCheckPin).performClick();
		waitUntil(() -> feedback.getText().toString().equals("Promoción aniversario: un mes gratis"));
		// Confirming redeems the code: the dialog closes and the reloaded list gains one row.
		pin.findViewById(R.id.btnConfirm).performClick();
		waitUntil(() -> !pin.isShowing() && rows(screen).size() == 1);
		assertTrue(showing("Tu código ha sido canjeado."));
		assertTrue(rows(screen).get(0), rows(screen).get(0).startsWith("Plan Mensual") && rows(screen).get(0).contains("Promoción activa"));
		assertFalse(screen.findViewById(R.id.tvNoSubscriptions).isShown());
		assertEquals("uid-luis@example.com",
				server.state.getJSONObject("subscriptions").getJSONObject("pins").getJSONObject("TCSPROMO2026").getString("used_by"));
		// The user's expiration moves to thirty days after today, counted in UTC.
		assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(30).toString(), server.user("uid-luis@example.com").getString("expiration"));
	}

	@Test
	public void pinsTooShortUsedOrExpiredAreRefused() {
		ManageSubscriptions screen = open("luis@example.com");
		screen.findViewById(R.id.btnValidatePIN).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		TextView feedback = pin.findViewById(R.id.tvFeedbackMessage);
		// Each pair is the code to type and the feedback expected: too short, already used,
		// expired. Confirm must stay disabled in all three cases.
		String[][] cases = {{"TCS1", "Código debe tener al menos 8 letras o números"},
				{"TCSUSADO0001", "Este código ya ha sido utilizado"}, {"TCSPROMO2025", "Este código ya ha caducado"}};
		for (String[] c : cases) {
			((EditText) pin.findViewById(R.id.etPIN)).setText(c[0]);
			pin.findViewById(R.id.btnCheckPin).performClick();
			waitUntil(() -> feedback.getText().toString().equals(c[1]));
			assertFalse(pin.findViewById(R.id.btnConfirm).isEnabled());
		}
	}

	@Test
	public void subscribingWithoutPlayBillingShowsTheBillingError() {
		ManageSubscriptions screen = open("ana@example.com");
		// Without Play billing the setup fails, and its error dialog is already showing when the
		// screen opens.
		String error = screen.getString(R.string.msg_error_billing_setup);
		assertTrue(showing(error));
		// Restoring purchases is offered only once billing is set up.
		assertEquals(View.GONE, screen.findViewById(R.id.btnRestorePurchases).getVisibility());

		screen.findViewById(R.id.btnSubscribe).performClick();
		// The subscribe button starts an activity for result with request code 888.
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(888, next.requestCode);
		// Clearing the recorded dialogs makes sure the error found next comes from the subscribe
		// screen, not the earlier one.
		ShadowDialog.reset();
		Robolectric.buildActivity(SubscribeGooglePlay.class, next.intent).setup().get();
		idle();
		assertTrue(showing(error));
	}
}
