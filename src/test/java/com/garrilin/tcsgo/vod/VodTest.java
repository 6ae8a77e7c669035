/*
 * Robolectric tests of the VOD content screen against the stub server kept by AppTestCase. They
 * cover the content details and chapter rows, the coming-soon notice, retry after a failed load,
 * the favourite toggle, and which chapters a subscriber and a non-subscriber may play. Helpers
 * open VodActivity with a Content in its extras, wait for the load by watching the title, and lay
 * out the chapter list so its rows can be reached. The tests show ana as a subscriber and luis as
 * a user without a subscription.
 */
package com.garrilin.tcsgo.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;
import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.subscriptions.SubscribeGooglePlay;
import com.garrilin.tcsgo.videoplayer.JWVideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class VodTest extends AppTestCase {

	/** Opens a content the way the home screen does. */
	static VodActivity open(String contentId) {
		Content content = new Content(contentId, "VOD", "", "", 2, true, false, "", 0);
		// The screen gets the id under contentId and the whole object under Content.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodActivity.class)
				.putExtra("contentId", content.getId()).putExtra("Content", content);
		// setup() takes the activity through create, start and resume; the returned screen may not
		// have loaded yet.
		return Robolectric.buildActivity(VodActivity.class, intent).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	VodActivity openLoaded(String contentId) {
		VodActivity activity = open(contentId);
		// The title stays empty until the server's answer is applied, so a non-empty title marks
		// the end of the load.
		waitUntil(() -> text(activity.findViewById(android.R.id.content), R.id.tvContentTitle).length() > 0);
		return activity;
	}

	static View row(VodActivity activity, int position) {
		RecyclerView list = activity.findViewById(R.id.list);
		// RecyclerView binds rows only during layout, which Robolectric does not run by itself.
		// Measuring at 1080 px wide with unbounded height and laying out lets
		// findViewHolderForAdapterPosition return a holder instead of null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void contentShowsItsDataAndChapters() {
		signIn("ana@example.com", "secreto1");
		VodActivity activity = openLoaded("1");
		View root = activity.findViewById(android.R.id.content);
		assertEquals("Noticias", text(root, R.id.tvContentTitle));
		assertEquals("Los hechos del día, resumidos y comentados.", text(root, R.id.tvSinopsis));
		assertNotNull(((ImageView) activity.findViewById(R.id.rivBanner)).getDrawable());
		assertEquals(View.GONE, activity.findViewById(R.id.tvComingSoon).getVisibility());
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
		assertEquals("Edición estelar", text(row(activity, 1), R.id.tvTitle));
		// Under an hour the duration shows bare minutes (5m, 15m); from an hour up it shows
		// two-digit hours and minutes (01h:01m).
		assertEquals("5m", text(row(activity, 0), R.id.tvDuration));
		assertEquals("15m", text(row(activity, 1), R.id.tvDuration));
		assertEquals("01h:01m", text(row(activity, 2), R.id.tvDuration));
	}

	@Test
	public void contentWithoutChaptersSaysComingSoon() {
		signIn("ana@example.com", "secreto1");
		VodActivity activity = openLoaded("2");
		// Content 2 has no chapters on the stub server, so the notice shows instead of an empty
		// list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvComingSoon).getVisibility());
	}

	@Test
	public void failedLoadOffersRetry() {
		signIn("ana@example.com", "secreto1");
		// With the server stopped the first load fails, which must raise a dialog with a retry
		// button.
		server.stop();
		VodActivity activity = open("1");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		server = StubServer.start();
		// The restarted server may listen at a new base, so the app's API base is pointed at it
		// before retry is pressed.
		Utils.API_BASE = server.getBase();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Retry must run the whole load again, restoring the details and all three chapters.
		waitUntil(() -> text(activity.findViewById(android.R.id.content), R.id.tvContentTitle).equals("Noticias"));
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
	}

	@Test
	public void favouriteToggleFlipsServerStateAndTint() throws Exception {
		signIn("ana@example.com", "secreto1");
		VodActivity activity = openLoaded("1");
		ImageView fab = activity.findViewById(R.id.fab);
		// A white SRC_ATOP tint marks a content that is not a favourite, and colour 0 with the
		// same mode marks a favourite; the tint changes asynchronously, hence each wait.
		PorterDuffColorFilter notFavourite = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		waitUntil(() -> notFavourite.equals(fab.getColorFilter()));
		fab.performClick();
		waitUntil(() -> new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP).equals(fab.getColorFilter()));
		assertEquals("[\"2\",\"1\"]", server.state.getJSONObject("vod").getJSONObject("favorites")
				.getJSONArray("uid-ana@example.com").toString());
		// A second click must bring the white tint back.
		fab.performClick();
		waitUntil(() -> notFavourite.equals(fab.getColorFilter()));
	}

	@Test
	public void subscriberPlaysPremiumChapter() {
		signIn("ana@example.com", "secreto1");
		VodActivity activity = openLoaded("1");
		// Row 1 is chapter 102, a premium one; for a subscriber its premium mark stays hidden and
		// a click goes straight to the player.
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.tvPremium).getVisibility());
		row(activity, 1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JWVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, ((Chapter) next.getSerializableExtra("Chapter")).getId());
	}

	@Test
	public void chapterWithoutAdsPlaysWhileAppAdsAreOn() {
		// adsEnabled is static, so finally resets it to keep it from leaking into later tests.
		AppTCSGo.adsEnabled = true;
		try {
			signIn("ana@example.com", "secreto1");
			VodActivity activity = openLoaded("1");
			row(activity, 0).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// With ads on, clicking chapter 101 must still start the next screen at once, carrying
			// that chapter.
			assertNotNull(next);
			assertEquals(101, ((Chapter) next.getSerializableExtra("Chapter")).getId());
		} finally {
			AppTCSGo.adsEnabled = false;
		}
	}

	@Test
	public void nonSubscriberPlaysFreeChaptersAndIsSentToSubscribeForPremium() {
		signIn("luis@example.com", "secreto2");
		VodActivity activity = openLoaded("1");
		row(activity, 0).performClick();
		assertEquals(101, ((Chapter) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Chapter")).getId());

		assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.tvPremium).getVisibility());
		row(activity, 1).performClick();
		// For a non-subscriber, clicking a premium chapter opens a dialog titled
		// lbl_content_locked instead of starting the player.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.lbl_content_locked), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubscribeGooglePlay.class.getName(), next.getComponent().getClassName());
		assertEquals("SV", next.getStringExtra("region"));

		// Leaving the subscription screen without buying doesn't play the locked chapter.
		SubscribeGooglePlay subscribe = Robolectric.buildActivity(SubscribeGooglePlay.class, next).setup().get();
		// Finishing without setResult leaves RESULT_CANCELED; once that result is handed back, no
		// further screen may start.
		subscribe.finish();
		shadowOf(activity).receiveResult(next, shadowOf(subscribe).getResultCode(), new Intent());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
