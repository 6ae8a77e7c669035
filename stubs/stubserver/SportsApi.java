// Stands in for the app's sports server: tournament home, a group's table, match incidents and
// line-ups, a player's figures, and the team logo / player photo images. Every answer is worked
// out from the "sports" seed data (stubs/stubserver/seed/sports.json): scores, standings and
// statistics come from each match's line-ups and incidents.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SportsApi {

    static void register(StubServer s) {
        s.route("api/deportes/home", req -> home(s, req.param("torneo")));
        s.route("api/deportes/posiciones", req -> grupo(s, req.param("torneo"), req.param("grupo")));
        s.route("api/deportes/getincidencias", req -> incidencias(s, req.param("partido")));
        s.route("api/deportes/rendimiento", req -> rendimiento(s, req.param("jugador"), req.param("torneo")));
        s.route("lineups.php", req -> lineups(s, req.param("partido")));
        // Team logos and player photos.
        s.images("api/deportes/teamlogo/");
        s.images("api/deportes/getphoto/");
        s.images("teams/hires/");
    }

    private static JSONObject sports(StubServer s) throws JSONException {
        return s.state.getJSONObject("sports");
    }

    private static JSONObject fail() throws JSONException {
        return new JSONObject().put("success", 0);
    }

    private static JSONObject partido(StubServer s, String id) throws JSONException {
        JSONArray partidos = sports(s).getJSONArray("partidos");
        for (int i = 0; i < partidos.length(); i++) {
            JSONObject p = partidos.getJSONObject(i);
            if (String.valueOf(p.getInt("id_partido")).equals(id)) return p;
        }
        return null;
    }

    /** The matches of a tournament, or of all tournaments when it is not given or not known. */
    private static List<JSONObject> partidos(StubServer s, String torneo) throws JSONException {
        boolean all = torneo == null || !sports(s).getJSONObject("torneos").has(torneo);
        JSONArray partidos = sports(s).getJSONArray("partidos");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < partidos.length(); i++) {
            JSONObject p = partidos.getJSONObject(i);
            if (all || p.getString("torneo").equals(torneo)) out.add(p);
        }
        return out;
    }

    private static String equipoDe(StubServer s, int jugador) throws JSONException {
        JSONObject j = sports(s).getJSONObject("jugadores").optJSONObject(String.valueOf(jugador));
        return j == null ? "" : j.getString("equipo");
    }

    private static String nombreEquipo(StubServer s, String equipo) throws JSONException {
        JSONObject e = sports(s).getJSONObject("equipos").optJSONObject(equipo);
        return e == null ? "" : e.getString("nombre");
    }

    private static String nombreJugador(StubServer s, int jugador) throws JSONException {
        JSONObject j = sports(s).getJSONObject("jugadores").optJSONObject(String.valueOf(jugador));
        return j == null ? "" : j.getString("nombre") + " " + j.getString("apellido");
    }

    /** Goals of a team in a match: its players' goals plus the rival's own goals. */
    private static int goles(StubServer s, JSONObject p, String equipo) throws JSONException {
        int goles = 0;
        JSONArray inc = p.getJSONArray("incidencias");
        for (int i = 0; i < inc.length(); i++) {
            JSONObject c = inc.getJSONObject(i);
            boolean suyo = equipoDe(s, c.getInt("jugador1")).equals(equipo);
            if (c.getString("tipo").equals("GOL") && suyo || c.getString("tipo").equals("AUT") && !suyo) goles++;
        }
        return goles;
    }

    /** How many incidents of a type name the player as jugador1 (or as jugador2 when segundo). */
    private static int cuenta(JSONObject p, String tipo, int jugador, boolean segundo) throws JSONException {
        int n = 0;
        JSONArray inc = p.getJSONArray("incidencias");
        for (int i = 0; i < inc.length(); i++) {
            JSONObject c = inc.getJSONObject(i);
            if (c.getString("tipo").equals(tipo) && c.getInt(segundo ? "jugador2" : "jugador1") == jugador) n++;
        }
        return n;
    }

    /** The player's line-up entry in a match, or null when he did not play it. */
    private static JSONObject alineado(JSONObject p, int jugador) throws JSONException {
        for (String lado : new String[]{"alineacion_local", "alineacion_visitante"}) {
            JSONArray a = p.getJSONArray(lado);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("id_jugador") == jugador) return a.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject jugador(StubServer s, int id) throws JSONException {
        JSONObject j = sports(s).getJSONObject("jugadores").getJSONObject(String.valueOf(id));
        return new JSONObject()
                .put("id_jugador", id)
                .put("dorsal", j.getInt("dorsal"))
                .put("posicion_jugador", j.getInt("posicion"))
                .put("nombre_jugador", j.getString("nombre"))
                .put("apellido_jugador", j.getString("apellido"))
                .put("sobrenombre_jugador", j.getString("sobrenombre"))
                .put("id_equipo", j.getString("equipo"))
                .put("nacionalidad_jugador", j.getString("nacionalidad"))
                .put("equipo_nombre", nombreEquipo(s, j.getString("equipo")));
    }

    private static JSONObject home(StubServer s, String torneo) throws JSONException {
        JSONObject t = torneo == null ? null : sports(s).getJSONObject("torneos").optJSONObject(torneo);
        if (t == null) return fail();
        List<JSONObject> partidos = partidos(s, torneo);

        JSONArray resultados = new JSONArray();
        Map<Integer, int[]> goleadores = new LinkedHashMap<>();
        for (JSONObject p : partidos) {
            String local = p.getString("local"), visitante = p.getString("visitante");
            int gl = goles(s, p, local), gv = goles(s, p, visitante);
            JSONObject r = new JSONObject(p.toString());
            r.remove("torneo");
            r.remove("alineacion_local");
            r.remove("alineacion_visitante");
            r.remove("incidencias");
            resultados.put(r.put("nombre_local", nombreEquipo(s, local)).put("nombre_visitante", nombreEquipo(s, visitante))
                    .put("goles_local", gl).put("goles_visitante", gv));

            // Scorers: goals and matches played.
            for (String lado : new String[]{"alineacion_local", "alineacion_visitante"}) {
                JSONArray a = p.getJSONArray(lado);
                for (int i = 0; i < a.length(); i++) {
                    int id = a.getJSONObject(i).getInt("id_jugador");
                    int[] g = goleadores.computeIfAbsent(id, x -> new int[2]);
                    g[0] += cuenta(p, "GOL", id, false);
                    g[1]++;
                }
            }
        }

        List<Map.Entry<Integer, int[]>> tops = new ArrayList<>();
        for (Map.Entry<Integer, int[]> g : goleadores.entrySet()) {
            if (g.getValue()[0] > 0) tops.add(g);
        }
        tops.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        JSONArray jsonGoleadores = new JSONArray();
        for (Map.Entry<Integer, int[]> g : tops) {
            jsonGoleadores.put(jugador(s, g.getKey()).put("valor", g.getValue()[0]).put("partidos", g.getValue()[1]));
        }

        return new JSONObject().put("success", 1)
                .put("general", new JSONObject().put("torneo_nombre", t.getString("nombre")).put("torneo_cover", t.getString("cover")))
                .put("banners", t.getJSONArray("banners"))
                .put("resultados", resultados)
                .put("posiciones", posiciones(s, partidos))
                .put("goleadores", jsonGoleadores);
    }

    /** One group's table, as the tournament home gives it. */
    private static JSONObject grupo(StubServer s, String torneo, String grupo) throws JSONException {
        if (torneo == null || !sports(s).getJSONObject("torneos").has(torneo)) return fail();
        JSONArray posiciones = posiciones(s, partidos(s, torneo));
        for (int i = 0; i < posiciones.length(); i++) {
            JSONObject tabla = posiciones.getJSONObject(i);
            if (tabla.getString("grupo").equals(grupo)) return new JSONObject().put("success", 1).put("tabla", tabla.getJSONArray("tabla"));
        }
        return fail();
    }

    /** Each group's standings, by points and then goal difference; only finished matches count. */
    private static JSONArray posiciones(StubServer s, List<JSONObject> partidos) throws JSONException {
        // Rows: pts, pj, pg, pe, pp, gf, gc.
        Map<String, Map<String, int[]>> grupos = new LinkedHashMap<>();
        for (JSONObject p : partidos) {
            String local = p.getString("local"), visitante = p.getString("visitante");
            Map<String, int[]> grupo = grupos.computeIfAbsent(p.getString("grupo_nombre"), g -> new LinkedHashMap<>());
            int[] fl = grupo.computeIfAbsent(local, e -> new int[7]);
            int[] fv = grupo.computeIfAbsent(visitante, e -> new int[7]);
            if (p.getInt("estado") == 1) {
                int gl = goles(s, p, local), gv = goles(s, p, visitante);
                suma(fl, gl, gv);
                suma(fv, gv, gl);
            }
        }
        JSONArray posiciones = new JSONArray();
        for (Map.Entry<String, Map<String, int[]>> grupo : grupos.entrySet()) {
            List<Map.Entry<String, int[]>> filas = new ArrayList<>(grupo.getValue().entrySet());
            filas.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
                    : (b.getValue()[5] - b.getValue()[6]) - (a.getValue()[5] - a.getValue()[6]));
            JSONArray tabla = new JSONArray();
            for (Map.Entry<String, int[]> f : filas) {
                int[] v = f.getValue();
                tabla.put(new JSONObject().put("posicion", tabla.length() + 1).put("equipo_id", f.getKey())
                        .put("equipo_nombre", nombreEquipo(s, f.getKey())).put("pts", v[0]).put("pj", v[1])
                        .put("pg", v[2]).put("pe", v[3]).put("pp", v[4]).put("gf", v[5]).put("gc", v[6]));
            }
            posiciones.put(new JSONObject().put("grupo", grupo.getKey()).put("tabla", tabla));
        }
        return posiciones;
    }

    private static void suma(int[] fila, int favor, int contra) {
        fila[1]++;
        fila[favor > contra ? 2 : favor == contra ? 3 : 4]++;
        fila[0] += favor > contra ? 3 : favor == contra ? 1 : 0;
        fila[5] += favor;
        fila[6] += contra;
    }

    private static JSONObject incidencias(StubServer s, String partido) throws JSONException {
        JSONObject p = partido(s, partido);
        if (p == null) return fail();
        JSONArray incidencias = new JSONArray();
        JSONArray inc = p.getJSONArray("incidencias");
        for (int i = 0; i < inc.length(); i++) {
            JSONObject c = inc.getJSONObject(i);
            String equipo = equipoDe(s, c.getInt("jugador1"));
            incidencias.put(new JSONObject()
                    .put("tipo_incidencia", c.getString("tipo"))
                    .put("descripcion_incidencia", c.getString("descripcion"))
                    .put("minuto_incidencia", c.getInt("minuto"))
                    .put("equipo_incidencia", equipo)
                    .put("equipo_nombre", nombreEquipo(s, equipo))
                    .put("jugador1", c.getInt("jugador1"))
                    .put("jugador2", c.getInt("jugador2"))
                    .put("jugador1_nombre", nombreJugador(s, c.getInt("jugador1")))
                    .put("jugador2_nombre", nombreJugador(s, c.getInt("jugador2"))));
        }
        JSONObject data = new JSONObject().put("incidencias", incidencias)
                .put("lineUpA", lineUp(s, p, "alineacion_local"))
                .put("lineUpB", lineUp(s, p, "alineacion_visitante"));
        return new JSONObject().put("success", 1).put("incidencias", data);
    }

    private static JSONArray lineUp(StubServer s, JSONObject p, String lado) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray a = p.getJSONArray(lado);
        for (int i = 0; i < a.length(); i++) {
            JSONObject e = a.getJSONObject(i);
            int id = e.getInt("id_jugador");
            out.put(jugador(s, id)
                    .put("goals", cuenta(p, "GOL", id, false))
                    .put("assists", cuenta(p, "GOL", id, true))
                    .put("yellow_cards", cuenta(p, "AMA", id, false))
                    .put("red_cards", cuenta(p, "ROJ", id, false))
                    .put("start_minute", e.getInt("start_minute"))
                    .put("end_minute", e.getInt("end_minute")));
        }
        return out;
    }

    private static JSONObject rendimiento(StubServer s, String jugador, String torneo) throws JSONException {
        int id;
        try {
            id = Integer.parseInt(jugador);
        } catch (NumberFormatException e) {
            return fail();
        }
        if (!sports(s).getJSONObject("jugadores").has(String.valueOf(id))) return fail();
        String equipo = equipoDe(s, id);
        int goles = 0, asistencias = 0, minutos = 0, amarillas = 0, rojas = 0, partidos = 0;
        JSONArray activity = new JSONArray();
        for (JSONObject p : partidos(s, torneo)) {
            JSONObject e = alineado(p, id);
            if (e == null) continue;
            String rival = p.getString("local").equals(equipo) ? p.getString("visitante") : p.getString("local");
            JSONObject a = new JSONObject()
                    .put("jornada", p.getInt("jornada_id"))
                    .put("rival", nombreEquipo(s, rival))
                    .put("min", e.getInt("end_minute") - e.getInt("start_minute"))
                    .put("ga", cuenta(p, "GOL", id, false))
                    .put("as", cuenta(p, "GOL", id, true))
                    .put("ta", cuenta(p, "AMA", id, false))
                    .put("tr", cuenta(p, "ROJ", id, false))
                    .put("gc", cuenta(p, "AUT", id, false))
                    .put("pa", cuenta(p, "PNS", id, false))
                    .put("pf", cuenta(p, "PNF", id, false));
            activity.put(a);
            partidos++;
            minutos += a.getInt("min");
            goles += a.getInt("ga");
            asistencias += a.getInt("as");
            amarillas += a.getInt("ta");
            rojas += a.getInt("tr");
        }
        JSONObject row = jugador(s, id).put("goles", goles).put("asistencias", asistencias).put("minutos", minutos)
                .put("amonestaciones", amarillas).put("expulsiones", rojas).put("partidos", partidos);
        return new JSONObject().put("success", 1).put("jugadores", new JSONArray().put(row)).put("activity", activity);
    }

    private static JSONObject lineups(StubServer s, String partido) throws JSONException {
        JSONObject p = partido(s, partido);
        if (p == null) return fail();
        JSONObject equipos = sports(s).getJSONObject("equipos");
        return new JSONObject().put("success", 1)
                .put("local", new JSONArray().put(new JSONObject().put("eq", equipos.getJSONObject(p.getString("local")).getString("eq"))))
                .put("visitante", new JSONArray().put(new JSONObject().put("eq", equipos.getJSONObject(p.getString("visitante")).getString("eq"))));
    }
}
