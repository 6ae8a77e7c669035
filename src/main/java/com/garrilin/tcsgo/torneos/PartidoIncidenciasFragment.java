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

/**
 * Lists the match incidents handed in by the activity. Tapping one shares a one-line text summary
 * through the system share sheet.
 */
public class PartidoIncidenciasFragment extends MyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ProgressDialog m_ProgressDialog;
    IncidenciasAdapter m_adapter;
    ListView list;

    JSONParser jParser = new JSONParser();
    JSONArray resultadostabla = null;
    JSONArray resultadosPartido = null;

    int partido = 0;

    public static PartidoIncidenciasFragment newInstance(String text, int partido, ArrayList<Incidencia> resultados) {

        PartidoIncidenciasFragment f = new PartidoIncidenciasFragment();
        // The incident list is held in a field and in the Bundle, so a fragment the system
        // recreates from its arguments alone gets it back in onCreateView.
        f.m_resultados = resultados;
        Bundle b = new Bundle();
        b.putString("msg", text);
        b.putInt("partido", partido);
        b.putSerializable("resultados", resultados);
        f.setArguments(b);

        return f;
    }

    ArrayList<Incidencia> m_resultados;
    private Partido mpartido = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.incidencias_incidencias_fragment, container, false);

        partido = getArguments().getInt("partido", 0);
        if (m_resultados == null) m_resultados = (ArrayList<Incidencia>) getArguments().getSerializable("resultados");

        // Without a list there is no adapter and no click listener, so the page stays empty.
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

                    // The score block is read only when successMarcador is 1 and exactly one row
                    // comes back.
                    if(successMarcador == 1){
                        resultadosPartido = json.getJSONArray("resultadosPartido");
                        if(resultadosPartido.length() == 1){
                            JSONObject c = resultadosPartido.getJSONObject(0);

                            Date currentTime = new Date();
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
        String str1 = "", str2 = "", str3 = "", str4 = "", str5 = "", str6 = "", str7 = "",
                str8 = "", str9 = "", str10 = "", str11 = "", str14 = "";
        // position indexes m_resultados directly, so the adapter must show the list in the same
        // order.
        Incidencia tmpNewsItem = m_resultados.get(position);

        // The chained ternaries each keep the previous text unless tipo matches their code,
        // compared case-insensitively. The codes are distinct, so the final text belongs to the
        // one matching code, or stays "" for an unknown code. For example, "sub" yields
        // "Min.<minute> - " followed by inc_sub with player and substitute.
        str1 = tmpNewsItem.getTipo().equalsIgnoreCase("GOL")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_gol, tmpNewsItem.getJugador()):"";

        str2 = tmpNewsItem.getTipo().equalsIgnoreCase("AMA")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_ama, tmpNewsItem.getJugador()):str1;
        str3 = tmpNewsItem.getTipo().equalsIgnoreCase("ROJ")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_roj, tmpNewsItem.getJugador()):str2;
        str4 = tmpNewsItem.getTipo().equalsIgnoreCase("SUB")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_sub, tmpNewsItem.getJugador(), tmpNewsItem.getSustituto()):str3;
        str5 = tmpNewsItem.getTipo().equalsIgnoreCase("POS")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_pos, tmpNewsItem.getJugador()):str4;
        str6 = tmpNewsItem.getTipo().equalsIgnoreCase("OFF")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_off, tmpNewsItem.getJugador()):str5;
        str7 = tmpNewsItem.getTipo().equalsIgnoreCase("FAL")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_fal, tmpNewsItem.getJugador()):str6;
        str8 = tmpNewsItem.getTipo().equalsIgnoreCase("PNS")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_pns, tmpNewsItem.getJugador()):str7;
        str9 = tmpNewsItem.getTipo().equalsIgnoreCase("PNF")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_pnf, tmpNewsItem.getJugador()):str8;
        str10 = tmpNewsItem.getTipo().equalsIgnoreCase("LES")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_les, tmpNewsItem.getJugador()):str9;
        str11 = tmpNewsItem.getTipo().equalsIgnoreCase("AUT")?"Min." + tmpNewsItem.getMinuto() + " - " + getString(R.string.inc_aut, tmpNewsItem.getJugador()):str10;
        // OTH uses the incident's free text instead of a string resource.
        str14 = tmpNewsItem.getTipo().equalsIgnoreCase("OTH")?"Min." + tmpNewsItem.getMinuto() + " - " + tmpNewsItem.getTexto():str11;

        // the match score is only appended when the match data is known
        String str = "RT @exampleuser " + str14 + "// " + (mpartido != null ? mpartido.getLocal() + " " + mpartido.getGolesLocal() + "-" + mpartido.getGolesVisitante() + " " + mpartido.getVisitante() : "");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, str);

        // The chooser asks the user for a target app every time instead of reusing a default.
        startActivity(Intent.createChooser(share, "Compartir"));
    }
    public void onClick(View view) {
    }
}
