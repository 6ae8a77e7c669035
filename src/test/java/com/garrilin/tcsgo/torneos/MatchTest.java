/*
 * Robolectric tests for the match detail screen, reached by tapping a match in the tournament's
 * results section. matchIntent builds the tournament screen, taps the first result row showing a
 * text and returns the intent it starts. openMatch builds the detail from that intent and keeps
 * its controller in the match field, so tests can recreate or destroy the same activity later.
 * page selects a tab and keeps advancing the main looper's clock until a resumed fragment's view
 * holds the wanted id. find, tap, next and text are shared helpers from TournamentTest.
 */
package com.garrilin.tcsgo.torneos;

import static com.garrilin.tcsgo.torneos.TournamentTest.find;
import static com.garrilin.tcsgo.torneos.TournamentTest.next;
import static com.garrilin.tcsgo.torneos.TournamentTest.tap;
import static com.garrilin.tcsgo.torneos.TournamentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** A match's detail, opened from the tournament: header, Info, incidents, line-ups and stadium. */
public class MatchTest extends AppTestCase {

    /**
     * Set by openMatch; the rotation and leaving tests drive this same controller afterwards.
     */
    ActivityController<PartidoDetalle> match;

    /** Taps the first match that shows this text on the tournament screen and gives its detail's intent. */
    Intent matchIntent(String text) {
        Tournament t = Robolectric.buildActivity(Tournament.class, new Intent(RuntimeEnvironment.getApplication(), Tournament.class).putExtra("torneo", "1")).setup().get();
        RecyclerView list = t.findViewById(R.id.newlist);
        // The tournament list shows three sections, and results is child 0.
        waitUntil(() -> layout(t) && list.getChildCount() == 3);
        tap(((RecyclerView) t.findViewById(R.id.newlist)).getChildAt(0), text);
        // Asserts that the tap started the detail screen and returns its intent.
        return next(t, PartidoDetalle.class);
    }

    /** Opens the detail of the first match that shows this text, and waits for its pages. */
    PartidoDetalle openMatch(String text) {
        match = Robolectric.buildActivity(PartidoDetalle.class, matchIntent(text)).setup();
        PartidoDetalle d = match.get();
        ViewPager2 pager = d.findViewById(R.id.viewPager);
        // Returns once the pager has an adapter, since the tab pages are read through it.
        waitUntil(() -> pager.getAdapter() != null);
        return d;
    }

    /** Selects a tab and waits until its page is laid out. */
    View page(PartidoDetalle d, int tab, int id) {
        ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // A one-slot array lets the lambda hand back the view it found.
        View[] found = new View[1];
        // If more than one resumed fragment's view holds the id, reduce keeps the last one in the
        // manager's list.
        waitUntil(() -> layout(d) && advance() && (found[0] = d.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(id) != null && f.isResumed())
                .map(f -> f.getView()).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    static boolean advance() {
        // Moves the main looper's clock on by 50 ms and runs whatever becomes due. It always
        // returns true, so it can be chained inside a wait condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    @Test
    public void detailShowsTheMatchWithInfoIncidentsAndLineUps() {
        PartidoDetalle d = openMatch("CD Águila");
        assertEquals("CD FAS", text(d, R.id.marcador_local));
        assertEquals("CD Águila", text(d, R.id.marcador_visitante));
        assertEquals("2", text(d, R.id.marcador_glocal));
        assertEquals("1", text(d, R.id.marcador_gvisitante));
        assertEquals("Jornada 1", text(d, R.id.tvJornada));
        assertEquals("Estadio Óscar Quiteño", text(d, R.id.tvSede));
        // There are four tabs, indexed 0 to 3 in the page calls below.
        assertEquals(4, ((TabLayout) d.findViewById(R.id.tab_layout)).getTabCount());

        View info = page(d, 0, R.id.tvGrupo);
        assertNotNull(find(info, "Grupo A"));
        assertNotNull(find(info, "Finalizado"));

        // Tapping the first incident offers to share its text.
        ListView incidents = page(d, 1, R.id.list).findViewById(R.id.list);
        // This match has six incidents, and the first one is a goal at minute 12.
        assertEquals(6, incidents.getAdapter().getCount());
        // The click shares the incident through a chooser, and the text sits in the inner intent
        // stored under EXTRA_INTENT.
        shadowOf(incidents).performItemClick(0);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Min.12 - Gol de Rafael Burgos"));

        // Both teams on the pitch, each with its name.
        View lineups = page(d, 2, R.id.ll_pv);
        // The ll_pv container fills after the page appears, so the test waits for its one child;
        // then ll_pl must have one child and ll_fl two.
        waitUntil(() -> ((LinearLayout) lineups.findViewById(R.id.ll_pv)).getChildCount() == 1);
        assertEquals(1, ((LinearLayout) lineups.findViewById(R.id.ll_pl)).getChildCount());
        assertEquals(2, ((LinearLayout) lineups.findViewById(R.id.ll_fl)).getChildCount());
        assertNotNull(find(lineups, "Diego Areco"));
        assertEquals("CD FAS", text(d, R.id.tvLocal));
        assertEquals("CD Águila", text(d, R.id.tvVisitante));

        // The last tab shows the stadium.
        assertNotNull(find(page(d, 3, R.id.tvEstadio), "Estadio Óscar Quiteño"));
    }

    @Test
    public void failedLoadShowsTheBackendMessage() {
        Intent intent = matchIntent("CD Águila");
        // The intent is taken while the server still runs, so stopping the server afterwards makes
        // only the detail's own load fail.
        server.stop();
        PartidoDetalle d = Robolectric.buildActivity(PartidoDetalle.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(d.getString(R.string.msg_error_backend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newIncidentsReplaceTheListAndTheirShare() {
        PartidoDetalle d = openMatch("CD Águila");
        ListView incidents = page(d, 1, R.id.list).findViewById(R.id.list);
        PartidoIncidenciasFragment f = (PartidoIncidenciasFragment) d.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof PartidoIncidenciasFragment).findFirst().get();
        ArrayList<Incidencia> nuevas = new ArrayList<>();
        // Goal at minute 80. updateData replaces the six incidents instead of appending, which
        // leaves a count of one.
        nuevas.add(new Incidencia("GOL", "", "80", "20", "20", "Diego Areco", "", 204, 0, "CD Águila"));
        f.updateData(nuevas);
        assertEquals(1, incidents.getAdapter().getCount());
        shadowOf(incidents).performItemClick(0);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Min.80 - Gol de Diego Areco"));
    }

    @Test
    public void rotatedScreenKeepsIncidentsAndLineUps() {
        PartidoDetalle before = openMatch("CD Águila");
        page(before, 1, R.id.list);
        // recreate rebuilds the activity as a rotation would; the new instance must still show the
        // six incidents and the line-ups.
        match.recreate();
        PartidoDetalle d = match.get();
        ViewPager2 pager = d.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        ListView incidents = page(d, 1, R.id.list).findViewById(R.id.list);
        assertEquals(6, incidents.getAdapter().getCount());
        View lineups = page(d, 2, R.id.ll_pv);
        waitUntil(() -> ((LinearLayout) lineups.findViewById(R.id.ll_pv)).getChildCount() == 1);
        assertNotNull(find(lineups, "Diego Areco"));
    }

    @Test
    public void leavingBeforeTheLineUpsArriveLetsTheirRequestEnd() throws Exception {
        PartidoDetalle d = openMatch("CD Águila");
        Thread worker;
        Throwable[] crash = new Throwable[1];
        // The server stand-in answers under its own lock, so holding it keeps the line-ups request
        // open until the user has left.
        synchronized (server) {
            // Inside the lock the line-ups request is sent but can't be answered, the activity is
            // destroyed, and the worker thread, found by its name, gets a handler that records any
            // uncaught exception.
            page(d, 2, R.id.ll_pv);
            match.pause().stop().destroy();
            worker = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MagentoBackground")).findFirst().get();
            worker.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        }
        // Once the lock is released the request can finish; the worker must end within ten seconds
        // without having thrown.
        worker.join(10000);
        assertFalse(worker.isAlive());
        assertNull(crash[0]);
    }

    @Test
    public void penaltyShootoutKickShowsAsAnIncidentRow() {
        // Opens the match whose row shows the second round's label.
        PartidoDetalle d = openMatch("Jornada 2");
        ListView incidents = page(d, 1, R.id.list).findViewById(R.id.list);
        assertEquals(4, incidents.getAdapter().getCount());
        // Index 3 is the fourth and last row; getView builds it directly, with no layout needed.
        View kick = incidents.getAdapter().getView(3, null, incidents);
        // The shootout kick shows the minute text '90.
        assertEquals("'90", ((android.widget.TextView) kick.findViewById(R.id.tv_minuto)).getText().toString());
        assertEquals("CD Águila", ((android.widget.TextView) kick.findViewById(R.id.tv_equipo_inc)).getText().toString());
    }

    @Test
    public void playerOnThePitchOpensThePlayerScreen() {
        PartidoDetalle d = openMatch("CD Águila");
        View lineups = page(d, 2, R.id.ll_pv);
        waitUntil(() -> ((LinearLayout) lineups.findViewById(R.id.ll_pv)).getChildCount() == 1);
        // Tapping a player's name on the pitch starts the player screen.
        tap(lineups, "Benji Villalobos");
        DetalleJugador j = Robolectric.buildActivity(DetalleJugador.class, next(d, DetalleJugador.class)).setup().get();
        assertEquals("1 - Benji Villalobos", text(j, R.id.tvNombreJugador));
        assertEquals("CD Águila", text(j, R.id.tvEquipo));
        ListView rounds = j.findViewById(R.id.list);
        waitUntil(() -> rounds.getAdapter() != null);
        // The keeper played both rounds and saved a penalty in round 2.
        assertEquals("Portero", text(j, R.id.t_posjug));
        // Both rounds were played in full: 90 + 90 = 180 minutes.
        assertEquals("180", text(j, R.id.t_minplayedjug));
        assertEquals(2, rounds.getAdapter().getCount());
        View row = rounds.getAdapter().getView(1, null, rounds);
        // The row for the second round shows 1 in its tvPA field.
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tvPA)).getText().toString());
    }
}
