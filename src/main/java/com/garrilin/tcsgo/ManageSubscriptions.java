/*
 * Lists the signed-in user's subscriptions, fetched by a POST to the backend, and lets the user
 * cancel one. Loading runs on a plain thread that fills the shared subscriptions list and then
 * posts a runnable to the UI thread to dismiss the progress dialog and refresh the adapter.
 * Tapping a row opens a dialog whose radio choice and free-text comment are stored in fields. The
 * cancelSubscription AsyncTask sends them with the subscription id and, on success, reloads the
 * whole list from the server.
 */
package com.garrilin.tcsgo;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.subscriptions.Subscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageSubscriptions extends MyAppCompatActivity implements AdapterView.OnItemClickListener {
    ListView list;
    ArrayList<Subscription> subscriptions;
    SubscriptionsAdapter adapter;
    /**
     * Set from the checked radio button's label and read by cancelSubscription; it starts empty
     * and keeps its last value across dialogs.
     */
    private String cancelCause = "";
    private String cancelComment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_subscriptions);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvSelectAplan)).setTypeface(fontbold);
        ((TextView) findViewById(R.id.tvIndicaciones)).setTypeface(font);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        subscriptions = new ArrayList<>();
        adapter = new SubscriptionsAdapter(this, subscriptions);
        list.setAdapter(adapter);
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // The ListView is told its data is invalid before the backing list is emptied, so it does
        // not draw rows from the old contents.
        adapter.notifyDataSetInvalidated();
        subscriptions.clear();
        // The HTTP request cannot run on the UI thread, so getData runs on its own thread while
        // the progress dialog is shown.
        Thread t = new Thread(getDataRunnable);
        t.start();
        setProgressDialog();
    }

    Runnable getDataRunnable = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    private void getData() {
        JSONParser jParser;
        JSONObject json;
        HashMap<String, String> params;
        try {
            params = new HashMap<>();
            jParser = new JSONParser();
            // Requires a signed-in Firebase user; if getCurrentUser() returns null this throws and
            // ends in the catch below.
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            params.put("regionId", "SV");
            json = jParser.makeHttpRequest(Utils.API_BASE + "api/subscriptions/mysubscriptions", "POST", params);
            // Nothing is posted unless success is 1; result 1 means a subscriptions array follows,
            // any other result takes the no-subscriptions path.
            if (json.getInt("success") == 1) {
                if (json.getInt("result") == 1) {
                    // This local array shadows the field, which is why the loop adds through
                    // this.subscriptions.
                    JSONArray subscriptions = json.getJSONArray("subscriptions");
                    for (int i = 0; i < subscriptions.length(); i++) {
                        JSONObject subscription = subscriptions.getJSONObject(i);
                        Subscription subscriptionObject = new Subscription(subscription.getString("subscription_id"),
                                subscription.getDouble("subscriber_plan_price"),
                                subscription.getString("subscriber_plan_description"),
                                new Date(subscription.getLong("start_date") * 1000L),
                                new Date(subscription.getLong("end_date") * 1000L),
                                subscription.getString("subscriber_plan_name"),
                                subscription.getString("subscription_status"));
                        this.subscriptions.add(subscriptionObject);
                    }
                    // The adapter must be notified on the UI thread, so the refresh is posted
                    // there once the list is filled.
                    ManageSubscriptions.this.runOnUiThread(returnRes);
                } else {
                    ManageSubscriptions.this.runOnUiThread(returnNoSubscriptions);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            // Dismisses progress, shows the empty label only when nothing was added, then
            // refreshes the list.
            if (subscriptions != null) {
                if (subscriptions.size() == 0) {
                    ((TextView) findViewById(R.id.tvNoSubscriptions)).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Same steps as returnRes; reached when result is not 1, when the list is still empty from
     * loadSubscriptions clearing it.
     */
    Runnable returnNoSubscriptions = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            if (subscriptions != null) {
                if (subscriptions.size() == 0) {
                    ((TextView) findViewById(R.id.tvNoSubscriptions)).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            Toast.makeText(ManageSubscriptions.this, getString(R.string.msg_error_backend), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the cancel dialog for the tapped subscription; only the confirm button passes it on
     * to cancelSubscription.
     */
    private void showRadioButtonDialog(final Subscription subscription) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_subscription);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every child of the group is cast to RadioButton, so the group must hold only
                // radio buttons; the checked one's label becomes the cause sent to the server.
                int count = group.getChildCount();
                RadioButton radioButton = null;

                for (int i = 0; i < count; i++) {
                    radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.getId() == checkedId) {
                        Log.e("selected RadioButton->", radioButton.getText().toString());
                        cancelCause = radioButton.getText().toString();
                    }
                }
            }

        });
        Button cancel = dialog.findViewById(R.id.btnCancel);
        Button confirm = dialog.findViewById(R.id.btnConfirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The comment is stored in a field before the task starts, because
                    // doInBackground reads the fields rather than task arguments.
                    cancelComment = ((EditText) dialog.findViewById(R.id.etReason)).getText().toString();
                    // An AsyncTask instance can execute only once, so each confirmation creates a
                    // new one.
                    new cancelSubscription().execute(subscription);
                    dialog.dismiss();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (subscriptions != null) {
            // The position indexes the same list the adapter shows.
            Subscription subscription = subscriptions.get(position);
            showRadioButtonDialog(subscription);
        }
    }

    /**
     * Written by doInBackground and read by onPostExecute; only overwritten when the reply has
     * success 1, otherwise the previous value, 0 at first, picks the dialog.
     */
    private int result = 0;

    private class cancelSubscription extends AsyncTask<Subscription, Void, Void> {
        @Override
        protected Void doInBackground(Subscription... subscriptions) {
            try {
                JSONParser jParser = new JSONParser();
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
                // Only the first task argument is used.
                params.put("subscriptionId", subscriptions[0].getSubscription_id());
                params.put("cause", cancelCause);
                params.put("comment", cancelComment);
                JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/subscriptions/cancel", "POST", params);
                if (json.getInt("success") == 1) {
                    result = json.getInt("result");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // 0 shows the failure dialog, 1 shows the confirmation and reloads; any other
                // value shows nothing.
                switch (result) {
                    case 0:
                        new AlertDialog.Builder(ManageSubscriptions.this)
                                .setTitle(getString(R.string.lbl_error))
                                .setMessage(getString(R.string.msg_subscription_canceled_failed))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(ManageSubscriptions.this)
                                .setTitle(getString(R.string.lbl_confirmation))
                                .setMessage(getString(R.string.msg_subscription_canceled_successfully))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        // Reloading clears and refetches the list, so the cancelled subscription's
                        // status comes fresh from the server.
                        loadSubscriptions();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }
}
