/*
 * Robolectric tests for the poll screen. Each test signs in and builds a Poll activity from an
 * intent that carries a poll id, then waits for the server's answer before it checks titles,
 * option lists, images, vote dialogs and the header link. tapOption lays the list out, clicks a
 * row, idles the main looper and returns the newest dialog, and title reads that dialog's heading.
 * Votes are kept in server.state, so opening the same poll again sees earlier votes. One test
 * holds the server's lock so that the answer arrives only after the screen is gone.
 */
package com.garrilin.tcsgo.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PollTest extends AppTestCase {

	/**
	 * The poll id is passed as the "poll" string extra, which is the only input the screen gets
	 * here.
	 */
	private static Intent intent(String pollId) {
		return new Intent(RuntimeEnvironment.getApplication(), Poll.class).putExtra("poll", pollId);
	}

	/**
	 * Returns only once the content title has text, which marks that this poll's data has reached
	 * the screen, so callers can read the list and header straight away.
	 */
	private Poll open(String pollId) {
		Poll poll = Robolectric.buildActivity(Poll.class, intent(pollId)).setup().get();
		TextView title = poll.findViewById(R.id.tvContentTitle);
		waitUntil(() -> title.getText().length() > 0);
		return poll;
	}

	/** Waits, without running the main thread, until the poll's request has handed its answer to it. */
	private static void waitForAnswer(Poll poll) throws InterruptedException {
		// Ten-second deadline: the loop fails the test instead of spinning forever if no answer
		// comes.
		long end = System.currentTimeMillis() + 10000;
		// Keeps waiting while the poll's title field is still empty or the main looper has nothing
		// queued. The answer counts as handed over once a message is pending, and the looper is
		// not run here, so the caller decides when that message is processed.
		while (poll.title.isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("Timed out waiting for the poll", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static String text(Poll poll, int id) {
		return ((TextView) poll.findViewById(id)).getText().toString();
	}

	private AlertDialog tapOption(Poll poll, int position) {
		ListView list = poll.findViewById(R.id.list);
		// The ListView has row children only after layout; without this, getChildAt(position)
		// would return null.
		layout(poll);
		// The child at the given position is passed as the row view, with item id 0.
		list.performItemClick(list.getChildAt(position), position, 0);
		// Runs the queued click handling so the dialog exists before it is fetched.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog dialog) {
		// The title view id comes from the appcompat library's resources, because the dialog is
		// the androidx AlertDialog.
		return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
	}

	@Test
	public void opensAPollWithItsOptionsOrComingSoon() {
		signIn("ana@example.com", "secreto1");
		Poll poll = open("1");
		assertEquals("¿Quién fue el mejor jugador de la fecha?", text(poll, R.id.tvContentTitle));
		assertEquals(View.GONE, poll.findViewById(R.id.tvComingSoon).getVisibility());
		ListView list = poll.findViewById(R.id.list);
		// Poll 1 has three options, and the row at index 1 is checked by its title.
		assertEquals(3, list.getAdapter().getCount());
		layout(poll);
		assertEquals("Luis Herrera", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
		ImageView banner = poll.findViewById(R.id.rivBanner);
		ImageView background = poll.findViewById(R.id.ivBackground);
		// Banner and background load asynchronously, so the test waits for both drawables instead
		// of asserting at once.
		waitUntil(() -> banner.getDrawable() != null && background.getDrawable() != null);

		// Poll 2 has no options yet and only a landscape background.
		poll = open("2");
		assertEquals("Elige la película del sábado", text(poll, R.id.tvContentTitle));
		assertEquals(View.VISIBLE, poll.findViewById(R.id.tvComingSoon).getVisibility());
		assertNull(((ImageView) poll.findViewById(R.id.ivBackground)).getDrawable());
		// The "+land" qualifier makes the next activity build with landscape resources, where poll
		// 2 does get a background image.
		RuntimeEnvironment.setQualifiers("+land");
		ImageView turned = open("2").findViewById(R.id.ivBackground);
		waitUntil(() -> turned.getDrawable() != null);
	}

	@Test
	public void leavingBeforeThePollArrivesShowsNothingForIt() throws Exception {
		signIn("ana@example.com", "secreto1");
		ActivityController<Poll> controller;
		// The server answers only once the user has left the screen.
		synchronized (server) {
			controller = Robolectric.buildActivity(Poll.class, intent("1")).setup();
			controller.pause().stop().destroy();
		}
		// After the lock is released this waits for the answer to be queued, and idle then
		// delivers it to the destroyed activity, whose title must stay empty.
		waitForAnswer(controller.get());
		idle();
		assertEquals("", text(controller.get(), R.id.tvContentTitle));
	}

	@Test
	public void votesOnceAfterConfirming() throws Exception {
		signIn("ana@example.com", "secreto1");
		Poll poll = open("1");
		// Index 1 is the second option, whose name appears in the confirmation message.
		AlertDialog confirm = tapOption(poll, 1);
		assertEquals(poll.getString(R.string.lbl_confirm_vote), title(confirm));
		assertEquals("¿Deseas votar por Luis Herrera?",
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The thanks dialog appears only after the vote request returns, so the test waits on the
		// newest dialog's title.
		waitUntil(() -> title(ShadowDialog.getLatestDialog()).equals(poll.getString(R.string.lbl_thanks_for_your_vote)));
		// The vote is stored under the first poll's "votes", keyed by the user's uid; option id 12
		// belongs to the tapped row.
		JSONObject vote = server.state.getJSONArray("polls").getJSONObject(0).getJSONObject("votes")
				.getJSONObject("uid-ana@example.com");
		assertEquals(12, vote.getInt("poll_option_id"));

		// Tapping any option again, even on a freshly opened screen, shows the already-voted
		// dialog instead of a new confirmation.
		assertEquals(poll.getString(R.string.lbl_already_voted), title(tapOption(poll, 0)));
		Poll reopened = open("1");
		assertEquals(poll.getString(R.string.lbl_already_voted), title(tapOption(reopened, 2)));
	}

	@Test
	public void bannerOpensTheLinkOnlyWhenItIsAValidUrl() {
		signIn("ana@example.com", "secreto1");
		Poll poll = open("1");
		poll.findViewById(R.id.clHeader).performClick();
		Intent view = shadowOf(poll).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Clicking poll 1's header starts an ACTION_VIEW whose data is the poll's link.
		assertEquals(Uri.parse("https://example.com/votaciones/1"), view.getData());

		Poll noLink = open("2");
		noLink.findViewById(R.id.clHeader).performClick();
		// Clicking poll 2's header queues no activity at all.
		assertNull(shadowOf(noLink).getNextStartedActivity());
	}
}
