package com.garrilin.tcsgo.torneos;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;

import java.util.HashMap;

/**
 * Group screen of a tournament. It reads "grupo" and "torneo" from the launching intent and loads
 * its data off the main thread.
 */
public class DetalleGrupo extends MyAppCompatActivity {
    TabLayout tabLayout;

    private String grupo;
    private String torneo;

    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Posted through runOnUiThread when getData throws.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posiciones_torneo);
        setNavigation();
        //Ajustes para colores del tab (normal y seleccionado)
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.tab_color1),
                ContextCompat.getColor(getApplicationContext(), R.color.tab_color2));
        Intent intent = this.getIntent();
        // A missing extra gives null here, and that null is what goes into the request parameters.
        grupo = intent.getStringExtra("grupo");
        torneo = intent.getStringExtra("torneo");
        // getData runs on a plain background thread, so anything it produces for the screen has to
        // come back through runOnUiThread.
        Runnable viewEquiposTabla = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        Thread thread = new Thread(viewEquiposTabla);
        thread.start();
    }

    /**
     * Builds the request parameters from torneo and grupo. On any exception it prints the stack
     * trace and posts returnError to the UI thread.
     */
    private void getData() {
        try {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("torneo", torneo);
            params.put("grupo", grupo);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /**
     * Sets the toolbar as the action bar and ties the drawer toggle to it. syncState runs after
     * the listener is added so the icon matches the drawer's current state. This activity receives
     * navigation item clicks.
     */
    protected void setNavigation() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
}
