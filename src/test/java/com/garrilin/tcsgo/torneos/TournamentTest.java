/*
 * Robolectric tests for the tournament screen and the group and player screens it opens, plus
 * static view helpers that MatchTest also uses. openTournament builds the screen for tournament
 * "1" and waits until its list has laid out three section rows. find searches a view tree
 * depth-first for a TextView with exactly the given text, tap climbs from it to a clickable view,
 * and next checks and returns the intent an activity started. The tests check figures the screens
 * derive from match data, such as points and goal difference.
 */
package com.garrilin.tcsgo.torneos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.garrilin.tcsgo.AppTestCase;
import com.garrilin.tcsgo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tournament screen and the screens it opens: a group's table and a top scorer. */
public class TournamentTest extends AppTestCase {

    /** Opens a tournament the way home does, and waits for its sections. */
    Tournament openTournament() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tournament.class).putExtra("torneo", "1");
        Tournament t = Robolectric.buildActivity(Tournament.class, intent).setup().get();
        RecyclerView list = t.findViewById(R.id.newlist);
        // layout returns true so it can share the condition; the three section rows exist as
        // children only once laid out.
        waitUntil(() -> layout(t) && list.getChildCount() == 3);
        return t;
    }

    static TextView find(View v, String text) {
        // contentEquals compares the whole text, so a view showing more than the wanted text does
        // not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                // Returns the first hit in child order, searching depth-first.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows this text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        // Fails with the wanted text as the message when no view shows it.
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static Intent next(Activity a, Class<?> screen) {
        // Takes the next started activity off the shadow's queue, so each call uses up one intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsResultsStandingsAndScorersFromTheServer() {
        Tournament t = openTournament();
        RecyclerView list = t.findViewById(R.id.newlist);
        // Children 0, 1 and 2 are the results, standings and scorers sections.
        View resultados = list.getChildAt(0), posiciones = list.getChildAt(1), goleadores = list.getChildAt(2);
        assertNotNull(find(resultados, "Resultados"));
        assertNotNull(find(resultados, "CD Águila"));
        assertNotNull(find(posiciones, "Posiciones"));
        assertNotNull(find(posiciones, "Grupo B"));
        // Group A after two rounds: FAS won and drew, 3 goals for and 2 against.
        View fas = (View) find(posiciones, "CD FAS").getParent();
        assertEquals("4", ((TextView) fas.findViewById(R.id.tvPuntos)).getText().toString());
        assertEquals("1", ((TextView) fas.findViewById(R.id.tvDG)).getText().toString());
        assertNotNull(find(goleadores, "Goleadores"));
        assertNotNull(find(goleadores, "Burgos"));
    }

    @Test
    public void unreachableServerShowsTheBackendMessage() {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tournament.class).putExtra("torneo", "1");
        Tournament t = Robolectric.buildActivity(Tournament.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(t.getString(R.string.msg_error_backend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupTableOpensItsGroupWithItsStandings() {
        Tournament t = openTournament();
        tap(((RecyclerView) t.findViewById(R.id.newlist)).getChildAt(1), "Grupo B");
        Intent intent = next(t, DetalleGrupo.class);
        // The group name and the tournament id travel as string extras.
        assertEquals("Grupo B", intent.getStringExtra("grupo"));
        assertEquals("1", intent.getStringExtra("torneo"));
        DetalleGrupo grupo = Robolectric.buildActivity(DetalleGrupo.class, intent).setup().get();
        RecyclerView tabla = grupo.findViewById(R.id.list);
        waitUntil(() -> layout(grupo) && tabla.getChildCount() == 3);
        // Group B has one finished match: Alianza won it 1-0 with Metapán's own goal.
        View alianza = (View) find(tabla, "Alianza FC").getParent();
        // One win gives 3 points and first place; the losing side has 0 points and a goal
        // difference of 0 - 1 = -1.
        assertEquals("1", ((TextView) alianza.findViewById(R.id.tvPosicion)).getText().toString());
        assertEquals("3", ((TextView) alianza.findViewById(R.id.tvPuntos)).getText().toString());
        View metapan = (View) find(tabla, "Isidro Metapán").getParent();
        assertEquals("0", ((TextView) metapan.findViewById(R.id.tvPuntos)).getText().toString());
        assertEquals("-1", ((TextView) metapan.findViewById(R.id.tvDG)).getText().toString());
    }

    @Test
    public void scorerOpensThePlayerWithStatsAndRounds() {
        Tournament t = openTournament();
        tap(((RecyclerView) t.findViewById(R.id.newlist)).getChildAt(2), "Burgos");
        // The player screen is built from the intent that tapping the scorer started.
        DetalleJugador j = Robolectric.buildActivity(DetalleJugador.class, next(t, DetalleJugador.class)).setup().get();
        assertEquals("9 - Rafael Burgos", text(j, R.id.tvNombreJugador));
        assertEquals("CD FAS", text(j, R.id.tvEquipo));
        ListView rounds = j.findViewById(R.id.list);
        waitUntil(() -> rounds.getAdapter() != null);
        // He played round 1 only, from the start until he was replaced at minute 60, and scored.
        assertEquals("Delantero", text(j, R.id.t_posjug));
        // One match played and one goal, with 60 minutes because he started and was replaced at
        // minute 60.
        assertEquals("1", text(j, R.id.tvPartidos));
        assertEquals("1", text(j, R.id.t_golesjug));
        assertEquals("60", text(j, R.id.t_minplayedjug));
        assertEquals(1, rounds.getAdapter().getCount());
        View row = rounds.getAdapter().getView(0, null, rounds);
        assertEquals("CD Águila", ((TextView) row.findViewById(R.id.tvRival)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvGA)).getText().toString());
        // The activity title begins with the player-detail label.
        assertTrue(j.getTitle().toString().startsWith("Detalle del Jugador"));
    }
}
