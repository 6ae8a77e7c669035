/*
 * Lists a match's incidents and lets the user share one of them as text. newInstance stores the
 * incident list both in a field and, serialized, in the arguments. onCreateView uses the field
 * when it is set and the argument otherwise, and binds an IncidenciasAdapter only when a list is
 * found. updateData can later swap in a new list. onItemClick turns the tapped incident into a
 * line of text chosen by its type code and hands it to the system share chooser.
 */
package com.garrilin.tcsgo.torneos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyFragment;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartidoIncidenciasFragment extends MyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ProgressDialog m_ProgressDialog;
    IncidenciasAdapter m_adapter;
    ListView list;

    JSONParser jParser = new JSONParser();
    JSONArray resultadostabla = null;
    JSONArray resultadosPartido = null;

    /**
     * Starts at 0 and is overwritten from the arguments in onCreateView.
     */
    int partido = 0;

    /**
     * Stores text under "msg" and the match id under "partido". The list goes under "resultados".
     */
    public static PartidoIncidenciasFragment newInstance(String text, int partido, ArrayList<Incidencia> resultados) {

        PartidoIncidenciasFragment f = new PartidoIncidenciasFragment();
        // The incident list is held in a field and in the Bundle, so a fragment the system
        // recreates from its arguments alone gets it back in onCreateView.
        f.m_resultados = resultados;
        Bundle b = new Bundle();
        b.putString("msg", text);
        b.putInt("partido", partido);
        // ArrayList is Serializable, but for the arguments to be saved the Incidencia items must
        // be Serializable too.
        b.putSerializable("resultados", resultados);
        f.setArguments(b);

        return f;
    }

    /**
     * The list on screen. onItemClick indexes it by row position, so it must be the same list the
     * adapter shows.
     */
    ArrayList<Incidencia> m_resultados;
    private Partido mpartido = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.incidencias_incidencias_fragment, container, false);

        partido = getArguments().getInt("partido", 0);
        // A fresh instance that the system recreates has a null field, so the list comes back from
        // the arguments.
        if (m_resultados == null) m_resultados = (ArrayList<Incidencia>) getArguments().getSerializable("resultados");

        // Without a list, the ListView gets no adapter and no click listener, and it stays empty.
        if(m_resultados!=null){
            list = (ListView) view.findViewById(R.id.list);
            list.setOnItemClickListener(this);
            m_adapter = new IncidenciasAdapter(getActivity(), R.layout.incidencia, m_resultados);
            list.setAdapter(m_adapter);

            m_adapter.notifyDataSetChanged();
        }

        return view;
    }

    private void getIncidencias(int partido){
        try {
            m_resultados = new ArrayList<Incidencia>();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("partido", Integer.toString(partido));

                params.put("model", Utils.getDeviceNameStat());

                JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "incidenciasv3.php", "GET", params);

                try {
                    if (json.getInt("success") == 1) {
                        resultadostabla = json.getJSONArray("resultados");
                        for (int i = 0; i < resultadostabla.length(); i++) {
                            JSONObject c = resultadostabla.getJSONObject(i);
                            Incidencia tmp = new Incidencia(c.getString("tipo"), c.getString("detalle"), c.getString("minuto"), c.getString("local"), c.getString("equipo"), c.getString("jugador"), c.getString("sustituto"), c.getInt("idjugador"), c.getInt("idsustituto"),c.getString("nombreequipo"));
                            m_resultados.add(tmp);
                        }
                    }

                    int successMarcador = json.getInt("successMarcador");
                    Log.d("Incidencias", Integer.toString(successMarcador));

                    if(successMarcador == 1){
                        resultadosPartido = json.getJSONArray("resultadosPartido");
                        if(resultadosPartido.length() == 1){
                            JSONObject c = resultadosPartido.getJSONObject(0);

                            Date partido_start = null;
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                partido_start = formatter.parse(c.getString("fecha"));
                            } catch (ParseException ex){

                            }

                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().runOnUiThread(returnRes);
    }

    /**
     * Requires onCreateView to have run already, because list is set there. The list gets a new
     * adapter over the new incidents.
     */
    public void updateData(ArrayList<Incidencia> resultados){
        this.m_resultados = resultados;
        m_adapter = new IncidenciasAdapter(getActivity(), R.layout.incidencia, m_resultados);
        // A new adapter is created rather than the old one being refilled, so the list and
        // m_resultados keep pointing at the same data.
        list.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
    }

    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View  view, int position, long id){
        // Every text starts empty.
        String textoGol = "", textoAma = "", textoRoj = "", textoSub = "", textoPos = "", textoOff = "",
                textoFal = "", textoPns = "", textoPnf = "", textoLes = "", textoAut = "", textoIncidencia = "";
        // position is the tapped row, which is valid because the adapter shows this same list.
        Incidencia incidencia = m_resultados.get(position);

        // Each later line keeps the previous result unless the type matches its own code,
        // case-insensitively. textoIncidencia therefore ends up as the text for whichever of GOL,
        // AMA, ROJ, SUB, POS, OFF, FAL, PNS, PNF, LES, AUT or OTH matches, and "" for any other
        // type. For example, type "gol" at minute 12 gives "Min.12 - " followed by inc_gol
        // formatted with the player.
        textoGol = incidencia.getTipo().equalsIgnoreCase("GOL")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_gol, incidencia.getJugador()):"";

        textoAma = incidencia.getTipo().equalsIgnoreCase("AMA")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_ama, incidencia.getJugador()):textoGol;
        textoRoj = incidencia.getTipo().equalsIgnoreCase("ROJ")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_roj, incidencia.getJugador()):textoAma;
        // SUB is the only type formatted with two values: the player and the substitute.
        textoSub = incidencia.getTipo().equalsIgnoreCase("SUB")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_sub, incidencia.getJugador(), incidencia.getSustituto()):textoRoj;
        textoPos = incidencia.getTipo().equalsIgnoreCase("POS")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_pos, incidencia.getJugador()):textoSub;
        textoOff = incidencia.getTipo().equalsIgnoreCase("OFF")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_off, incidencia.getJugador()):textoPos;
        textoFal = incidencia.getTipo().equalsIgnoreCase("FAL")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_fal, incidencia.getJugador()):textoOff;
        textoPns = incidencia.getTipo().equalsIgnoreCase("PNS")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_pns, incidencia.getJugador()):textoFal;
        textoPnf = incidencia.getTipo().equalsIgnoreCase("PNF")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_pnf, incidencia.getJugador()):textoPns;
        textoLes = incidencia.getTipo().equalsIgnoreCase("LES")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_les, incidencia.getJugador()):textoPnf;
        textoAut = incidencia.getTipo().equalsIgnoreCase("AUT")?"Min." + incidencia.getMinuto() + " - " + getString(R.string.inc_aut, incidencia.getJugador()):textoLes;
        // OTH uses the incident's own text instead of a string resource.
        textoIncidencia = incidencia.getTipo().equalsIgnoreCase("OTH")?"Min." + incidencia.getMinuto() + " - " + incidencia.getTexto():textoAut;

        // the match score is only appended when the match data is known
        String textoCompartir = "RT @exampleuser " + textoIncidencia + "// " + (mpartido != null ? mpartido.getLocal() + " " + mpartido.getGolesLocal() + "-" + mpartido.getGolesVisitante() + " " + mpartido.getVisitante() : "");

        // With goals 2 and 1, the text after the incident and "// " reads: local value, space,
        // 2-1, space, visiting value.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, textoCompartir);

        // The chooser opens every time, with the title Compartir, rather than going straight to a
        // default app.
        startActivity(Intent.createChooser(share, "Compartir"));
    }
    /**
     * Clicks delivered to this listener do nothing.
     */
    public void onClick(View view) {
    }
}
