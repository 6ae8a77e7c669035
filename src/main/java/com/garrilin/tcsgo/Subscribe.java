/*
 * Lists subscription plans for a region and sends the chosen one to payment. onCreate starts a
 * worker thread that posts the uid and region to api/subscriptions/plans, parses the plans and
 * hands them to the UI thread. There they go into the list the adapter shares, and failures show
 * the no-plans message. A tap asks for confirmation, the positive button opens PaySubscription,
 * and a RESULT_OK from it is passed back to this screen's caller before it finishes.
 */
package com.garrilin.tcsgo;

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
import com.garrilin.tcsgo.subscriptions.SubscriptionPlan;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subscribe extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code that links the PaySubscription launch to onActivityResult.
     */
    private static final int PAY_CODE = 328;

    /**
     * Same list instance as the adapter's data, so it is changed only on the UI thread and
     * followed by notifyDataSetChanged.
     */
    ArrayList<SubscriptionPlan> plans;

    SubscriptionPlansAdapter adapter;

    ListView list;
    LinearLayout llContentSelected;
    TextView tvNoPlansAvailable;

    String selectedContent = "";
    String country = "";

    SubscriptionPlan selectedPlan = null;

    /**
     * True when the launching intent carried a selectedcontent extra.
     */
    Boolean withContent = false;

    private void initUI() {

        llContentSelected = (LinearLayout) findViewById(R.id.llContentSelected);
        tvNoPlansAvailable = (TextView) findViewById(R.id.tvNoPlansAvailable);

        plans = new ArrayList<>();

        adapter = new SubscriptionPlansAdapter(this, plans);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscribe);
        super.onCreate(savedInstanceState);

        initUI();

        Intent intent = getIntent();
        // Assignment, not comparison: it stores whether the extra is present and tests it; when it
        // is present, the selected content panel is shown.
        if (withContent = intent.hasExtra("selectedcontent")) {
            selectedContent = intent.getStringExtra("selectedcontent");
            llContentSelected.setVisibility(View.VISIBLE);
        }

        // Null when the extra is absent; passed on unchanged as regionId.
        country = intent.getStringExtra("region");

        // The request runs off the UI thread; the progress dialog opened next is closed by
        // returnRes or returnError.
        Thread thr = new Thread(getPlansRunnable);
        thr.start();

        setProgressDialog();
    }

    Runnable getPlansRunnable = new Runnable() {
        @Override
        public void run() {
            getPlans();
        }
    };

    /**
     * Runs off the UI thread. Plans are handed to the field list that the adapter shares on the
     * UI thread, where returnRes calls notifyDataSetChanged.
     */
    private void getPlans() {

        try {

            JSONParser jsonParser = new JSONParser();

            HashMap<String, String> params = new HashMap<>();
            // With nobody signed in this throws, which the catch turns into the no-plans message.
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            params.put("regionId", country);

            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/subscriptions/plans", "POST", params);
            int success = json.getInt("success");

            if (success == 1) {

                // This local hides the field, hence Subscribe.this.plans below.
                JSONArray plans = json.getJSONArray("plans");
                final ArrayList<SubscriptionPlan> loaded = new ArrayList<>();

                for (int i = 0; i < plans.length(); i++) {

                    JSONObject plan = plans.getJSONObject(i);

                    // Every key is required. One missing key throws, ends the loop and shows the
                    // error, and no plan is added.
                    SubscriptionPlan plan1 = new SubscriptionPlan(
                            plan.getString("subscriber_plan_id"),
                            plan.getString("subscriber_plan_name"),
                            plan.getDouble("subscriber_plan_price"),
                            plan.getString("subscriber_plan_thumb"),
                            plan.getString("region_id"),
                            plan.getString("subscriber_plan_description"),
                            plan.getString("stripe_pricing_plan"));

                    loaded.add(plan1);

                }

                // Plans are added on the UI thread all at once, so the adapter never sees a
                // half-filled list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Subscribe.this.plans.addAll(loaded);
                        returnRes.run();
                    }
                });

            } else {
                // A success code other than 1 shows the no-plans message.
                runOnUiThread(returnError);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();

            runOnUiThread(returnError);
        }


    }

    /**
     * Closes the dialog and shows the no-plans message without touching the list.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            dismissDialog();

            tvNoPlansAvailable.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Closes the dialog, shows the no-plans message for an empty reply, and refreshes the list.
     */
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            if (plans != null) {

                if (plans.size() == 0)
                    tvNoPlansAvailable.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Remembers the plan for fwdToPayment, which the dialog's positive button calls.
        if (plans.get(i) != null) {
            selectedPlan = plans.get(i);


            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbl_make_payment))
                    .setMessage(String.format(getString(R.string.msg_payment_detail), selectedPlan.getPrice()))
                    .setNegativeButton(R.string.lbl_cancel, null)
                    .setPositiveButton(R.string.lbl_subscribe, fwdToPayment)
                    .show();
        }

    }

    private DialogInterface.OnClickListener fwdToPayment = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A plan with an empty product id opens nothing.
            if (selectedPlan != null && !selectedPlan.getProductId().isEmpty()) {
                //goto payment

                Intent intent = new Intent(Subscribe.this, PaySubscription.class);
                intent.putExtra("subscriptionPrice", selectedPlan.getPrice());
                intent.putExtra("planToSubscribe", selectedPlan.getProductId());
                intent.putExtra("pricingPlan", selectedPlan.getPricingPlan());

                startActivityForResult(intent, PAY_CODE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful payment closes this screen; any other result leaves the plans shown.
        if (requestCode == PAY_CODE && resultCode == RESULT_OK)
            returnResult();
    }

    /**
     * Reports RESULT_OK with an empty intent to whoever started this screen.
     */
    private void returnResult() {

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        finish();
    }
}
