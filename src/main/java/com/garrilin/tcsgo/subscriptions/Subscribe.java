/*
 * Shows the subscription and pay-per-view plans the backend offers to the signed-in user, and asks
 * for payment confirmation when one is tapped. onCreate reads the optional selected-content and
 * region extras. It then starts a worker thread that runs getPlans while a progress dialog shows.
 * getPlans fills the plans list the adapter was built over, then hands control back to the UI
 * thread through returnRes or returnError; both close the dialog. A RESULT_OK for PAY_CODE is
 * passed back to the caller as RESULT_OK before the screen closes.
 */
package com.garrilin.tcsgo.subscriptions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.SubscriptionPlansAdapter;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subscribe extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    ListView list;
    SubscriptionPlansAdapter adapter;
    String selectedContent = "";
    String country = "";
    private static final int PAY_CODE = 328;
    LinearLayout llContentSelected;
    TextView tvNoPlansAvailable;
    /**
     * The worker thread appends to this list and the adapter was built over it, so new rows appear
     * once returnRes calls notifyDataSetChanged.
     */
    ArrayList<SubscriptionPlan> plans;
    /**
     * Set on each tap that finds a plan; the confirm button's listener reads it.
     */
    SubscriptionPlan selectedPlan = null;
    Boolean withContent = false;

    /**
     * Must run after setContentView, since every lookup here reads the inflated activity_subscribe
     * layout. It must also run before the worker thread starts, since getPlans appends to plans.
     */
    private void initUI(){
        llContentSelected = (LinearLayout)findViewById(R.id.llContentSelected);
        tvNoPlansAvailable = (TextView)findViewById(R.id.tvNoPlansAvailable);
        plans = new ArrayList<>();
        adapter = new SubscriptionPlansAdapter(this, plans);
        list = (ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_subscribe);

        super.onCreate(savedInstanceState);

        initUI();

        Intent paramIntent = getIntent();
        // The assignment stores whether the extra exists in withContent and tests that same value,
        // so the content banner shows only when a selected item was passed in.
        if( withContent = paramIntent.hasExtra("selectedcontent") ) {
            selectedContent = paramIntent.getStringExtra("selectedcontent");
            llContentSelected.setVisibility(View.VISIBLE);
        }

        // getStringExtra returns null when the extra is absent, so country can be null.
        country = paramIntent.getStringExtra("region");

        // Network work stays off the UI thread; returnRes or returnError dismisses the dialog
        // shown next.
        new Thread(getPlansRunnable).start();
        setProgressDialog();
    }

    /**
     * Runs on the worker thread and expects success == 1 with two arrays. Entries under plans
     * become recurring plans and entries under ppv become one-time plans, appended in that order,
     * so list positions count recurring plans first. Any other success value, a missing field, or
     * no signed-in user (getCurrentUser returns null) ends in returnError.
     */
    private void getPlans(){
        try {
            JSONParser parser = new JSONParser();
            //parametros para api/subscriptions/plans
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = parser.makeHttpRequest(Utils.API_BASE+"api/subscriptions/plans", "POST", postParams);
            int success = json.getInt("success");

            if(success == 1){
                JSONArray plansJSON = json.getJSONArray("plans");
                SubscriptionPlan s;
                for(int i = 0; i < plansJSON.length(); i++){
                    JSONObject c = plansJSON.getJSONObject(i);

                    s = new SubscriptionPlan(c.getString("subscriber_plan_id"),
                            c.getString("subscriber_plan_name"),
                            c.getDouble("subscriber_plan_price"),
                            c.getString("subscriber_plan_thumb"),
                            c.getString("region_id"),
                            c.getString("subscriber_plan_description"),
                            c.getString("stripe_pricing_plan"),
                            PAYMENT_RECURRING,
                            c.getInt("subscriber_plan_period_type"));
                    plans.add(s);
                }

                JSONArray plansPPV = json.getJSONArray("ppv");
                for(int i = 0; i < plansPPV.length(); i++){
                    JSONObject c = plansPPV.getJSONObject(i);

                    s = new SubscriptionPlan(c.getString("subscriber_plan_id"),
                            c.getString("subscriber_plan_name"),
                            c.getDouble("subscriber_plan_price"),
                            c.getString("subscriber_plan_thumb"),
                            c.getString("region_id"),
                            c.getString("subscriber_plan_description"),
                            c.getString("stripe_pricing_plan"),
                            PAYMENT_ONE_TIME,
                            c.getInt("subscriber_plan_period_type"));
                    plans.add(s);
                }


                // UI changes must happen on the main thread, so the list update is posted there.
                runOnUiThread(returnRes);
            }
            else{
                runOnUiThread(returnError);
            }

        } catch (Exception e) {
            // Logged to Crashlytics, then the no-plans label is shown.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }



    Runnable getPlansRunnable = new Runnable() {
        @Override
        public void run() {
            getPlans();
        }
    };

    Runnable returnError = new Runnable(){
        public void run() {
            dismissDialog();
            tvNoPlansAvailable.setVisibility(View.VISIBLE);
        }
    };
    /**
     * An empty but successful reply shows the same no-plans label as an error.
     */
    Runnable returnRes = new Runnable() {

        public void run() {
            dismissDialog();
            if(plans != null) {
                if(plans.size() == 0){
                    tvNoPlansAvailable.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With two recurring plans and one ppv plan, position 2 is the ppv plan, because getPlans
        // appends recurring plans first.
        if(plans.get(position)!=null) {

            selectedPlan = plans.get(position);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.lbl_make_payment));
            // The plan's price is put into the msg_payment_detail text; Cancel only closes the
            // dialog.
            alert.setMessage(String.format(getString(R.string.msg_payment_detail), selectedPlan.getPrice()));
            alert.setNegativeButton(R.string.lbl_cancel, null);
            alert.setPositiveButton(R.string.lbl_subscribe, fwdToPayment);
            alert.show();
        }
    }

    private DialogInterface.OnClickListener fwdToPayment = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int id) {
            if(selectedPlan!=null){
                selectedPlan.getProductId().isEmpty();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for PAY_CODE ends this screen; other codes or a cancelled
        // payment leave it open.
        if (requestCode == PAY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                returnResult();
            }
        }
    }

    /**
     * The returned intent carries no extras, so the caller learns only that payment succeeded.
     */
    private void returnResult() {
        Intent result = new Intent();
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
