package com.garrilin.tcsgo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.VideoPlayerActivity;
import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.main.MainActivity;
import com.garrilin.tcsgo.vod.VodActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.view.JWPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class PlayerTest extends AppTestCase {

	/** Opens a content from the home screen and returns the intent of the screen it starts. */
	private Intent openFromHome(Content content) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.openContent(content);
		// Robolectric starts no real activity: getNextStartedActivity returns the intent the home
		// screen asked to start, or null when it started none.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Chooses the first chapter of content 1 and returns the intent of the player it starts. */
	private Intent chooseChapter() {
		signIn("ana@example.com", "secreto1");
		Intent intent = openFromHome(new Content("1", "Noticias", "", "", 2, true, false, "", 0));
		VodActivity vod = Robolectric.buildActivity(VodActivity.class, intent).setup().get();
		RecyclerView list = vod.findViewById(R.id.list);
		// Chapters reach the list after setup, so the test waits for the three chapters the stub
		// server has for content 1 before clicking the first one.
		waitUntil(() -> list.getAdapter().getItemCount() == 3);
		// The clicked view is passed as null; position 0 is the chapter whose file the tests
		// expect at media/vod/101.mp4.
		vod.onItemClick(null, 0);
		return shadowOf(vod).getNextStartedActivity();
	}

	private static String shown(JWVideoPlayerActivity player) {
		JWPlayerView view = player.findViewById(R.id.jwplayerview);
		// Relies on the player view's first child being a TextView; with the licence refused, it
		// holds the refusal message.
		return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
	}

	@Test
	public void chapterOpensPlayerThatShowsLicenceRefusal() {
		Intent intent = chooseChapter();
		assertEquals(JWVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		JWVideoPlayerActivity player = Robolectric.buildActivity(JWVideoPlayerActivity.class, intent).setup().get();
		JWPlayerView view = player.findViewById(R.id.jwplayerview);
		// The chapter's media path is resolved against the server base, so the player gets an
		// absolute URL.
		assertEquals(server.getBase() + "media/vod/101.mp4", view.getPlayer().getPlaylistItem().getFile());
		assertTrue(shown(player), shown(player).startsWith("Reproductor sin licencia"));
		// Playback never starts, so the screen is not kept on.
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void seekingWhilePausedReportsTheWatchTimeOnce() throws Exception {
		JWVideoPlayerActivity player = Robolectric.buildActivity(JWVideoPlayerActivity.class, chooseChapter()).setup().get();
		Field field = JWVideoPlayerActivity.class.getDeclaredField("mAnalyticsListener");
		field.setAccessible(true);
		AnalyticsListener listener = (AnalyticsListener) field.get(player);
		AnalyticsListener.EventTime time = new AnalyticsListener.EventTime(0);
		// Any thread present after the calls but not before is taken as a report sender, and the
		// test waits until all of them have ended before it reads the server state.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Five changes: play, pause, a repeated paused-ready state from the seek, play and pause.
		// Only the two moves from playing to paused may report, so 2 progress entries are
		// expected, not 3.
		listener.onPlayerStateChanged(time, true, Player.STATE_READY);
		listener.onPlayerStateChanged(time, false, Player.STATE_READY);
		// A seek while paused: the player is ready again, still without playback requested.
		listener.onPlayerStateChanged(time, false, Player.STATE_READY);
		listener.onPlayerStateChanged(time, true, Player.STATE_READY);
		listener.onPlayerStateChanged(time, false, Player.STATE_READY);
		Set<Thread> senders = new HashSet<>(Thread.getAllStackTraces().keySet());
		senders.removeAll(before);
		waitUntil(() -> senders.stream().noneMatch(Thread::isAlive));
		assertEquals(2, server.state.getJSONObject("vod").getJSONArray("progress").length());
	}

	@Test
	public void liveChannelOpensPlayerWithItsStream() {
		// The third argument is the channel's stream address, which must reach the player
		// unchanged, not as a server media path.
		Content channel = new Content("5", "Canal en vivo", "https://live.invalid/canal.m3u8", "", 5, true, false, "", 0);
		signIn("ana@example.com", "secreto1");
		Intent intent = openFromHome(channel);
		JWVideoPlayerActivity player = Robolectric.buildActivity(JWVideoPlayerActivity.class, intent).setup().get();
		JWPlayerView view = player.findViewById(R.id.jwplayerview);
		assertEquals("https://live.invalid/canal.m3u8", view.getPlayer().getPlaylistItem().getFile());
		assertTrue(shown(player).startsWith("Reproductor sin licencia"));
	}

	@Test
	public void otherPlayerTypePlaysChapterPathInVideoView() {
		// playerType 1 selects the VideoView player; commit writes synchronously, so the value is
		// stored before chooseChapter runs.
		AppTCSGo.preferences.edit().putInt("playerType", 1).commit();
		Intent intent = chooseChapter();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		VideoView video = player.findViewById(R.id.videoView);
		// The VideoView shadow records the address the activity gave it, so the chapter URL is
		// checked without playback.
		assertEquals(server.getBase() + "media/vod/101.mp4", shadowOf(video).getVideoURIString());
		assertEquals("Edición matutina", player.getTitle().toString());
	}
}
