/*
 * Shows one match. The Partido passed in the launching intent fills the scoreboard, venue,
 * matchday and team logos at once. A worker thread then fetches the match's incidents and both
 * lineups by POST. getData fills three lists that the activity owns, and only after all three are
 * parsed does it post runBindUI, which attaches a four-page adapter to the ViewPager2. This way
 * every page is built from complete lists. If the request or the parsing fails, returnError shows
 * a toast and the pager stays empty. The tab strip drives the pager: picking a tab selects the
 * page with the same index.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartidoDetalle extends MyAppCompatActivity {
    /**
     * Filled on the worker thread from lineUpA. Each player is tagged with the local team's name,
     * and the list is handed to the lineups page.
     */
    ArrayList<Jugador> lineupLocal;
    ArrayList<Jugador> lineupVisitante;
    /**
     * The incidents from the "incidencias" array, in the order the backend sends them. The
     * incidents page receives this same list object.
     */
    private ArrayList<Incidencia> m_resultados = null;
    TextView tvl, tvv, tvgl, tvgv, tvJornada, tvTiempo,tvSede;
    ImageView ivl, ivv;
    PartidoAlineacionesFragment partidoAlineacionesFragment;
    PartidoHistoriaFragment partidoHistoriaFragment;
    PartidoIncidenciasFragment partidoIncidenciasFragment;
    private Partido mpartido = null;
    /**
     * The match id, copied from the Partido extra. getData sends it as the "partido" request
     * parameter.
     */
    int partido;
    ViewPager2 pager;
    MyPagerAdapter mPagerAdapter;

    /**
     * Runs on a plain Thread started at the end of onCreate, so the network request never runs on
     * the main thread.
     */
    Runnable runGetData = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };
    String playingVideo = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidencias);




        tvl = (TextView) findViewById(R.id.marcador_local);
        tvv = (TextView) findViewById(R.id.marcador_visitante);
        tvgl = (TextView) findViewById(R.id.marcador_glocal);
        tvgv = (TextView) findViewById(R.id.marcador_gvisitante);

        tvJornada = (TextView) findViewById(R.id.tvJornada);
        tvTiempo = (TextView) findViewById(R.id.tvTiempo);
        tvSede = (TextView) findViewById(R.id.tvSede);

        ivl = (ImageView) findViewById(R.id.iv_marcador_local);
        ivv = (ImageView) findViewById(R.id.iv_marcador_visitante);

        Intent i = getIntent();
        // The launching intent must carry a Partido under "partido". The id, names, goals, venue,
        // matchday and logo ids all come from it.
        Partido p = (Partido) i.getSerializableExtra("partido");
        mpartido = p;
        partido = p.getId();

        tvl.setText(p.getNombreLocal());
        tvv.setText(p.getNombreVisitante());
        tvgl.setText(Integer.toString(p.getGolesLocal()));
        tvgv.setText(Integer.toString(p.getGolesVisitante()));
        tvSede.setText(p.getNombreSede());
        // The logo URL is built from the team value. For example, a local value of 7 gives
        // API_BASE + "api/deportes/teamlogo/7?w=64".
        ImageLoader.DisplayImage(this, Utils.API_BASE + "api/deportes/teamlogo/" + p.getLocal() + "?w=64", ivl);
        ImageLoader.DisplayImage(this, Utils.API_BASE + "api/deportes/teamlogo/" + p.getVisitante() + "?w=64", ivv);
        // The clock text starts at 00:00, and this class never changes it afterwards.
        tvTiempo.setText("00:00");
        tvJornada.setText(p.getJornadaNombre());

        // The lists are created before the worker starts, so getData always has non-null lists to
        // append to.
        m_resultados = new ArrayList<Incidencia>();
        lineupLocal = new ArrayList<Jugador>();
        lineupVisitante = new ArrayList<Jugador>();

        // No adapter is set here. The pager stays without pages until runBindUI runs.
        pager = (ViewPager2)findViewById(R.id.viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        Toolbar toolBar  = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitle("");

        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.tab_color1), ContextCompat.getColor(getApplicationContext(), R.color.tab_color2));
        // The tab order matches the page indexes in MyPagerAdapter: Info 0, Incidencias 1,
        // Alineaciones 2, Estadio 3.
        tabLayout.addTab(tabLayout.newTab().setText("Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Incidencias"));
        tabLayout.addTab(tabLayout.newTab().setText("Alineaciones"));
        tabLayout.addTab(tabLayout.newTab().setText("Estadio"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

        });

        // Selection flows from tab to pager by index. Neither page callback above changes the
        // selected tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The thread starts last, after every view is looked up, because both runBindUI and
        // returnError rely on this activity's views and context.
        Thread thread= new Thread(runGetData);
        thread.start();
    }

    /**
     * Posted to the main thread only after all three lists are filled. FragmentStateAdapter builds
     * each page on demand through createFragment, so every page sees the finished lists.
     */
    Runnable runBindUI = new Runnable() {
        @Override
        public void run() {
            mPagerAdapter = new PartidoDetalle.MyPagerAdapter(getSupportFragmentManager(), getLifecycle());
            pager.setAdapter(mPagerAdapter);
        }
    };



    /**
     * The three lists are filled here on the worker thread. If success is not 1, or any key is
     * missing or the request throws, returnError shows the backend message and runBindUI never
     * runs. An exception part-way through leaves the lists partly filled.
     */
    private void getData(){
        try {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("partido", Integer.toString(partido));

            // A POST with one parameter. For example, match 42 sends partido=42.
            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/deportes/getincidencias", "POST", params);

            if (json.getInt("success") == 1) {
                JSONObject jData = json.getJSONObject("incidencias");
                JSONArray incidencias = jData.getJSONArray("incidencias");
                for (int i = 0; i < incidencias.length(); i++) {
                    JSONObject c = incidencias.getJSONObject(i);
                    // The minute is read as an int and turned into text, so a non-numeric minute
                    // throws and ends in returnError. equipo_incidencia fills two constructor
                    // arguments.
                    Incidencia res = new Incidencia(c.getString("tipo_incidencia"), c.getString("descripcion_incidencia"), Integer.toString(c.getInt("minuto_incidencia")), c.getString("equipo_incidencia"), c.getString("equipo_incidencia"), c.getString("jugador1_nombre"), c.getString("jugador2_nombre"), c.getInt("jugador1"), c.getInt("jugador2"),c.getString("equipo_nombre"));
                    m_resultados.add(res);
                }
                JSONArray lineupA = jData.getJSONArray("lineUpA");
                for (int i = 0; i < lineupA.length(); i++) {
                    JSONObject c = lineupA.getJSONObject(i);
                    // Minutes played is end_minute minus start_minute. For example, 0 and 90 give
                    // 90, and a player who came on at 60 and stayed to 90 gets 30. lineUpA players
                    // take the local team's name; the last two arguments are fixed at 0 and "".
                    Jugador res = new Jugador(c.getInt("id_jugador"), c.getInt("dorsal"), c.getInt("posicion_jugador"), c.getString("nombre_jugador"), c.getString("apellido_jugador"), c.getString("sobrenombre_jugador"), c.getString("id_equipo"), c.getInt("goals"), c.getInt("assists"), (c.getInt("end_minute") - c.getInt("start_minute")), c.getInt("yellow_cards"), c.getInt("red_cards"), c.getString("nacionalidad_jugador"), mpartido.getNombreLocal(), 0 , "");
                    lineupLocal.add(res);
                }
                JSONArray lineupB = jData.getJSONArray("lineUpB");
                for (int i = 0; i < lineupB.length(); i++) {
                    JSONObject c = lineupB.getJSONObject(i);
                    // Same as for lineUpA, but lineUpB players take the visiting team's name.
                    Jugador res = new Jugador(c.getInt("id_jugador"), c.getInt("dorsal"), c.getInt("posicion_jugador"), c.getString("nombre_jugador"), c.getString("apellido_jugador"), c.getString("sobrenombre_jugador"), c.getString("id_equipo"), c.getInt("goals"), c.getInt("assists"), (c.getInt("end_minute") - c.getInt("start_minute")), c.getInt("yellow_cards"), c.getInt("red_cards"), c.getString("nacionalidad_jugador"), mpartido.getNombreVisitante(), 0 , "");
                    lineupVisitante.add(res);
                }
                // Reached only after all three arrays are parsed without an exception.
                runOnUiThread(runBindUI);
            } else {
                runOnUiThread(returnError);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /** Tells the user that the match could not be loaded; the pager stays without pages. */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(PartidoDetalle.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Pages: 0 is info, 1 is incidents, 2 is lineups, 3 is the stadium, one for each tab.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int i) {
            switch (i) {
                case 0:
                    return  PartidoInfoFragment.newInstance();
                case 1:
                    // Receives the same list object that getData filled, along with the match id.
                    return  PartidoIncidenciasFragment.newInstance("ThirdFragment, Default", partido, m_resultados);
                case 2:
                    return new PartidoAlineacionesFragment(PartidoDetalle.this, partido, mpartido, lineupLocal, lineupVisitante);
                case 3:
                    return new PartidoEstadioFragment();
            }
            // Any index outside 0 to 3 falls back to the incidents page. With getItemCount
            // returning 4, the pager never asks for such an index.
            return  PartidoIncidenciasFragment.newInstance("ThirdFragment, Default", partido, m_resultados);
        }

        @Override
        public int getItemCount() {
            // Four pages, one for each tab added in onCreate.
            return 4;
        }
    }

}
