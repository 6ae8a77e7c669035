/*
 * Shows one tournament's home screen. onCreate sets up the navigation drawer and a RecyclerView
 * bound to the shared itemsc list, then starts a worker thread that posts the tournament ID to the
 * sports home endpoint. getData turns the reply into a banner list and three titled sections
 * (results, standings, scorers) appended to itemsc, then returns to the UI thread through
 * returnRes or returnError. returnRes refreshes the list and, in ads mode 1, starts a banner
 * ViewPager that a Timer advances every bannerTimeout milliseconds. Taps on list content are sent
 * to detail screens according to the runtime type of the tapped object.
 */
package com.garrilin.tcsgo.torneos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;
import com.garrilin.tcsgo.main.Banner;
import com.garrilin.tcsgo.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tournament extends MyAppCompatActivity {

    /**
     * Carousel source. getData fills it on the worker thread, and the pager adapter and the timer
     * task read it on the UI thread.
     */
    ArrayList<Banner> banners;
    /**
     * The same list instance is handed to the adapter in onCreate, so getData appends to it in
     * place and only a notifyDataSetChanged is needed afterwards. After a successful fetch it
     * holds three sections in this order: Resultados, Posiciones, Goleadores.
     */
    ArrayList<Comparable> itemsc;
    /**
     * tournamentID comes from the "torneo" intent extra and is forwarded to the player and group
     * screens; tournamentName comes from the response and labels the fixed cover banners.
     */
    protected String tournamentID, tournamentName;
    Activity mActivity;
    RecyclerView newlist;
    TorneosRecyclerViewAdapter mAdapter;
    AdLoader.Builder builder;
    private UnifiedNativeAd nativeAd;
    /**
     * Mode read by showAds: 0 returns at once, 1 shows the banner carousel, 2 does nothing more.
     * With the default of 2, the carousel is not started.
     */
    protected int ads = 2;
    Timer mTimer;
    /**
     * Set to true only when showBanners schedules the auto-advance timer.
     */
    Boolean isTimerRunning = false;
    /**
     * Used as both the first delay and the repeat period of the carousel timer, so 8000 means the
     * first slide change comes 8 seconds after scheduling and then every 8 seconds.
     */
    private int bannerTimeout = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);

        // Must run after setContentView, because it looks up the toolbar, drawer and navigation
        // views in that layout.
        setNavigation();

        mActivity = this;

        itemsc = new ArrayList<Comparable>();


        //RecyclerView
        newlist = (RecyclerView) findViewById(R.id.newlist);
        newlist.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TorneosRecyclerViewAdapter(this, itemsc);
        newlist.setAdapter(mAdapter);
        mAdapter.setOnContentSelectedListener(onContentSelectedListener);

        banners = new ArrayList<Banner>();

        // getStringExtra returns null when the launching intent has no "torneo" extra.
        tournamentID = getIntent().getStringExtra("torneo");

        // The HTTP request must not run on the main thread. getData posts its outcome back itself
        // through runOnUiThread.
        Runnable r1 = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };

        loadAd(R.id.adView);

        Thread thr1 = new Thread(r1);
        thr1.start();

    }


    private void getData() {
        try {

            // The trailing 'Z' is a quoted literal, not a zone pattern, so setting GMT is what
            // makes the parsed times count as UTC rather than device-local time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("torneo", tournamentID);

            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/deportes/home", "POST", params);
            // Sections are built only when success is 1. Otherwise nothing is added, but returnRes
            // still runs, so the list stays empty and no error toast appears.
            if (json.getInt("success") == 1) {
                Log.d("JSON", json.toString());

                JSONObject general = json.getJSONObject("general");

                tournamentName = general.getString("torneo_nombre");

                String coverURL = general.getString("torneo_cover");

                // All four fixed covers share id 0 and content type 5.
                int banner_id = 0;

                // The four fixed covers always occupy pager positions 0 to 3, ahead of any server
                // banners. The third uses the server's torneo_cover image.
                Banner cover = new Banner(banner_id, tournamentName, "https://media.example/banners/cover1.jpg", "", 5, true, "", "", 1, true, true, true);
                banners.add(cover);

                Banner cover2 = new Banner(banner_id, tournamentName, "https://media.example/banners/cover2.jpg", "", 5, true, "", "", 1, true, true, true);
                banners.add(cover2);

                Banner cover3 = new Banner(banner_id, tournamentName, coverURL, "", 5, true, "", "", 1, true, true, true);
                banners.add(cover3);

                Banner cover4 = new Banner(banner_id, tournamentName, "https://media.example/banners/cover4.jpg", "", 5, true, "", "", 1, true, true, true);
                banners.add(cover4);

                // getJSONArray throws JSONException when the key is missing. That exception lands
                // in the catch block, so returnError runs instead of returnRes.
                JSONArray jsonBanners = json.getJSONArray("banners");

                if (jsonBanners != null) {

                    Banner b = null;

                    for (int i = 0; i < jsonBanners.length(); i++) {
                        JSONObject item = jsonBanners.getJSONObject(i);

                        int content_type_id = item.getInt("content_type_id");

                        // Only content types up to 6 are kept. For example, server banners with
                        // types 2, 7 and 5 add two entries, giving 6 banners in total with the
                        // covers.
                        if (content_type_id <= 6) {
                            banners.add(b = new Banner(item.getInt("banner_id"), item.getString("banner_description"), item.getString("banner_path"), item.getString("banner_destination"), content_type_id, item.getInt("ads_enabled") == 1, item.getString("content_id"),
                                    item.getString("ima_url"), item.getInt("ad_type"), item.getInt("ads_enabled2") == 1, item.getInt("allowed") == 1, item.getInt("connection_restricted") == 1));
                        }
                    }
                }

                JSONArray resultados = json.getJSONArray("resultados");

                ArrayList<Partido> partidos = new ArrayList<>();

                for (int i = 0; i < resultados.length(); i++) {
                    JSONObject o = resultados.getJSONObject(i);

                    int id = o.getInt("id_partido");
                    // A date string that does not match the pattern throws ParseException and
                    // aborts the whole fetch. Banners added above stay in the list, but the
                    // RecyclerView is not refreshed.
                    Date fecha = formatter.parse(o.getString("fecha_partido"));
                    int id_jornada = o.getInt("jornada_id");
                    String jornada = o.getString("jornada_nombre");
                    String _local = o.getString("local");
                    String local = o.getString("nombre_local");
                    int goles_local = o.getInt("goles_local");
                    int goles_penal_local = o.getInt("goles_penal_local");
                    String _visitante = o.getString("visitante");
                    String visitante = o.getString("nombre_visitante");
                    int goles_visitante = o.getInt("goles_visitante");
                    int goles_penal_visitante = o.getInt("goles_penal_visitante");
                    int estado = o.getInt("estado");
                    String estado_partido = o.getString("estado_partido");
                    int id_estadio = o.getInt("id_sede");
                    String estadio = o.getString("nombre_sede");
                    String grupo = o.getString("grupo_nombre");
                    int part = o.getInt("parte");
                    String ini = o.getString("inicio_parte");
                    int minutos_offset = o.getInt("minutos_offset");
                    int segundos = o.getInt("segundos");
                    String video_id = o.getString("video");

                    Partido p = new Partido(id, fecha, id_jornada, jornada, _local, local, goles_local, goles_penal_local, _visitante, visitante, goles_visitante, goles_penal_visitante, estado, estado_partido, id_estadio, estadio, grupo, part, ini, minutos_offset, segundos, video_id);

                    partidos.add(p);
                }

                // Each section pairs a title with its parsed rows. The adapter receives these
                // wrapper objects, not the raw rows.
                ListaPartidos lp = new ListaPartidos("Resultados", partidos);
                itemsc.add(lp);

                JSONArray posiciones = json.getJSONArray("posiciones");

                ArrayList<TablaPosiciones> tablas = new ArrayList<>();

                for (int i = 0; i < posiciones.length(); i++) {
                    JSONObject tabla = posiciones.getJSONObject(i);
                    // One table per group, created empty and then filled row by row through
                    // getPosiciones().
                    TablaPosiciones tp = new TablaPosiciones(tabla.getString("grupo"), new ArrayList<>());

                    JSONArray itemsTabla = tabla.getJSONArray("tabla");

                    for (int j = 0; j < itemsTabla.length(); j++) {
                        JSONObject item = itemsTabla.getJSONObject(j);

                        ItemTabla it = new ItemTabla(item.getInt("posicion"), item.getString("equipo_id"), item.getString("equipo_nombre"), item.getInt("pts"), item.getInt("pj"), item.getInt("pg"), item.getInt("pe"), item.getInt("pp"), item.getInt("gf"), item.getInt("gc"));

                        tp.getPosiciones().add(it);
                    }

                    tablas.add(tp);
                }

                ListaTablas tp = new ListaTablas("Posiciones", tablas);
                itemsc.add(tp);

                JSONArray goleadores = json.getJSONArray("goleadores");

                ArrayList<Jugador> jugadores = new ArrayList<>();

                for (int i = 0; i < goleadores.length(); i++) {
                    JSONObject o = goleadores.getJSONObject(i);

                    // The four zeros and the trailing empty string fill stats that this endpoint
                    // does not supply.
                    Jugador g = new Jugador(o.getInt("id_jugador"), o.getInt("dorsal"), o.getInt("posicion_jugador"), o.getString("nombre_jugador"), o.getString("apellido_jugador"), o.getString("sobrenombre_jugador"), o.getString("id_equipo"), o.getInt("valor"), 0, 0, 0, 0, o.getString("nacionalidad_jugador"), o.getString("equipo_nombre"), o.getInt("partidos"), "");

                    jugadores.add(g);
                }

                ListaGoleadores lg = new ListaGoleadores("Goleadores", jugadores);
                itemsc.add(lg);

            }

            // Reached after a successful parse and also when success is not 1.
            runOnUiThread(returnRes);

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /**
     * Runs on the UI thread once getData finishes without an exception.
     */
    Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            if (itemsc != null) {
                mAdapter.notifyDataSetChanged();
                showAds();
            }
        }
    };

    Runnable returnError = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(Tournament.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Picks what happens after the list loads, based on the ads field.
     */
    private void showAds() {

        switch (ads) {
            case 0:
                return;
            case 1:

                showBanners();

                break;
            case 2:

                break;
        }

    }

    private void showBanners() {

        // An empty list leaves the pager without an adapter and starts no timer.
        if (banners.size() > 0) {

            final ViewPager pager = findViewById(R.id.pager);
            final MyPagerAdapter pagerAdapter = new MyPagerAdapter();
            pagerAdapter.setOnBannerSelectedListener(new MainActivity.onBannerSelected() {

                @Override
                public void onBannerSelectedChanged(int idx) {
                    Banner b = banners.get(idx);
                }
            });

            pager.setAdapter(pagerAdapter);
            // Posting defers the work until the pager has been attached and laid out.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.setElevation((View) pager.getAdapter().instantiateItem(pager, 0), 8.0f);
                }
            });

            pager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("Pager touch", "pager touch");

                }
            });

            // Timer runs its task on its own background thread, not on the UI thread.
            mTimer = new Timer();
            isTimerRunning = true;
            // With the defaults, the first advance comes after 8000 ms, then one every 8000 ms.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Runnable updateTask = new Runnable() {

                        @Override
                        public void run() {
                            if (pager != null) {
                                // Moves to the next page and wraps to 0 after the last one. With 6
                                // banners, page 2 goes to 3 and page 5 goes to 0. A single banner
                                // never moves.
                                if (banners.size() > 1)
                                    pager.setCurrentItem(pager.getCurrentItem() < banners.size() - 1 ? pager.getCurrentItem() + 1 : 0);
                            }
                        }
                    };

                    // View changes must happen on the UI thread, so the timer thread hands the
                    // page change over here.
                    runOnUiThread(updateTask);
                }
            }, bannerTimeout, bannerTimeout);
        }
    }

    /**
     * Routes a tapped item by its runtime type using separate instanceof checks. Types other than
     * these three are only logged.
     */
    private OnContentSelectedListener onContentSelectedListener = new OnContentSelectedListener() {

        @Override
        public void onContentSelected(Object c) {

            Log.d("TCSGO Content", c.getClass().toString());

            if (c instanceof Partido) {
                Partido p = (Partido) c;

                // The whole match object travels as an extra to the match detail screen.
                Intent partido = new Intent(Tournament.this, PartidoDetalle.class);
                partido.putExtra("partido", p);
                startActivity(partido);
            }

            if (c instanceof Jugador) {
                Jugador j = (Jugador) c;

                // The player screen receives the player ID, the tournament ID and the player
                // object itself.
                Intent jugador = new Intent(Tournament.this, DetalleJugador.class);
                jugador.putExtra("idJugador", j.getIdJugador());
                jugador.putExtra("torneo", tournamentID);
                jugador.putExtra("jugador", j);
                startActivity(jugador);
            }

            if (c instanceof TablaPosiciones) {
                TablaPosiciones t = (TablaPosiciones) c;

                Log.d("TCSGO Tabla", t.getGrupo());

                // The group screen gets only the tournament ID and the group name, not the parsed
                // table rows.
                Intent grupo = new Intent(Tournament.this, DetalleGrupo.class);
                grupo.putExtra("torneo", tournamentID);
                grupo.putExtra("grupo", t.getGrupo());
                startActivity(grupo);
            }

        }
    };

    /**
     * Serves one page per banner. Each page is an inflated banner view whose image Glide loads
     * from the banner path.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private MainActivity.onBannerSelected listener;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent and then added to the container by hand. The returned view
            // is the key that isViewFromObject compares against.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_banner, null);

            // getCount returns banners.size(), so position stays within the list while it is not
            // empty.
            if (banners.size() > 0) {

                Banner b = banners.get(position);

                // A null entry returns a view that is never added to the container.
                if (b != null) {

                    ImageView ivBG = view.findViewById(R.id.ivBanner);

                    Glide.with(mActivity).load(b.getPath()).into(ivBG);
                    ivBG.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    container.addView(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is final, so each page reports its own index. The listener
                            // must have been set before the page is tapped.
                            listener.onBannerSelectedChanged(position);
                        }
                    });

                }

            }

            return view;
        }

        public void setOnBannerSelectedListener(MainActivity.onBannerSelected listener) {
            this.listener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }

    /**
     * Callback the list adapter uses to report a tapped item. The object can be a match, a player,
     * a standings table or something else.
     */
    public interface OnContentSelectedListener {
        void onContentSelected(Object o);
    }

    /**
     * Wires the toolbar into the drawer toggle. Passing this as the navigation item listener means
     * the activity type must implement NavigationView's item selection callback, or the call would
     * not compile.
     */
    protected void setNavigation() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
}
