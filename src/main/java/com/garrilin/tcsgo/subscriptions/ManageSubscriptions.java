/*
 * Lists the signed-in user's subscriptions and promotions from the backend, and lets the user
 * cancel one, redeem a PIN, subscribe through Google Play or restore earlier Play purchases.
 * loadSubscriptions clears the shared subscriptions list, shows a progress dialog and runs getData
 * on a worker thread. getData builds a local list and hands it back to the UI thread with one of
 * three outcome runnables; there the rows join the adapter's list and the dialog is dismissed. The
 * PIN dialog's dismissal, a RESULT_OK from the subscribe screen and a successful cancellation each
 * reload the list, and the billing client reports through three callback objects held in fields.
 */
package com.garrilin.tcsgo.subscriptions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageSubscriptions extends MyAppCompatActivity  implements SubscriptionsAdapter.ItemClickListener {

    RecyclerView list;
    /**
     * The adapter holds this same instance, so it is only cleared or filled in place and the
     * adapter is notified afterwards; onItemClick indexes into it by adapter position.
     */
    ArrayList<Subscription> subscriptions;
    SubscriptionsAdapter adapter;
    /**
     * Cancel reason taken from the selected radio button, and the free-text comment on the next
     * line; the cancel dialog writes both before cancelSubscription runs, which sends them as
     * "cause" and "comment".
     */
    private String cancelCause="";
    private String cancelComment="";
    /**
     * Outcome of the last cancel request, written on the background thread and read in
     * onPostExecute: 1 shows the success dialog and reloads, 0 the failure dialog, and any other
     * value shows nothing.
     */
    private int result=0;
    /**
     * Hidden in onCreate and made visible only once billing setup succeeds, so restore cannot be
     * tapped before the client reports it is ready.
     */
    Button btnRestorePurchases;

    private  GoogleBillingClient googleBillingClient;

    /**
     * Both setup outcomes post to the UI thread before touching views.
     */
    private GoogleBillingClient.GoogleBillingSetupCallback googleBillingSetupCallback=new GoogleBillingClient.GoogleBillingSetupCallback() {
        @Override
        public void onBillingSetupSuccess() {
            Log.d("APPTCSGO-Debug","onBillingSetupSuccess");
            ManageSubscriptions.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnRestorePurchases.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public void onBillingSetupFailure(String error) {
            Log.d("APPTCSGO-Debug","onBillingSetupFailure: "+error);
            ManageSubscriptions.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(getString(R.string.lbl_error),getString(R.string.msg_error_billing_setup));
                }
            });
        }
    };

    /**
     * Each purchase the billing client passes here goes to sendPurchaseToBackend; errors are only
     * logged.
     */
    private GoogleBillingClient.GoogleBillingSendPurchaseToBackendCallback googleBillingSendPurchaseToBackendCallback=new GoogleBillingClient.GoogleBillingSendPurchaseToBackendCallback() {
        @Override
        public void onPurchaseSentToBackend(Purchase purchase) {
            sendPurchaseToBackend(purchase);
        }

        @Override
        public void onPurchaseSendToBackendError(String error) {
            Log.d("APPTCSGO-Debug",error);
        }
    };

    /**
     * A successful restore refetches the subscription data, and a failure shows the error text
     * under the restore title on the UI thread.
     */
    private GoogleBillingClient.GoogleBillingRestorePurchasesCallback mGoogleBillingRestorePurchasesCallback=new GoogleBillingClient.GoogleBillingRestorePurchasesCallback() {
        @Override
        public void onPurchasesRestored() {
            getData();
        }

        @Override
        public void onPurchasesRestoreError(String error) {
            ManageSubscriptions.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(getString(R.string.lbl_RestorePurchases),error);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_my_subscriptions);
        super.onCreate(savedInstanceState);
        TextView tvSelectAplan=findViewById(R.id.tvSelectAplan);
        tvSelectAplan.setTypeface(fontbold);

        TextView tvIndicaciones=findViewById(R.id.tvIndicaciones);
        tvIndicaciones.setTypeface(font);

        Button btnValidatePIN=findViewById(R.id.btnValidatePIN);
        btnRestorePurchases=findViewById(R.id.btnRestorePurchases);
        btnRestorePurchases.setVisibility(View.GONE);
        // The client gets the setup and send callbacks now; the restore callback is passed on each
        // tap of the restore button.
        googleBillingClient = new GoogleBillingClient(this,googleBillingSetupCallback,googleBillingSendPurchaseToBackendCallback);
        btnRestorePurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleBillingClient.restorePurchases(mGoogleBillingRestorePurchasesCallback);
            }
        });

        Button btnSubscribe=findViewById(R.id.btnSubscribe);

        btnValidatePIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the PIN dialog, whether through its close button or after a validated
                // PIN, reloads the list.
                PinDialog pinDialog=new PinDialog(ManageSubscriptions.this);
                pinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadSubscriptions();
                    }
                });
                pinDialog.show();
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageSubscriptions.this, SubscribeGooglePlay.class);
                // Request code 888 is the one onActivityResult checks; only a RESULT_OK return
                // from that screen reloads the list.
                startActivityForResult(intent,888);
            }
        });

        // data to populate the RecyclerView with
        list = findViewById(R.id.list);
        subscriptions=new ArrayList<>();
        adapter = new SubscriptionsAdapter(this, subscriptions);
        adapter.setClickListener(this);
        // set up the RecyclerView
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Initial fetch, run after the adapter is attached so its notifications reach the
        // RecyclerView.
        loadSubscriptions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==888){
            if(resultCode==RESULT_OK){
                loadSubscriptions();
            }
        }
    }

    /**
     * Clearing and notifying first empties the screen so old rows do not stay visible while the
     * worker thread fetches.
     */
    private void loadSubscriptions(){
        subscriptions.clear();
        adapter.notifyDataSetChanged();
        // Shown again by the outcome runnables if the list is still empty.
        findViewById(R.id.tvNoSubscriptions).setVisibility(View.GONE);
        // The network call runs off the UI thread; its rows and outcome come back through
        // runOnUiThread at the end of getData.
        new Thread(getDataRunnable).start();
        setProgressDialog();
    }

    /**
     * Reports RESULT_OK with an empty intent whatever happened on this screen, then finishes the
     * activity.
     */
    private void returnResult(){
        // Return the result to the caller
        Intent resultIntent = new Intent();
        int resultCode;
        resultCode=RESULT_OK;
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    Runnable getDataRunnable = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    /**
     * Picks the outcome runnable: returnNoSubscriptions by default, returnRes only when both
     * "success" and "result" are 1 and every row parsed, and returnError on any exception. For
     * example, success 1 with result 0 adds no rows and ends in the empty-list message.
     */
    private void  getData(){
        Runnable returnResult = returnNoSubscriptions;
        // Filled here and handed to the adapter's list on the UI thread.
        final ArrayList<Subscription> loaded = new ArrayList<>();
        try {

            HashMap<String,String> params=new HashMap<>();
            JSONParser jsonParser=new JSONParser();
            // With no signed-in user, getUid is called on null, the exception is caught below and
            // returnError runs.
            params.put("userId",FirebaseAuth.getInstance().getCurrentUser().getUid());
            params.put("regionId", "SV");
            String urlString = Utils.API_BASE +"api/subscriptions/mysubscriptions";
            JSONObject json = jsonParser.makeHttpRequest(urlString,"POST",params);
            if(json.getInt("success")==1){
                if(json.getInt("result")==1){
                    JSONArray jsRes=json.getJSONArray("subs");

                    JSONObject jObj;
                    for(int s=0; s<jsRes.length();s++){
                        jObj=jsRes.getJSONObject(s);
                        // Dates are treated as seconds and multiplied by 1000 because Date takes
                        // milliseconds; a start_date of 1700 becomes 1,700,000 ms.
                        Subscription subscription=new Subscription(
                                jObj.getString("subscription_id"),
                                jObj.getDouble("subscriber_plan_price"),
                                jObj.getString("subscriber_plan_description"),
                                new Date(jObj.getLong("start_date") * 1000),
                                new Date(jObj.getLong("end_date") * 1000),
                                jObj.getString("subscriber_plan_name"),
                                jObj.getString("subscription_status"),
                                jObj.getInt("subscriber_plan_period_type"),
                                jObj.getString("subscription_type")
                        );
                        loaded.add(subscription);
                    }

                    // The "promos" array is optional; each promo becomes a row with an empty
                    // subscription id and type "promo", appended after all subscriptions.
                    JSONArray jsPromos=null;
                    if(json.has("promos")) {
                        jsPromos = json.getJSONArray("promos");
                    }
                    if(jsPromos!=null) {
                        for (int p = 0; p < jsPromos.length(); p++) {
                            jObj = jsPromos.getJSONObject(p);
                            Subscription subscription = new Subscription(
                                    "",
                                    jObj.getDouble("subscriber_plan_price"),
                                    jObj.getString("subscriber_plan_description"),
                                    new Date(jObj.getLong("start_date") * 1000),
                                    new Date(jObj.getLong("end_date") * 1000),
                                    jObj.getString("subscriber_plan_name"),
                                    jObj.getString("subscription_status"),
                                    jObj.getInt("subscriber_plan_period_type"),
                                    "promo"
                            );
                            loaded.add(subscription);
                        }
                    }
                    // Reached only after every row parsed; a parse failure jumps to the catch and
                    // selects returnError instead.
                    returnResult=returnRes;
                }
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            returnResult=returnError;
            e.printStackTrace();
        }
        // Copied into a final variable so the anonymous runnable can use it.
        final Runnable outcome = returnResult;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows are added before the outcome runs, so the outcome sees the final size when
                // deciding whether to show the empty message.
                subscriptions.addAll(loaded);
                outcome.run();
            }
        });
    }

    /**
     * Dismisses the progress dialog, reveals the "no subscriptions" text when nothing was loaded,
     * and refreshes the adapter.
     */
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            if(subscriptions!=null) {
                if(subscriptions.size()==0){
                    TextView tvNoSubscriptions= findViewById(R.id.tvNoSubscriptions);
                    tvNoSubscriptions.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Used when the backend did not report both success and result as 1; it acts like returnRes,
     * so an empty list shows the empty message.
     */
    Runnable returnNoSubscriptions = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            if(subscriptions!=null) {
                if(subscriptions.size()==0){
                    TextView tvNoSubscriptions= findViewById(R.id.tvNoSubscriptions);
                    tvNoSubscriptions.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows the list as it stands, with what was read before the failure, and a short backend
     * error message.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            adapter.notifyDataSetChanged();
            Toast.makeText(ManageSubscriptions.this, getString(R.string.msg_error_backend), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the cancel dialog; cancelCause keeps the last radio choice, which comes from an
     * earlier dialog if none is picked in this one.
     */
    private void showRadioButtonDialog(final Subscription subscription) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_subscription);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);

        // store the text of the selected radio button as the cancel cause
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button by id among the group's children; each child is cast to
                // RadioButton, so the group must hold only radio buttons.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) group.getChildAt(i);
                    if (btn.getId() == checkedId) {
                        Log.e("selected RadioButton->", btn.getText().toString());
                        cancelCause=btn.getText().toString();
                    }
                }
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    EditText etReason=dialog.findViewById(R.id.etReason);
                    cancelComment=etReason.getText().toString();
                    // Ids starting with "sub_" are cancelled through the backend; any other id
                    // sends the user to the Play Store subscriptions page instead.
                    if(!subscription.getSubscription_id().startsWith("sub_")){
                        // Google Play subscriptions are cancelled in the Play Store
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?package=com.garrilin.tcsgo"));
                        intent.setPackage("com.android.vending");
                        // When no Play Store app can handle the intent, the same page opens
                        // through a plain view intent.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions?package=com.garrilin.tcsgo"));
                            startActivity(i);
                        }
                    }
                    else {
                        // cancelComment was just set and cancelCause by the radio listener, so
                        // both are in place before doInBackground reads them.
                        new cancelSubscription().execute(subscription);
                    }
                    dialog.dismiss();
                }
                catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(subscriptions!=null){
            Subscription  selectedItem=subscriptions.get(position);
            // period type 5 items cannot be cancelled
            if(selectedItem.getPeriodType()!=5) {
                showRadioButtonDialog(selectedItem);
            }
        }
    }

    /**
     * Posts the cancel request on a background thread, then shows the outcome dialog on the UI
     * thread from the shared result field.
     */
    private class cancelSubscription extends AsyncTask<Subscription,Void,Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                switch (result){
                    case 0:
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(ManageSubscriptions.this);

                        builder.setTitle(getString(R.string.lbl_error))
                                .setMessage(getString(R.string.msg_subscription_canceled_failed))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        break;
                    case 1:
                        AlertDialog.Builder builder1;
                        builder1 = new AlertDialog.Builder(ManageSubscriptions.this);

                        builder1.setTitle(getString(R.string.lbl_confirmation))
                                .setMessage(getString(R.string.msg_subscription_canceled_successfully))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        // The list is reloaded only on success; the failure dialog leaves it as it
                        // is.
                        loadSubscriptions();
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @Override
        protected Void doInBackground(Subscription... subscriptions) {
            try{
                JSONParser jsonParser=new JSONParser();
                HashMap<String,String> params=new HashMap<>();
                params.put("userId",FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("subscriptionId",subscriptions[0].getSubscription_id());
                params.put("cause",cancelCause);
                params.put("comment",cancelComment);

                String urlString = Utils.API_BASE +"api/subscriptions/cancel";
                JSONObject json = jsonParser.makeHttpRequest(urlString,"POST",params);
                // result changes only when success is 1; otherwise, or after an exception, it
                // keeps its previous value, which is 0 until a request sets it.
                if(json.getInt("success")==1) {
                    result = json.getInt("result");
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());

                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Forwards the purchase's fields as strings to the backend. Only the first SKU is sent as
     * productId, and purchaseType is "restored" for an already acknowledged purchase and "new"
     * otherwise. A "status" of "OK" in the reply is only logged, and exceptions are printed.
     */
    private void sendPurchaseToBackend(Purchase purchase) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("purchaseToken", purchase.getPurchaseToken());
            params.put("productId", String.valueOf(purchase.getSkus().get(0).toString()));
            params.put("packageName", purchase.getPackageName());
            params.put("orderId", purchase.getOrderId());
            params.put("purchaseTime", String.valueOf(purchase.getPurchaseTime()));
            params.put("quantity", String.valueOf(purchase.getQuantity()));
            params.put("autoRenewing", String.valueOf(purchase.isAutoRenewing()));
            params.put("acknowledged", String.valueOf(purchase.isAcknowledged()));
            params.put("purchaseType", purchase.isAcknowledged() ? "restored" : "new");
            params.put("purchaseState", String.valueOf(purchase.getPurchaseState()));
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONParser jsonParser = new JSONParser();
            String urlString = Utils.API_BASE +"subscriptions/google-purchase-ack";
            JSONObject json = jsonParser.makeHttpRequest(urlString, "POST", params);
            if (json.has("status")) {
                if (json.getString("status").equals("OK")) {
                    Log.d("APPTCSGO-Debug","Purchase sent to backend and acknowledged");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
