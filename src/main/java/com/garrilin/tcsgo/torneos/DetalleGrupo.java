/*
 * Shows one group's standings table within a tournament. onCreate sets up the toolbar and drawer
 * and reads the group and tournament keys from the launching intent. It then starts a background
 * thread that runs getData. getData fills posiciones off the main thread and returns through
 * runOnUiThread. On success it runs returnRes, which attaches a TablaAdapter over that list to the
 * RecyclerView; on failure it runs returnError, which shows a short toast. returnRes is posted
 * only after the loop has finished adding rows.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetalleGrupo extends MyAppCompatActivity {
    TabLayout tabLayout;

    private String grupo;
    private String torneo;
    /**
     * This list is filled by the worker thread. A failed load never attaches an adapter, so the
     * table stays blank.
     */
    private ArrayList<ItemTabla> posiciones = new ArrayList<>();

    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            RecyclerView list = findViewById(R.id.list);
            list.setLayoutManager(new LinearLayoutManager(DetalleGrupo.this));
            // A new adapter is built over the already-filled list, so no change notification is
            // needed.
            list.setAdapter(new TablaAdapter(DetalleGrupo.this, posiciones));
        }
    };
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(DetalleGrupo.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posiciones_torneo);
        setNavigation();
        //Ajustes para colores del tab (normal y seleccionado)
        tabLayout = findViewById(R.id.tab_layout);
        // The first colour is for unselected tabs and the second is for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.tab_color1),
                ContextCompat.getColor(getApplicationContext(), R.color.tab_color2));
        Intent intent = this.getIntent();
        // Either extra is null when the caller did not set it, and that value goes into the
        // request map unchanged.
        grupo = intent.getStringExtra("grupo");
        torneo = intent.getStringExtra("torneo");
        Runnable viewEquiposTabla = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        // The request runs on a plain thread because Android forbids network access on the main
        // thread.
        Thread thread = new Thread(viewEquiposTabla);
        thread.start();
    }

    /**
     * Loads the group's table from api/deportes/posiciones with torneo and grupo, then posts
     * returnRes. On any exception it prints the stack trace and posts returnError to the UI thread.
     */
    private void getData() {
        try {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("torneo", torneo);
            params.put("grupo", grupo);

            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/deportes/posiciones", "POST", params);
            // A response with no tabla array, or a row missing any of the fields read below,
            // throws and leads to returnError. Rows added before the failure stay in posiciones
            // but are never shown.
            JSONArray itemsTabla = json.getJSONArray("tabla");

            for (int j = 0; j < itemsTabla.length(); j++) {
                JSONObject item = itemsTabla.getJSONObject(j);

                // Fields are read in the order the ItemTabla constructor takes them. posicion and
                // the counts must be integers, while equipo_id is read as a string.
                ItemTabla it = new ItemTabla(item.getInt("posicion"), item.getString("equipo_id"), item.getString("equipo_nombre"), item.getInt("pts"), item.getInt("pj"), item.getInt("pg"), item.getInt("pe"), item.getInt("pp"), item.getInt("gf"), item.getInt("gc"));

                posiciones.add(it);
            }
            runOnUiThread(returnRes);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /**
     * Makes the toolbar the action bar and links the drawer toggle to it. Passing this as the
     * navigation listener compiles only because MyAppCompatActivity implements that listener
     * interface.
     */
    protected void setNavigation() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState comes after addDrawerListener so the toggle icon matches the drawer's current
        // open state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
}
