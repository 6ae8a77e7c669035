/*
 * Shows the account's TVs and mobile devices in one list, and lets the user request a pairing code
 * for a new TV or remove a device after a confirmation dialog. GetData sends the auth token to the
 * backend, builds the rows off the UI thread and swaps them into the shared lists on the UI
 * thread; the limits it reads decide whether a code may be requested. Taps dispatch on the row's
 * class: the action row requests a pin, and TV and mobile rows open a dialog whose OK handler
 * deletes on a worker thread, using the token the tap stored in a field. A successful delete
 * reloads the whole list, and failures show a toast.
 */
package com.garrilin.tcsgo.devices;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVDevicesManager extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * TVs from the last successful load; its size is compared with maxTVDevices before a new code
     * is requested.
     */
    ArrayList<TVDevice> items = new ArrayList<>();
    TVDevicesAdapter adapter;
    DevicesRecyclerViewAdapter dAdapter;
    RecyclerView rvDevices;
    /**
     * Mixed rows (headers, texts, the action, TVs, mobiles) in display order; the click listener
     * tells them apart with instanceof.
     */
    ArrayList<Comparable> itemsc;

    /**
     * Both limits stay 0 until a load succeeds, and are written by GetData on its background
     * thread.
     */
    int maxTVDevices = 0;
    int maxMobileDevices = 0;
    String msg = "";
    /**
     * Written by getNewPin on a worker thread, then read by showPin on the UI thread.
     */
    int pin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvdevices);
        itemsc = new ArrayList<>();

        rvDevices = findViewById(R.id.rvDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // dAdapter gets the same itemsc list that GetData later clears and refills.
        dAdapter = new DevicesRecyclerViewAdapter(this, itemsc);
        rvDevices.setAdapter(dAdapter);

        dAdapter.notifyDataSetChanged();
        dAdapter.setClickListener(new DevicesRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemsc.get(position) instanceof DevicesAction){
                    DevicesAction da = (DevicesAction)itemsc.get(position);
                    if (da.getAction().equalsIgnoreCase("GenerateCode")){
                        // With maxTVDevices = 3, two TVs lead to a pin request, while three TVs
                        // show the limit message with 3 filled in.
                        if (items.size() < maxTVDevices){
                            Runnable getPin = new Runnable() {
                                @Override
                                public void run() {
                                    getNewPin();
                                }
                            };
                            // The HTTP call runs on its own thread because Android forbids network
                            // access on the main thread.
                            new Thread(getPin).start();
                        } else{
                            showMessage(getString(R.string.lbl_max_tv_title), String.format(getString(R.string.msg_max_tvs), maxTVDevices));
                        }
                    }
                }

                if (itemsc.get(position) instanceof DevicesMobile){
                    DevicesMobile dm = (DevicesMobile) itemsc.get(position);
                    // Stored in a field because the dialog's OK listener is shared and cannot
                    // receive dm.
                    selectedMobile = dm.getToken();
                    // A mobile whose token matches this app's auth token is the phone in use, so
                    // its removal is refused and no dialog opens.
                    if (dm.getToken().equalsIgnoreCase(AppTCSGo.getAuthToken())){
                        Toast.makeText(TVDevicesManager.this, getString(R.string.msg_cant_remove_device), Toast.LENGTH_SHORT).show();
                    }else {
                        new AlertDialog.Builder(TVDevicesManager.this)
                                .setTitle(getString(R.string.lbl_remove_mobile))
                                .setMessage(String.format(getString(R.string.msg_mobile_delete), dm.getName()))
                                .setNegativeButton(R.string.lbl_cancel, null)
                                .setPositiveButton(R.string.lbl_ok, removeMobileDevice)
                                .show();
                    }
                }

                if (itemsc.get(position) instanceof TVDevice) {
                    TVDevice tv = (TVDevice)itemsc.get(position);
                    // As with mobiles, the token waits in a field for removeTVDevice to read.
                    selectedToken = tv.getDeviceToken();
                    new AlertDialog.Builder(TVDevicesManager.this)
                            .setTitle(getString(R.string.lbl_remove_tv))
                            .setMessage(String.format(getString(R.string.msg_tv_delete), tv.getDeviceModel()))
                            .setNegativeButton(R.string.lbl_cancel, null)
                            .setPositiveButton(R.string.lbl_ok, removeTVDevice)
                            .show();
                }
            }
        });

        ((TextView) findViewById(R.id.tvTitulo)).setTypeface(AppTCSGo.fontbold);
        ((TextView) findViewById(R.id.tvIndicaciones)).setTypeface(AppTCSGo.font);
        // Must exist before updateDeviceList, since GetData.onPreExecute calls
        // adapter.notifyDataSetInvalidated.
        adapter = new TVDevicesAdapter(TVDevicesManager.this, items);

        updateDeviceList();
    }

    private void updateDeviceList() {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new GetData().execute();
    }

    /**
     * The pin appears in both the title and the formatted message.
     */
    Runnable showPin = new Runnable() {
        @Override
        public void run() {
            new AlertDialog.Builder(TVDevicesManager.this)
                    .setTitle(getString(R.string.lbl_tv_code) + ": " + Integer.toString(pin))
                    .setMessage(String.format(getString(R.string.msg_tv_pin), pin))
                    .setPositiveButton(R.string.lbl_ok, null)
                    .show();
        }
    };

    Runnable showError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(TVDevicesManager.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };

    private void getNewPin(){
        try {
            JSONObject jsonResponse;
            String url;
            HashMap params = new HashMap<>();
            JSONParser jsonParser = new JSONParser();
            // When no user is signed in, getCurrentUser() returns null. The resulting exception is
            // caught, so no code but the error message appears.
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            url = Utils.API_BASE + "api/devices/requestTVDevicePin";
            // On success the reply carries success = 1 and an integer pin; a missing key makes
            // getInt throw, which ends in showError.
            jsonResponse = jsonParser.makeHttpRequest(url, "POST",
                    params);
            // Only a new pin is shown; without one the user is told the request failed.
            if (jsonResponse.getInt("success") == 1){
                pin = jsonResponse.getInt("pin");
                runOnUiThread(showPin);
            } else {
                runOnUiThread(showError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(showError);
        }
    }

    /**
     * Position indexes items, the TV-only list, not the mixed rows shown by the RecyclerView.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (items != null){
            TVDevice selected = items.get(position);
            selectedToken = selected.getDeviceToken();
            new AlertDialog.Builder(TVDevicesManager.this)
                    .setTitle(getString(R.string.lbl_remove_tv))
                    .setMessage(String.format(getString(R.string.msg_tv_delete), selected.getDeviceModel()))
                    .setNegativeButton(R.string.lbl_cancel, null)
                    .setPositiveButton(R.string.lbl_ok, removeTVDevice)
                    .show();
        }
    }

    /**
     * Set by a tap and read when OK is pressed; a successful delete sets it to null.
     */
    String selectedToken = "";
    String selectedMobile = "";

    private DialogInterface.OnClickListener removeTVDevice = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Runnable removeTVDeviceRun = new Runnable() {
                @Override
                public void run() {
                    // Reads selectedToken when the thread runs, not when the dialog opened.
                    deleteTVDevice(selectedToken);
                }
            };
            new Thread(removeTVDeviceRun).start();
        }
    };

    private DialogInterface.OnClickListener removeMobileDevice = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The null check skips the request once a successful delete has cleared
            // selectedMobile.
            if (selectedMobile != null){
                Runnable removeMobileDeviceRun = new Runnable() {
                    @Override
                    public void run() {
                        deleteMobileDevice(selectedMobile);
                    }
                };
                new Thread(removeMobileDeviceRun).start();
            }
        }
    };

    private void deleteTVDevice(String token){
        try {
            JSONObject jsonResponse;
            String url;
            HashMap params = new HashMap<>();
            JSONParser jsonParser = new JSONParser();
            params.put("token", token);
            url = Utils.API_BASE + "api/devices/deleteTVDevice";
            jsonResponse = jsonParser.makeHttpRequest(url, "POST",
                    params);
            // Only success = 1 triggers a reload; any other value leaves the list as it is without
            // a message.
            if (jsonResponse.getInt("success") == 1){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, where AsyncTask.execute must be called.
                        updateDeviceList();
                        selectedToken = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(showError);
        }
    }

    private void deleteMobileDevice(String token){
        try {
            JSONObject jsonResponse;
            String url;
            HashMap params = new HashMap<>();
            JSONParser jsonParser = new JSONParser();
            params.put("token", token);
            url = Utils.API_BASE + "api/devices/deleteMobileDevice";
            jsonResponse = jsonParser.makeHttpRequest(url, "POST",
                    params);
            if (jsonResponse.getInt("success") == 1){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceList();
                        selectedMobile = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(showError);
        }
    }

    /**
     * Loads the device list: onPreExecute and onPostExecute run on the UI thread, doInBackground
     * on a worker thread. The shown lists are touched only in onPostExecute.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * 0 means loaded, 1 means the server answered with success other than 1, and 2 means an
         * exception. The rows shown are replaced only on 0; otherwise the user is told.
         */
        int error = 0;
        /** This load's TVs and rows, built on the background thread. */
        ArrayList<TVDevice> tvs = new ArrayList<>();
        ArrayList<Comparable> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Also shows a progress dialog that onPostExecute dismisses whether or not the load
            // succeeded.
            adapter.notifyDataSetInvalidated();
            setProgressDialog();
        }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject jsonResponse;
                    String url;
                    HashMap requestParams = new HashMap<>();
                    JSONParser jsonParser = new JSONParser();
                    requestParams.put("authToken", AppTCSGo.getAuthToken());
                    url = Utils.API_BASE + "api/devices/getMyDevices";
                    jsonResponse = jsonParser.makeHttpRequest(url, "POST",
                            requestParams);
                    // Both lists are built here on the background thread, and replace the shown
                    // ones in onPostExecute, where the adapters are told. rows holds every row in
                    // display order: header, TVs (or a "no TVs" text), the GenerateCode action, the
                    // mobile header, the mobiles, and the limit text.
                    rows.add(new DevicesHeader(getString(R.string.msg_account_devices), ""));
                    // Timestamps must have milliseconds and a literal trailing Z, and are read as
                    // UTC; a parse failure throws and sets error to 2.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    if (jsonResponse.getInt("success") == 1){
                        msg = jsonResponse.getString("msg");
                        // These fields are set before the lists are built, so a later exception
                        // leaves the new limits in place while the old rows stay shown.
                        maxTVDevices = jsonResponse.getInt("maxDevices");
                        maxMobileDevices = jsonResponse.getInt("maxMobiles");
                        JSONArray devices = jsonResponse.getJSONArray("devices");

                        if (devices.length() > 0) {
                            for (int i=0; i<devices.length(); i++){
                                JSONObject device = devices.getJSONObject(i);
                                // The date string is parsed into a Date here; any missing key
                                // throws and the whole load counts as failed.
                                TVDevice tv = new TVDevice(
                                        device.getString("device_id"),
                                        device.getString("device_model"),
                                        sdf.parse(device.getString("device_date_added")),
                                        device.getString("device_token"),
                                        device.getInt("device_type")
                                );
                                rows.add(tv);
                                // items backs the TV limit check
                                tvs.add(tv);
                            }
                        }else {
                            // With an empty devices array, a text row stands in for the TVs, and
                            // items ends up empty after the swap.
                            rows.add(new DevicesText(getString(R.string.msg_no_smart_tvs)));
                        }

                        // The action string "GenerateCode" is what the click listener compares,
                        // ignoring case.
                        rows.add(new DevicesAction(getString(R.string.lbl_add_smart_tv), "GenerateCode", "kkkkkk"));

                        rows.add(new DevicesHeader(getString(R.string.lbl_account_mobile_devices), ""));

                        JSONArray mobiles = jsonResponse.getJSONArray("mobiles");
                        for (int i=0; i<mobiles.length(); i++){
                            JSONObject mobile = mobiles.getJSONObject(i);
                            rows.add(new DevicesMobile(
                                    mobile.getString("device_token"),
                                    mobile.getString("device_id"),
                                    mobile.getInt("user_id"),
                                    mobile.getString("device_model"),
                                    mobile.getString("device_app"),
                                    mobile.getString("last_update"),
                                    mobile.getString("device_name")
                            ));
                        }

                        // With limits 3 and 2, the format receives 3, 2 and the server's msg in
                        // that order.
                        rows.add(new DevicesText(String.format(getString(R.string.msg_devices_limit), maxTVDevices, maxMobileDevices, msg)));

                    } else {
                        error = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = 2;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dismissDialog();
                // Only a fully built load replaces the rows; on error the previous rows stay
                // shown.
                if (error == 0){
                    if (items != null){
                        items.clear();
                        // Clearing and refilling keeps the same list objects that were handed to
                        // the adapters' constructors.
                        items.addAll(tvs);
                        itemsc.clear();
                        itemsc.addAll(rows);
                        adapter.notifyDataSetChanged();
                        dAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Called directly, because onPostExecute already runs on the UI thread.
                    showError.run();
                }
            }
    }
}
