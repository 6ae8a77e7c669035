package com.garrilin.tcsgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

public class GuideTest extends AppTestCase {

	private Grid openGuide(Intent intent) {
		Grid grid = Robolectric.buildActivity(Grid.class, intent).setup().get();
		LinearLayout rows = grid.findViewById(R.id.llCanales);
		// The hour header and one row for each of the two seeded channels.
		waitUntil(() -> rows.getChildCount() == 3);
		return grid;
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void drawerOpensTheGuideWithARowPerChannel() throws Exception {
		// The second channel's analysis lasts 5 h 40 min, and the match after it 19:40 - 22:30.
		JSONArray programs = server.state.getJSONObject("guide").getJSONArray("channels").getJSONObject(1).getJSONArray("programs");
		programs.getJSONObject(2).put("duration", 340);
		programs.getJSONObject(3).put("start_time", 1180).put("duration", 170);
		MyAppCompatActivity screen = Robolectric.buildActivity(MyAppCompatActivity.class).setup().get();
		screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_guide));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Grid.class.getName(), intent.getComponent().getClassName());
		Grid grid = openGuide(intent);

		LinearLayout rows = grid.findViewById(R.id.llCanales);
		LinearLayout header = (LinearLayout) rows.getChildAt(0);
		assertEquals(24, header.getChildCount());
		assertEquals("12:00 A.M", ((TextView) header.getChildAt(0)).getText().toString());
		assertEquals("1:00 P.M.", ((TextView) header.getChildAt(13)).getText().toString());

		LinearLayout labels = grid.findViewById(R.id.llEtiquetasCanales);
		assertEquals(3, labels.getChildCount());
		ImageView thumb = (ImageView) labels.getChildAt(2);
		waitUntil(() -> thumb.getDrawable() != null);

		// The second channel starts its day at 6:00: 6 h of 500 px. A programme of 6 h is 24
		// blocks of 125 px; the next one (2 h) follows right after it.
		LinearLayout row = (LinearLayout) rows.getChildAt(2);
		View first = row.getChildAt(0);
		assertEquals("Dibujos animados", text(first, R.id.tvProgramName));
		assertEquals("6:00 - 12:00", text(first, R.id.tvProgramTime));
		assertEquals("Infantil", text(first, R.id.tvCategoria));
		assertEquals(3000, ((LinearLayout.LayoutParams) first.getLayoutParams()).leftMargin);
		assertEquals(3000, first.getLayoutParams().width);
		View second = row.getChildAt(1);
		assertEquals("Resumen deportivo", text(second, R.id.tvProgramName));
		assertEquals(0, ((LinearLayout.LayoutParams) second.getLayoutParams()).leftMargin);
		assertEquals(1000, second.getLayoutParams().width);
		// Cells of any length stay under their hours: the match ends under 22:30.
		int end = 0;
		for (int i = 0; i < 4; i++) {
			end += ((LinearLayout.LayoutParams) row.getChildAt(i).getLayoutParams()).leftMargin + row.getChildAt(i).getLayoutParams().width;
		}
		assertEquals(22 * 500 + 250, end);
	}

	@Test
	public void resumingWhileTheGuideLoadsShowsEachChannelOnce() {
		ActivityController<Grid> controller = Robolectric.buildActivity(Grid.class);
		// The server answers under its own lock: neither load is answered until the screen has resumed again.
		synchronized (server) {
			controller.setup().pause().resume();
		}
		LinearLayout rows = controller.get().findViewById(R.id.llCanales);
		// Each drawing of the grid adds the hour header first: count them.
		int[] draws = {0};
		rows.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				draws[0] += rows.getChildCount() == 1 ? 1 : 0;
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		waitUntil(() -> draws[0] == 2);
		assertEquals(3, rows.getChildCount());
	}

	@Test
	public void aFocusChangeKeepsWhereTheUserScrolled() {
		Grid grid = openGuide(null);
		// The window gains focus as it is shown; the user scrolls; a dialog takes focus and gives it back.
		grid.onWindowFocusChanged(true);
		MyHorizontalScrollView scroll = grid.findViewById(R.id.hscrollview);
		scroll.scrollTo(2000, 0);
		grid.onWindowFocusChanged(false);
		grid.onWindowFocusChanged(true);
		assertEquals(2000, scroll.getScrollX());
	}

	@Test
	public void tappingAProgrammeShowsItsDetailsAndTheGuideStartsAtTheCurrentHour() {
		Grid grid = openGuide(null);
		MyHorizontalScrollView scroll = grid.findViewById(R.id.hscrollview);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int maxScroll = scroll.getChildAt(0).getWidth() - scroll.getWidth();
		assertEquals(Math.min(hour * 500, maxScroll), scroll.getScrollX());

		LinearLayout firstChannel = (LinearLayout) ((LinearLayout) grid.findViewById(R.id.llCanales)).getChildAt(1);
		firstChannel.getChildAt(1).performClick();
		TextView category = grid.findViewById(R.id.tvContentCategory);
		assertEquals("Noticias de la mañana", ((TextView) grid.findViewById(R.id.tvContentTitle)).getText().toString());
		assertEquals("Lo más importante del día, con el clima y el tránsito.",
				((TextView) grid.findViewById(R.id.tvContentDescription)).getText().toString());
		assertEquals("Noticias", category.getText().toString());
		assertEquals(View.VISIBLE, category.getVisibility());
		assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) category.getBackground()).getColor());
		ImageView background = grid.findViewById(R.id.rivBackground);
		waitUntil(() -> background.getDrawable() != null);

		// A programme without a picture clears the details.
		firstChannel.getChildAt(4).performClick();
		assertEquals("", ((TextView) grid.findViewById(R.id.tvContentTitle)).getText().toString());
		assertEquals(View.GONE, category.getVisibility());
		assertNull(background.getDrawable());
	}
}
