/*
 * Robolectric tests of signing in and of the home screen: a sign-in through the Login form must
 * open MainActivity, whose banner pager and rows come from the server's home answer. The login and
 * home helpers are the usual way in. login creates Ana's account and signs out before typing
 * credentials. home waits until the row list has items and a layout pass has bound holders,
 * because findViewHolderForAdapterPosition gives null for rows not yet laid out. Other tests drive
 * a row's contents, the banner pager, the drawer menu, a recycled banner's image, ProgramList
 * child positions and the toast for a missing home answer. Every check of a started screen reads
 * Robolectric's started-activity queue, where getNextStartedActivity removes the intent it
 * returns.
 */
package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilin.tcsgo.devices.TVDevicesManager;
import com.garrilin.tcsgo.guide.Grid;
import com.garrilin.tcsgo.main.LayoutItem;
import com.garrilin.tcsgo.main.MainActivity;
import com.garrilin.tcsgo.polls.Poll;
import com.garrilin.tcsgo.torneos.Tournament;
import com.garrilin.tcsgo.user.EditarPerfil;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

	private Login login(String email, String password) {
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secreto1");
		// Firebase signs the new account in on creation; signing out leaves no current user, so
		// only the click below can sign in.
		FirebaseAuth.getInstance().signOut();
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) activity.findViewById(R.id.etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		// The click only starts the sign-in; callers idle or wait before reading its result.
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}

	private MainActivity home(Intent intent) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		RecyclerView list = home.findViewById(R.id.newlist);
		// Both conditions are needed: items in the adapter alone do not yet give view holders, and
		// the tests fetch holders by position right after this returns.
		waitUntil(() -> list.getAdapter().getItemCount() > 0 && layout(home));
		return home;
	}

	@Test
	public void signInOpensHomeWithTheServersBannersAndRows() throws Exception {
		Login activity = login("ana@example.com", "secreto1");
		Application app = RuntimeEnvironment.getApplication();
		// One-element array so the lambda, which may only capture effectively final locals, can
		// hand back the intent it pulled; pulling again would give null because the queue removes
		// it.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The device got its own auth token from the server.
		assertNotNull(server.deviceByToken(AppTCSGo.getAuthToken()));

		MainActivity home = home(next[0]);
		// The home answer gives two banners to the pager and four rows to the list; the first row,
		// titled En vivo, holds two contents in its own nested list.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		RecyclerView list = home.findViewById(R.id.newlist);
		assertEquals(4, list.getAdapter().getItemCount());
		RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
		assertEquals("En vivo", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(2, ((RecyclerView) first.itemView.findViewById(R.id.list)).getAdapter().getItemCount());
	}

	@Test
	public void wrongPasswordShowsAnErrorAndStays() {
		Login activity = login("ana@example.com", "otra");
		// Idling lets the failed sign-in answer run and show its dialog before the message is
		// read.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_login_failed),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// No started activity and a Login that is not finishing mean the user stays on the form.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registerLinkOpensRegister() {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		activity.findViewById(R.id.btnRegister).performClick();
		assertEquals(Register.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosingAContentOfARowHandsItToTheRouting() {
		MainActivity home = home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		RecyclerView list = home.findViewById(R.id.newlist);
		// The fourth row may lie below the screen; scrolling plus a layout pass binds its holder,
		// without which findViewHolderForAdapterPosition(3) returns null.
		list.scrollToPosition(3);
		layout(home);
		RecyclerView row = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.list);
		assertEquals(3, row.getAdapter().getItemCount());
		// The fourth row's three contents take three routes: the first opens a web address with
		// ACTION_VIEW, the second opens Poll with poll id 1, and the third opens the guide Grid.
		row.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.example.com/", next.getDataString());

		row.findViewHolderForAdapterPosition(1).itemView.performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Poll.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("poll"));
		// The third content needs the same scroll and layout inside the nested row before its
		// holder exists.
		row.scrollToPosition(2);
		layout(home);
		row.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(Grid.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The second banner is the tournament.
		ViewPager pager = home.findViewById(R.id.pager);
		// Page 1 is selected and the looper idled so the pager's child views are in place before
		// child 1 is clicked.
		pager.setCurrentItem(1);
		idle();
		pager.getChildAt(1).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Tournament.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("torneo"));
	}

	@Test
	public void aRecycledBannerKeepsTheImageOfItsNewItem() {
		// The adapter is built directly from two items instead of the server's rows, so one holder
		// can be bound to chosen positions.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArrayList<Comparable> items = new ArrayList<>();
		items.add(new LayoutItem("1", "A", "", server.url("images/home/a.png"), 4, false));
		items.add(new LayoutItem("2", "B", "", server.url("images/home/b.png"), 4, false));
		MainRecyclerViewAdapter adapter = new MainRecyclerViewAdapter(home, items);
		MainRecyclerViewAdapter.BannerViewHolder holder = (MainRecyclerViewAdapter.BannerViewHolder)
				adapter.createViewHolder(home.findViewById(R.id.newlist), 2);
		adapter.bindViewHolder(holder, 1);
		waitUntil(() -> holder.rivThumb.getDrawable() != null);
		// B's bitmap object is kept, so the check at the end compares identity, not just equal
		// pixels.
		Bitmap b = ((BitmapDrawable) holder.rivThumb.getDrawable()).getBitmap();

		// Scrolled away and back: B's image comes from memory at once, while A's is still loading.
		adapter.bindViewHolder(holder, 0);
		adapter.bindViewHolder(holder, 1);
		boolean[] aLoaded = new boolean[1];
		// A second, independent request for A's image with the same centerCrop is awaited, giving
		// the holder's own pending load of A time to end. The identity check then shows that no
		// late A result replaced B's bitmap.
		Glide.with(home).load(server.url("images/home/a.png")).centerCrop().into(new CustomTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				aLoaded[0] = true;
			}

			@Override
			public void onLoadCleared(Drawable placeholder) {
			}
		});
		waitUntil(() -> aLoaded[0]);
		assertSame(b, ((BitmapDrawable) holder.rivThumb.getDrawable()).getBitmap());
	}

	@Test
	public void aStripBelowAnotherShowsItsContentInsideItself() {
		// Two strips of 300 px are stacked in a 600 px vertical column; the explicit measure and
		// layout place them without any window.
		LinearLayout column = new LinearLayout(RuntimeEnvironment.getApplication());
		column.setOrientation(LinearLayout.VERTICAL);
		ProgramList second = new ProgramList(RuntimeEnvironment.getApplication(), new ArrayList<>());
		column.addView(new ProgramList(RuntimeEnvironment.getApplication(), new ArrayList<>()), new LinearLayout.LayoutParams(1080, 300));
		column.addView(second, new LinearLayout.LayoutParams(1080, 300));
		column.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		column.layout(0, 0, 1080, 600);
		// The second strip sits at 300 in the column, yet its first child reports top 0, so child
		// positions are relative to the strip itself.
		assertEquals(300, second.getTop());
		assertEquals(0, second.getChildAt(0).getTop());
	}

	@Test
	public void drawerOpensTheDevicesAndProfileScreens() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
		// performIdentifierAction runs each menu item's action directly; each item's screen is
		// checked right after its own call.
		menu.performIdentifierAction(R.id.nav_devices, 0);
		assertEquals(TVDevicesManager.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(R.id.nav_profile, 0);
		assertEquals(EditarPerfil.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeWithoutAnAnswerShowsTheBackendError() throws Exception {
		// With the home entry removed from the server state the home request gets no answer, and
		// the screen shows msg_error_backend as a toast.
		server.state.remove("home");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.msg_error_backend), ShadowToast.getTextOfLatestToast());
	}
}
