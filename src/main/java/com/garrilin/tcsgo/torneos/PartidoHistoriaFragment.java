/*
 * Loads a match's history from the backend into a ListView while a modal progress dialog is shown.
 * onCreateView binds a ResultadoTabla adapter over an empty Partido list, reads the match id from
 * the arguments, starts a worker thread that runs getResultadosTabla, and then shows the dialog.
 * The worker sends a GET with the id and the device model, then walks the returned "partidos"
 * array while tracking where each matchday begins. When it finishes, it posts returnRes, or
 * returnError on any failure, to the main thread; both dismiss the dialog. Nothing is posted if
 * the fragment is no longer attached to an activity.
 */
package com.garrilin.tcsgo.torneos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyFragment;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResultadoTabla;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartidoHistoriaFragment extends MyFragment implements AdapterView.OnItemClickListener {

    /**
     * Stores text under "msg" and the match id under "partido". onCreateView reads only "partido".
     */
    public static PartidoHistoriaFragment newInstance(String text, int partido) {
        PartidoHistoriaFragment f = new PartidoHistoriaFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        b.putInt("partido", partido);
        f.setArguments(b);

        return f;
    }

    ProgressDialog m_ProgressDialog;
    ResultadoTabla m_adapter;
    ListView list;
    ArrayList<Partido> m_resultados;

    JSONArray resultadostabla = null;
    JSONParser jParser = new JSONParser();

    int partido;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.incidencias_historia_fragment, container, false);
        list = (ListView) view.findViewById(R.id.list);

        m_resultados = new ArrayList<Partido>();

        // The list view gets an adapter over the empty list before any request runs.
        this.m_adapter = new ResultadoTabla(view.getContext(), m_resultados);
        list.setAdapter(this.m_adapter);

        list.setOnItemClickListener(this);

        // Defaults to 0 when the argument is absent.
        partido = getArguments().getInt("partido", 0);

        Runnable viewResultadosPartidos = new Runnable(){
            @Override
            public void run() {
                getResultadosTabla(partido);
            }
        };
        // The request runs on this named worker thread, off the main thread.
        Thread thread =  new Thread(null, viewResultadosPartidos, "MagentoBackground");
        thread.start();
        // The thread starts before the dialog is shown, but its results are posted to the main
        // thread. The main thread is busy until this method returns, so m_ProgressDialog is always
        // set before either runnable dismisses it.
        m_ProgressDialog = ProgressDialog.show(getActivity(), "Por favor espere...", "Descargando informaci\u00f3n...", true);

        return view;
    }


    private void getResultadosTabla(int partidoid){
        try {
            m_adapter.clear();
            // m_resultados is replaced by a new empty list, so returnRes sees only what this
            // request adds.
            m_resultados = new ArrayList<Partido>();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("partido", Integer.toString(partidoid));

            // The device model is sent with every request, next to the match id.
            params.put("model", Utils.getDeviceNameStat());

            // A GET request. For example, match 42 sends partido=42 plus the model.
            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "historiapartido.php", "GET", params);
            try {
                if (json.getInt("success") == 1) {
                    resultadostabla = json.getJSONArray("partidos");
                    String old_jornada = "";
                    for (int i = 0; i < resultadostabla.length(); i++) {
                        JSONObject c = resultadostabla.getJSONObject(i);
                        Boolean nuevaJornada = false;

                        // nuevaJornada marks the first row of each run of equal nombre_jornada
                        // values. For example, J1, J1, J2 gives true, false, true. Rows are assumed
                        // to arrive grouped by matchday.
                        if (!c.getString("nombre_jornada").equalsIgnoreCase(old_jornada))
                            nuevaJornada = true;
                        else
                            nuevaJornada = false;

                        // Remembered so the next row can be compared with it.
                        old_jornada = c.getString("nombre_jornada");
                    }
                    // getActivity returns null once the fragment is detached, so posting is
                    // skipped after the user leaves.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(returnRes);
                } else {
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(returnError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(returnError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(returnError);
        }
    }

    /**
     * Every failure path ends here: a success flag other than 1, a JSON error, or any other
     * exception. The dialog is dismissed and a toast is shown. Nothing is posted once the user has
     * left the screen.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            m_ProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Error conectando al servidor", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Always dismisses the dialog. A new adapter is bound only when the list holds at least one
     * item; otherwise the existing adapter is just notified.
     */
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            if(m_resultados != null && m_resultados.size() > 0) {
                m_adapter = new ResultadoTabla(getActivity(), m_resultados);
                list.setAdapter(m_adapter);
            }
            m_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
        }
    };

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View  view, int position, long id) {
    }
}
