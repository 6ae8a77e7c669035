/*
 * Shows one player's profile and round-by-round record within a tournament. onCreate fills the
 * header straight from the Jugador passed in the intent and starts a worker thread that calls
 * getDetalles. getDetalles posts the ids to the rendimiento endpoint and rebuilds the jugador
 * field from the response. It also refills the data list that the adapter already wraps. Whether
 * or not the request worked, it then posts returnRes to the UI thread. returnRes binds the list
 * and writes the totals only when jugador was set, so after a failure the header shows and the
 * totals stay empty.
 */
package com.garrilin.tcsgo.torneos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.ExpandableHeightListView;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MLRoundedImageView;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleJugador extends MyAppCompatActivity {
    Runnable runGetDetalles = null;
    private ProgressDialog m_ProgressDialog = null;
    private Jugador jugador = null;
    private String torneo = "";
    TextView t_nombre;
    /**
     * The request uses this int extra, while the header photo uses the id inside the serialized
     * Jugador, so callers must send matching values.
     */
    int idJugador = 0;
    JSONParser jParser = new JSONParser();
    JSONArray resultadostabla = null;
    ActivityAdapter adapter;
    ExpandableHeightListView list;
    ArrayList<ActuacionJugador> data;
    Jugador j=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_player);
        Intent intent = this.getIntent();
        idJugador = intent.getIntExtra("idJugador", 0);
        torneo = intent.getStringExtra("torneo");
        // The jugador extra is required because every header line below dereferences j.
        j=(Jugador) intent.getSerializableExtra("jugador");
        MLRoundedImageView imImg=(MLRoundedImageView)findViewById(R.id.iv_player);
        ImageLoader.DisplayImage(this,Utils.API_BASE+"api/deportes/getphoto/"+Integer.toString(j.getIdJugador()),imImg);
        t_nombre = (TextView)findViewById(R.id.tvNombreJugador);
        t_nombre.setTypeface(AppTCSGo.font);
        TextView tvEquipo=(TextView)findViewById(R.id.tvEquipo);
        ImageView ivLogo=(ImageView)findViewById(R.id.iv_logoequipo);
        ImageView ivBandera=(ImageView)findViewById(R.id.ivNacionalidad);
        TextView tvNacionalidad=(TextView)findViewById(R.id.tvNacText);
        setTitle("Detalle del Jugador:");
        t_nombre.setText(Integer.toString(j.getNumero())+" - "+j.getNombre() + " " + j.getApellido());
        tvEquipo.setText(j.getNombreEquipo());
        // The team logo is requested with a w value of 64.
        ImageLoader.DisplayImage(this,Utils.API_BASE+"api/deportes/teamlogo/"+j.getEquipo()+"?w=64",ivLogo);
        tvNacionalidad.setText(j.getNacionalidad());
        ImageLoader.DisplayImage(this,"https://media.example/mediafiles/banderas/"+j.getNacionalidad()+".webp",ivBandera);
        data = new ArrayList<ActuacionJugador>();
        // The adapter wraps the same list that getDetalles later clears and fills, so it shows the
        // new rows once it is notified.
        adapter = new ActivityAdapter(this, data);
        list = findViewById(R.id.list);
        runGetDetalles = new Runnable() {
            @Override
            public void run() {
                getDetalles(idJugador);
            }
        };
        // Network work runs off the main thread; the string argument only names the thread.
        Thread thread = new Thread(null, runGetDetalles, "MagentoBackground");
        thread.start();
    }

    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            // jugador stays null if the request failed or returned no rows, and in that case none
            // of this block runs.
            if (jugador != null) {
                if (data!=null) {
                    // The adapter is attached here rather than in onCreate, so the list stays
                    // empty until the data has arrived.
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                TextView t_amo = (TextView) findViewById(R.id.t_amojug);
                TextView t_exp = (TextView) findViewById(R.id.t_expjug);
                TextView t_goles=(TextView)findViewById(R.id.t_golesjug);
                TextView t_asist=(TextView)findViewById(R.id.t_assistjug);
                TextView t_min=(TextView)findViewById(R.id.t_minplayedjug);
                TextView t_pos=(TextView)findViewById(R.id.t_posjug);
                TextView t_partidos=(TextView)findViewById(R.id.tvPartidos);
                int pos=jugador.getPosicion();
                // Codes 0 to 3 each pick a label; any other value leaves t_pos with its layout
                // text.
                switch (pos){
                    case 0:
                        t_pos.setText("Portero");
                        break;
                    case 1:
                        t_pos.setText("Defensa");
                        break;
                    case 2:
                        t_pos.setText("Volante");
                        break;
                    case 3:
                        t_pos.setText("Delantero");
                        break;
                }
                t_goles.setText(Integer.toString(jugador.getGoles()));
                t_asist.setText(Integer.toString(jugador.getAsistencias()));
                t_min.setText(Integer.toString(jugador.getMinutos()));
                t_exp.setText(Integer.toString(jugador.getExpulsiones()));
                t_amo.setText(Integer.toString(jugador.getAmonestaciones()));
                t_partidos.setText(Integer.toString(jugador.getPartidos()));
            }
        }
    };

    private void getDetalles(int idJugador) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The player id is sent twice, under p and under jugador, together with the tournament
            // key.
            params.put("p", Integer.toString(idJugador));
            params.put("torneo", torneo);
            params.put("jugador", Integer.toString(idJugador));
            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/deportes/rendimiento", "POST", params);
            JSONObject row = null;
            try {
                // Any value other than success 1 leaves jugador null and data unchanged.
                if (json.getInt("success") == 1) {
                    resultadostabla = json.getJSONArray("jugadores");
                    // Each row overwrites jugador, so with several rows the last one wins; an
                    // empty array leaves jugador null.
                    for (int x = 0; x < resultadostabla.length(); x++) {
                        row = resultadostabla.getJSONObject(x);
                        jugador = new Jugador(row.getInt("id_jugador"), row.getInt("dorsal"), row.getInt("posicion_jugador"), row.getString("nombre_jugador"), row.getString("apellido_jugador"), row.getString("sobrenombre_jugador"), row.getString("id_equipo"), row.getInt("goles"), row.getInt("asistencias"), row.getInt("minutos"), row.getInt("amonestaciones"), row.getInt("expulsiones"), row.getString("nacionalidad_jugador"), row.getString("equipo_nombre"), row.getInt("partidos"), "");
                    }
                    // The activity block has its own catch, so a missing or malformed activity
                    // array still lets the totals show. Rows added before a bad entry are kept
                    // because data was cleared first.
                    try{
                        JSONArray arr = json.getJSONArray("activity");
                        data.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject act = arr.getJSONObject(i);
                            ActuacionJugador a = new ActuacionJugador(act.getInt("jornada"), act.getString("rival"), act.getInt("min"), act.getInt("ga"), act.getInt("as"), act.getInt("ta"), act.getInt("tr"), act.getInt("gc"), act.getInt("pa"), act.getInt("pf"));
                            data.add(a);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after success and after every caught exception, so the UI step happens either
        // way.
        runOnUiThread(returnRes);
    }
}
