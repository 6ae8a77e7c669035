/*
 * Sells the backend's plans through Google Play Billing. onCreate reads the intent extras and
 * builds a GoogleBillingClient; plans are fetched on a worker thread only once its setup succeeds.
 * returnRes then asks billing for the ProductDetails of every plan's product id. A tap pairs the
 * plan and the product at the same position and shows the Play-formatted price; the confirm button
 * launches the billing flow. A completed purchase sets purchased, which finish reports to the
 * caller, and purchases passed back through sendPurchaseToBackendCallback are posted to the
 * backend.
 */
package com.garrilin.tcsgo.subscriptions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.SubscriptionPlansAdapter;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeGooglePlay extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    ListView list;
    SubscriptionPlansAdapter adapter;
    String selectedContent = "";
    String country = "";
    LinearLayout llContentSelected;
    TextView tvNoPlansAvailable;
    ArrayList<SubscriptionPlan> plans;
    SubscriptionPlan selectedPlan = null;
    /**
     * The product tapped last; fwdToPayment launches the billing flow for it.
     */
    private ProductDetails selectedProduct;

    Boolean withContent = false;
    private GoogleBillingClient googleBillingClient;
    boolean readyForQuery = false;
    /**
     * Set true only in onPurchaseCompleted and never reset, so finish reports RESULT_OK after any
     * purchase completed while this screen was open.
     */
    boolean purchased = false;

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

        Intent paramIntent = getIntent();
        withContent = paramIntent.hasExtra("selectedcontent");
        country = paramIntent.getStringExtra("region");
        if (withContent) {
            selectedContent = paramIntent.getStringExtra("selectedcontent");
            llContentSelected.setVisibility(View.VISIBLE);
        }

        // No plans are requested here; onBillingSetupSuccess starts the fetch. A failed setup
        // therefore leaves the list empty and shows only the error dialog, with no progress
        // dialog.
        googleBillingClient = new GoogleBillingClient(this, googleBillingSetupCallback, sendPurchaseToBackendCallback);
    }

    private GoogleBillingClient.GoogleBillingSetupCallback googleBillingSetupCallback = new GoogleBillingClient.GoogleBillingSetupCallback() {
        @Override
        public void onBillingSetupSuccess() {
            readyForQuery = true;
            //now that our billing client is ready, we set the readyForQuery to true
            //at the same time, we will go and fetch the products from our backend
            fetchProductsFromDB();
        }

        @Override
        public void onBillingSetupFailure(String errorMessage) {
            //this function gets called when the billing client setup fails
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //we will send the error to the user
                    showMessage(getString(R.string.lbl_error), getString(R.string.msg_error_billing_setup));
                }
            });
        }
    };

    /**
     * The billing client hands purchases here to be recorded on the backend. Errors are only
     * written to the debug log, with no retry and no message to the user.
     */
    private GoogleBillingClient.GoogleBillingSendPurchaseToBackendCallback sendPurchaseToBackendCallback = new GoogleBillingClient.GoogleBillingSendPurchaseToBackendCallback() {
        @Override
        public void onPurchaseSentToBackend(Purchase purchase) {
            sendPurchaseToBackend(purchase);
        }

        @Override
        public void onPurchaseSendToBackendError(String errorMessage) {
            Log.d("APPTCSGO-Debug",errorMessage);
        }
    };

    /**
     * The progress dialog shown at the end is closed by returnRes or returnError once getPlans
     * finishes.
     */
    private void fetchProductsFromDB() {
        //this function launches a background thread that will invoke our backend service to get the plans
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPlans();
            }
        }).start();
        //then we show a progress dialog so the user can know that something is happening in the background
        setProgressDialog();
    }

    /**
     * Runs on the worker thread. With success == 1, recurring plans and then ppv plans are
     * appended in that order, and that order later drives both the product id query and the
     * position matching in onItemClick. Any other success value, or any exception including no
     * signed-in user, ends in returnError.
     */
    private void getPlans() {
        try {
            JSONParser parser = new JSONParser();
            //parametros para api/subscriptions/plans-google
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = parser.makeHttpRequest(Utils.API_BASE + "api/subscriptions/plans-google", "POST", postParams);
            int success = json.getInt("success");

            if (success == 1) {
                JSONArray plansJSON = json.getJSONArray("plans");
                SubscriptionPlan s;
                for (int i = 0; i < plansJSON.length(); i++) {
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
                for (int i = 0; i < plansPPV.length(); i++) {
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

                runOnUiThread(returnRes);
            } else {
                runOnUiThread(returnError);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The same position indexes plans and availableProducts, so the product paired with a row
        // is whatever ProductDetails queryProducts returned at that index.
        if (plans.get(position) != null) {

            selectedPlan = plans.get(position);
            selectedProduct = availableProducts.get(position);
            String productTitle = selectedProduct.getName();
            // Takes the first pricing phase of the first subscription offer. Play has already
            // formatted this price as text with its currency, so msg_payment_detail receives a
            // string, not a number.
            String price = selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(productTitle+" "+getString(R.string.lbl_make_payment));
            alert.setMessage(String.format(getString(R.string.msg_payment_detail), price));
            alert.setNegativeButton(R.string.lbl_cancel, null);
            alert.setPositiveButton(R.string.lbl_subscribe, fwdToPayment);
            alert.show();
        }
    }

    /**
     * Replaced wholesale when queryProducts reports back; empty until then.
     */
    private List<ProductDetails> availableProducts = new ArrayList<>();

    Runnable returnError = new Runnable() {
        public void run() {
            dismissDialog();
            tvNoPlansAvailable.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Collects each plan's product id in list order and asks billing for the matching
     * ProductDetails. The list view is refreshed right away, before that answer arrives. An empty
     * plan list skips the query and shows the no-plans label.
     */
    Runnable returnRes = new Runnable() {

        public void run() {
            dismissDialog();
            if (plans != null) {
                if (plans.size() == 0) {
                    tvNoPlansAvailable.setVisibility(View.VISIBLE);
                } else {
                    List<String> productIds = new ArrayList<>();
                    for (SubscriptionPlan plan : plans) {
                        productIds.add(plan.getProductId());
                    }
                    googleBillingClient.queryProducts(productIds, new GoogleBillingClient.AvailableProductsCallback() {
                        @Override
                        public void onAvailableProducts(List<ProductDetails> products) {
                            // Replaces the previous list rather than merging with it.
                            availableProducts = products;
                        }

                        @Override
                        public void onAvailableProductsError(String errorMessage) {
                            //this function gets called when google billing can't query the products
                            showMessage(getString(R.string.lbl_error), errorMessage);
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private DialogInterface.OnClickListener fwdToPayment = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int id) {
            // Both outcomes post their dialogs through runOnUiThread, so they run on the main
            // thread whichever thread delivers the callback.
            googleBillingClient.launchBillingFlow(selectedProduct, new GoogleBillingClient.PurchaseCompletedCallback() {
                @Override
                public void onPurchaseCompleted(Purchase purchase) {
                    Log.d("APPTCSGO-Debug","Purchase completed");
                    // Set before the dialog is posted, so finish reports RESULT_OK even if the
                    // user leaves straight away.
                    purchased = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(getString(R.string.lbl_PurchaseCompleted), getString(R.string.msg_PurchaseCompleted));
                        }
                    });
                }

                @Override
                public void onPurchaseFailed(String errorMessage) {
                    Log.d("APPTCSGO-Debug","Purchase failed");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(getString(R.string.lbl_PurchaseFailed), errorMessage);
                        }
                    });
                    //this function gets called when the purchase fails
                }
            });
        }
    };

    /**
     * Reports RESULT_OK, with an empty intent, only once a purchase was made; the caller then
     * plays what the subscription unlocks.
     */
    @Override
    public void finish() {
        Intent result = new Intent();
        // RESULT_CANCELED covers every other way out, such as a failed purchase, a cancelled
        // dialog, or leaving before buying.
        setResult(purchased ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        super.finish();
    }

    /**
     * Posts the purchase fields to the acknowledge endpoint, each converted to a string. A status
     * of OK is only logged; any other reply or exception is logged too, and nothing is retried or
     * shown.
     */
    private void sendPurchaseToBackend(Purchase purchase) {
        try{
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("purchaseToken", purchase.getPurchaseToken());
            // Only the first of the purchase's product ids is sent.
            postParams.put("productId", String.valueOf(purchase.getProducts().get(0)));
            postParams.put("packageName", purchase.getPackageName());
            postParams.put("orderId", purchase.getOrderId());
            postParams.put("purchaseTime", String.valueOf(purchase.getPurchaseTime()));
            postParams.put("quantity", String.valueOf(purchase.getQuantity()));
            postParams.put("autoRenewing", String.valueOf(purchase.isAutoRenewing()));
            postParams.put("acknowledged", String.valueOf(purchase.isAcknowledged()));
            // purchaseType is derived from isAcknowledged. A purchase arriving already
            // acknowledged is sent as restored; one arriving unacknowledged is sent as new.
            if (purchase.isAcknowledged()){
                postParams.put("purchaseType", "restored");
            } else {
                postParams.put("purchaseType", "new");
            }
            postParams.put("purchaseState", String.valueOf(purchase.getPurchaseState()));
            // Throws when no user is signed in; the catch only logs it, so the purchase is not
            // sent.
            postParams.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONParser parser = new JSONParser();
            JSONObject json = parser.makeHttpRequest(Utils.API_BASE+"subscriptions/google-purchase-ack", "POST", postParams);
            if (json.has("status") && json.getString("status").equals("OK")){
                Log.d("APPTCSGO-Debug","Purchase sent to backend and acknowledged");
            }
        } catch(Exception e){
            Log.d("APPTCSGO-Debug",e.getMessage());
            e.printStackTrace();
        }

    }

}
