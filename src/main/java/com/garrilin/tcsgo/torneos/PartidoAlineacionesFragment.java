/*
 * Shows the lineups of both teams of one match on a drawn pitch, and lets the user tap a player to
 * open that player's detail screen. The match and both player lists come from the constructor or,
 * after the system recreates the fragment, from its arguments. onCreateView binds the views and
 * starts a background thread that runs getResultados, which asks lineups.php for the match and
 * stores each side's "eq" value in eql and eqv. It then posts returnRes to the UI thread, which
 * adds the team names and logos, one lineup_item per player and the pitch background. eql and eqv
 * are written on the background thread before returnRes is posted, and returnRes puts them into
 * every player photo URL.
 */
package com.garrilin.tcsgo.torneos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyFragment;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartidoAlineacionesFragment extends MyFragment implements
        View.OnClickListener {

    /**
     * Visitor value sent as the team parameter of each visitor photo URL; it stays empty until
     * getResultados reads the last "eq" of the "visitante" array.
     */
    String eqv = "";
    /**
     * Row containers by player position: ll_pl and ll_pv take position 0, ll_dl and ll_dv position
     * 1, ll_vl and ll_vv position 2, ll_fl and ll_fv position 3; names ending in l hold local
     * players and names ending in v hold visitor players.
     */
    LinearLayout ll_pl, ll_pv, ll_dl, ll_vl, ll_fl, ll_dv, ll_vv, ll_fv;
    TextView tvLocal, tvVisitante;
    /**
     * Local counterpart of eqv, read from the "local" array and used in the local photo URLs.
     */
    String eql = "";
    private ProgressDialog m_ProgressDialog = null;


    /**
     * Passed to ImageLoader for every logo and photo; after a recreation, onCreateView sets it
     * from getActivity.
     */
    protected Context mContext;

    JSONParser jParser = new JSONParser();
    /**
     * Reused for both arrays: it first holds "local", then "visitante".
     */
    JSONArray resultadostabla = null;
    int partido = 0;

    Partido mPartido;

    /**
     * Either list may be null or empty; returnRes then skips that side and draws the other.
     */
    ArrayList<Jugador> m_local;
    ArrayList<Jugador> m_visitante;

    /**
     * Receives the Cancha2D drawable as its background at the end of returnRes.
     */
    LinearLayout cancha;
    RelativeLayout rlCancha;
    ScrollView scrollView1;
    DisplayMetrics dm;

    /** The system recreates the fragment through this one; onCreateView reads the data back. */
    public PartidoAlineacionesFragment() {
    }

    /**
     * The match, id and both player lists are fixed here, and kept in the arguments too, so a
     * fragment the system recreates has them.
     */
    public PartidoAlineacionesFragment(Context context, int idPartid,
                                       Partido part, ArrayList<Jugador> local, ArrayList<Jugador> visitante) {
        mContext = context;
        partido = idPartid;
        mPartido = part;
        m_local=local;
        m_visitante=visitante;
        // The keys here must match the ones onCreateView reads back when m_local is null.
        Bundle b = new Bundle();
        b.putInt("partido", idPartid);
        b.putSerializable("mPartido", part);
        b.putSerializable("local", local);
        b.putSerializable("visitante", visitante);
        setArguments(b);
    }

    /**
     * Touches views, so it must run on the UI thread. getResultados posts it through
     * runOnUiThread even after a failure, unless the fragment has left its activity.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {

            // Each item's tag holds the player id as an Integer. Both lists are scanned for that
            // id, and the visitor list is scanned second, so if both lists hold the id the visitor
            // player is the one sent; when no player matches, only the id extra goes out.
            final View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            DetalleJugador.class);
                    intent.putExtra("idJugador", (Integer) v.getTag());
                    for (Jugador jug : m_local) if (jug.getIdJugador() == (Integer) v.getTag()) intent.putExtra("jugador", jug);
                    for (Jugador jug : m_visitante) if (jug.getIdJugador() == (Integer) v.getTag()) intent.putExtra("jugador", jug);
                    startActivity(intent);
                }
            };

            // A failure here only leaves out the names or logos; the player rows below are still
            // built.
            try {
                tvLocal.setText(mPartido.getNombreLocal());
                tvVisitante.setText(mPartido.getNombreVisitante());

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Each logo is a square one tenth of the screen width, so a 1080 px wide screen
                // gives 108 by 108 px.
                RelativeLayout.LayoutParams parLocal = new RelativeLayout.LayoutParams(metrics.widthPixels/10,metrics.widthPixels/10);
                RelativeLayout.LayoutParams parVisitante = new RelativeLayout.LayoutParams(metrics.widthPixels/10,metrics.widthPixels/10);
                ImageView ivLocal = new ImageView(getActivity());
                // The local logo sits below the local name; the visitor logo sits above the
                // visitor name, against the right edge.
                parLocal.addRule(RelativeLayout.BELOW, tvLocal.getId());
                ivLocal.setLayoutParams(parLocal);
                // The local logo comes from the teamlogo endpoint by team id, while the visitor
                // logo below comes from a PNG path under teams/hires.
                ImageLoader.DisplayImage(mContext, Utils.API_BASE+"api/deportes/teamlogo/" + mPartido.getLocal(), ivLocal);
                rlCancha.addView(ivLocal);
                ImageView ivVisitante = new ImageView(getActivity());
                parVisitante.addRule(RelativeLayout.ABOVE, tvVisitante.getId());
                parVisitante.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ivVisitante.setLayoutParams(parVisitante);
                ImageLoader.DisplayImage(mContext, Utils.API_BASE + "teams/hires/"+ mPartido.getVisitante()+".png", ivVisitante);
                rlCancha.addView(ivVisitante);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The visitor rows are filled before the local rows, each from a fresh lineup_item.
            if(m_visitante!=null){
                if(m_visitante.size()>0){
                    try {
                        for (int i = 0; i < m_visitante.size(); i++) {
                            final LayoutInflater inflater = getActivity()
                                    .getLayoutInflater();
                            // With a null parent, the layout attributes on lineup_item's root are
                            // not applied; each row's LinearLayout gives the item its layout
                            // params when the item is added.
                            final View item = inflater.inflate(
                                    R.layout.lineup_item, null);
                            TextView nombre = (TextView) item
                                    .findViewById(R.id.tvNombre);
                            nombre.setTypeface(AppTCSGo.font);
                            ImageView ivFoto = (ImageView) item
                                    .findViewById(R.id.ivFoto);

                            TextView tvNumero = (TextView) item
                                    .findViewById(R.id.tvNumero);
                            tvNumero.setTypeface(AppTCSGo.fontbold);
                            ImageView ivTarjeta = (ImageView) item
                                    .findViewById(R.id.ivTarjeta);

                            ImageView ivGol = (ImageView) item
                                    .findViewById(R.id.ivGol);

                            // itemClickListener reads this id back to find the player.
                            item.setTag(m_visitante.get(i).getIdJugador());
                            item.setOnClickListener(itemClickListener);


                            tvNumero.setText(Integer.toString(m_visitante.get(i).getNumero()));

                            // eqv was set by getResultados before it posted this runnable, so the
                            // URL ends with that value, or with an empty one if the request
                            // failed.
                            ImageLoader.DisplayImage(
                                    mContext,
                                    Utils.API_BASE+"api/deportes/getphoto/"
                                            + Integer.toString(m_visitante.get(i).getIdJugador())
                                            + "?team=" + eqv, ivFoto);

                            TextView tvTotalGoles = (TextView) item
                                    .findViewById(R.id.tvTotalGoles);


                            // The three checks are independent. The red card check runs after the
                            // yellow one, so a player with both shows the red icon. The goal icon
                            // appears for any goal, but the count text is set only from two goals
                            // up, so one goal shows just the icon.
                            if (m_visitante.get(i).getAmonestaciones() > 0) {
                                ivTarjeta.setVisibility(View.VISIBLE);
                                ivTarjeta.setImageResource(R.drawable.ico_ama);
                            } if (m_visitante.get(i).getExpulsiones() > 0) {
                                ivTarjeta.setVisibility(View.VISIBLE);
                                ivTarjeta.setImageResource(R.drawable.ico_roj);
                            }  if (m_visitante.get(i).getGoles() > 0) {
                                ivGol.setVisibility(View.VISIBLE);
                                if(m_visitante.get(i).getGoles()>1){
                                    tvTotalGoles.setText(Integer.toString(m_visitante.get(i).getGoles()));
                                }
                            }

                            nombre.setText(m_visitante.get(i).getNombre() + " " + m_visitante.get(i).getApellido());

                            // Position 0 goes to ll_pv and position 3 to ll_fv. Positions 1 and 2
                            // overflow into each other's row once their own row holds more than
                            // four items: a sixth defender finds five children in ll_dv and goes
                            // to ll_vv. Any other position value leaves the player out.
                            switch (m_visitante.get(i).getPosicion()) {
                                case 0:
                                    ll_pv.addView(item);
                                    break;
                                case 1:
                                    if (ll_dv.getChildCount() > 4) {
                                        ll_vv.addView(item);
                                    } else {
                                        ll_dv.addView(item);
                                    }
                                    break;
                                case 2:

                                    if (ll_vv.getChildCount() > 4) {
                                        ll_dv.addView(item);
                                    } else {
                                        ll_vv.addView(item);
                                    }
                                    break;
                                case 3:
                                    ll_fv.addView(item);
                                    break;
                                default:
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        // An exception stops the remaining visitor players, but the local side is
                        // still built below.
                        e.printStackTrace();
                    }
                }
            }

            // Same steps as the visitor block, with the local rows and eql.
            if(m_local!=null){
                if(m_local.size()>0) {

                    try {
                        for (int i = 0; i < m_local.size(); i++) {
                            final LayoutInflater inflater = getActivity()
                                    .getLayoutInflater();
                            final View item = inflater.inflate(
                                    R.layout.lineup_item, null);
                            TextView nombre = (TextView) item
                                    .findViewById(R.id.tvNombre);

                            nombre.setTypeface(AppTCSGo.font);

                            TextView tvNumero = (TextView) item
                                    .findViewById(R.id.tvNumero);

                            tvNumero.setTypeface(AppTCSGo.fontbold);

                            ImageView ivFoto = (ImageView) item
                                    .findViewById(R.id.ivFoto);

                            tvNumero.setText(Integer.toString(m_local.get(i).getNumero()));
                            item.setTag(m_local.get(i).getIdJugador());
                            item.setOnClickListener(itemClickListener);

                            // The photo URL puts in eql the same way the visitor block puts in
                            // eqv.
                            ImageLoader.DisplayImage(
                                    mContext,
                                    Utils.API_BASE+"api/deportes/getphoto/"
                                            + Integer.toString(m_local.get(i).getIdJugador())
                                            + "?team=" + eql, ivFoto);



                            ImageView ivTarjeta = (ImageView) item
                                    .findViewById(R.id.ivTarjeta);

                            ImageView ivGol = (ImageView) item
                                    .findViewById(R.id.ivGol);

                            TextView tvTotalGoles = (TextView) item
                                    .findViewById(R.id.tvTotalGoles);


                            if (m_local.get(i).getAmonestaciones() > 0) {
                                ivTarjeta.setVisibility(View.VISIBLE);
                                ivTarjeta.setImageResource(R.drawable.ico_ama);
                            } if (m_local.get(i).getExpulsiones() > 0) {
                                ivTarjeta.setVisibility(View.VISIBLE);
                                ivTarjeta.setImageResource(R.drawable.ico_roj);
                            }  if (m_local.get(i).getGoles() > 0) {
                                ivGol.setVisibility(View.VISIBLE);
                                if(m_local.get(i).getGoles()>1){
                                    tvTotalGoles.setText(Integer.toString(m_local.get(i).getGoles()));
                                }
                            }

                            nombre.setText(m_local.get(i).getNombre() + " " + m_local.get(i).getApellido());

                            // The same position rules as for the visitor side, applied to the l
                            // rows.
                            switch (m_local.get(i).getPosicion()) {
                                case 0:
                                    ll_pl.addView(item);
                                    break;
                                case 1:
                                    if (ll_dl.getChildCount() > 4) {
                                        ll_vl.addView(item);
                                    } else {
                                        ll_dl.addView(item);
                                    }
                                    break;
                                case 2:

                                    if (ll_vl.getChildCount() > 4) {
                                        ll_dl.addView(item);
                                    } else {
                                        ll_vl.addView(item);
                                    }
                                    break;
                                case 3:
                                    ll_fl.addView(item);
                                    break;
                                default:
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        // A failure here drops the remaining local players, but the pitch
                        // background is still set.
                        e.printStackTrace();
                    }
                }
            }



            // This local RectF shadows the cancha field, which is why the field is reached through
            // PartidoAlineacionesFragment.this below.
            RectF cancha = new RectF();

            int[] location = new int[2];
            // The rectangle runs from the origin to the scroll view's bottom-right corner on
            // screen: at location (0, 200) with size 1080 by 1500 it becomes (0, 0, 1080, 1700).
            scrollView1.getLocationOnScreen(location);
            cancha.set(0, 0, location[0] + scrollView1.getWidth(),
                    location[1] + scrollView1.getHeight());

            dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // Built on each run from fresh display metrics and that rectangle.
            Cancha2D canchitas = new Cancha2D(dm, cancha);
            PartidoAlineacionesFragment.this.cancha.setBackground(canchitas);

        }
    };

    /**
     * Dismisses the progress dialog if there is one. getResultados posts it before returnRes on
     * the failure paths.
     */
    private Runnable returnError = new Runnable() {
        @Override
        public void run() {
            if (m_ProgressDialog != null) {
                m_ProgressDialog.dismiss();
            }
        }
    };

    /**
     * Built in onCreateView; it only calls getResultados with the stored match id.
     */
    private Runnable viewRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;

            // With attachToRoot false, the fragment manager attaches the returned view to the
            // container.
            view = inflater.inflate(
                    R.layout.new_lineups, container, false);
            ll_pl = (LinearLayout) view.findViewById(R.id.ll_pl);
            ll_pv = (LinearLayout) view.findViewById(R.id.ll_pv);
            ll_dl = (LinearLayout) view.findViewById(R.id.ll_dl);
            ll_vl = (LinearLayout) view.findViewById(R.id.ll_vl);
            ll_fl = (LinearLayout) view.findViewById(R.id.ll_fl);

            ll_dv = (LinearLayout) view.findViewById(R.id.ll_dv);
            ll_vv = (LinearLayout) view.findViewById(R.id.ll_vv);
            ll_fv = (LinearLayout) view.findViewById(R.id.ll_fv);

            tvLocal = (TextView) view.findViewById(R.id.tvLocal);
            tvVisitante = (TextView) view.findViewById(R.id.tvVisitante);

            cancha = (LinearLayout) view.findViewById(R.id.cancha);
            scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
            rlCancha=(RelativeLayout) view.findViewById(R.id.rl_cancha);

            // A null m_local means the fragment came through the no-argument constructor, so the
            // match, id and lists are read back from the arguments under the keys the other
            // constructor stored.
            if (m_local == null) {
                mContext = getActivity();
                partido = getArguments().getInt("partido");
                mPartido = (Partido) getArguments().getSerializable("mPartido");
                m_local = (ArrayList<Jugador>) getArguments().getSerializable("local");
                m_visitante = (ArrayList<Jugador>) getArguments().getSerializable("visitante");
            }


            viewRunnable = new Runnable() {
                @Override
                public void run() {
                    getResultados(partido);
                }
            };

            // The request runs off the UI thread. Each call of onCreateView starts another thread
            // and another request, and so draws the rows again.
            Thread thread = new Thread(null, viewRunnable,
                    "MagentoBackground");
            thread.start();

        return view;
    }

    /**
     * Unlike itemClickListener, this sends only the player id, with no Jugador extra.
     */
    @Override
    public void onClick(View v) {


        Intent intent = new Intent(getActivity(),
                DetalleJugador.class);
        intent.putExtra("idJugador", (Integer) v.getTag());
        startActivity(intent);

    }


    /**
     * Runs on the background thread, so it may block on the network. Its only outputs are eql, eqv
     * and the posted runnables.
     */
    private void getResultados(int partido) {
        try {

            HashMap<String, String> values = new HashMap<String, String>();

            values.put("partido", Integer.toString(partido));

            values.put("model", Utils.getDeviceNameStat());

            // A blocking GET with the match id and the device name from Utils.getDeviceNameStat as
            // parameters.
            JSONObject jobj = jParser.makeHttpRequest(Utils.API_BASE+"lineups.php", "GET", values);

            try {
                // Checking for SUCCESS TAG
                int success = jobj.getInt("success");
                // Any other value leaves eql and eqv unchanged, so on a first load the photo URLs
                // end with an empty team value.
                if (success == 1) {

                    resultadostabla = jobj.getJSONArray("local");
                    // Only the last entry's "eq" is kept, because each pass overwrites eql; an
                    // empty array leaves eql unchanged.
                    for (int i = 0; i < resultadostabla.length(); i++) {
                        eql = resultadostabla.getJSONObject(i).getString(
                                "eq");
                    }



                    resultadostabla = jobj.getJSONArray("visitante");
                    // Same rule for the visitor side: the last "eq" wins.
                    for (int i = 0; i < resultadostabla.length(); i++) {
                        eqv = resultadostabla.getJSONObject(i).getString(
                                "eq");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After an error, both returnError and then returnRes are posted, in that order.
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(returnError);
            }

        } catch (Exception e) {
            // Catches failures outside the JSON parsing, such as from the request itself, and
            // dismisses the dialog the same way.
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(returnError);
        }

        // Posted on every path, so the pitch and players from the constructor lists are drawn even
        // when the request fails; nothing is posted once the user has left the screen.
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(returnRes);

    }

}
