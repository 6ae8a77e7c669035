/*
 * Collects card details, turns them into a Stripe token and posts the token with plan and price to
 * the backend to pay a subscription, with plan and price taken from intent extras. A
 * non-cancelable CustomDialog shows three steps (validating card, sending payment, payment
 * complete), and setProgress swaps each step's spinner for its icon. The token callback starts
 * PayTask, whose background request fills paymentResult and resultcode for onPostExecute to read.
 * The dialog's Close button ends the activity with RESULT_OK after success and only dismisses the
 * dialog otherwise.
 */
package com.garrilin.tcsgo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import java.util.HashMap;

import org.json.JSONObject;

public class PaySubscription extends MyAppCompatActivity {
    private Button btnPay;
    private Button btnBack;
    private CardMultilineWidget mCardInputWidget;
    private String cardToken;

    CustomDialog dialog;
    private String planToSubscribe;
    private Double subscriptionPrice;
    private String pricingPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_subscription);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        planToSubscribe = intent.getStringExtra("planToSubscribe");
        // 99999 is used when the caller passes no price, and that value is then sent to the server
        // as is.
        subscriptionPrice = intent.getDoubleExtra("subscriptionPrice", 99999);
        pricingPlan = intent.getStringExtra("pricingPlan");
        btnPay = findViewById(R.id.btnPay);
        btnBack = findViewById(R.id.btnBack);
        mCardInputWidget = findViewById(R.id.card_multiline_widget);
        btnPay.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog and stores it in the field, so later callbacks
                // update the latest one.
                showPaymentProgress();
                // getCard() is null when the widget holds no valid card; step 0 is then marked
                // failed, with Close enabled, and Stripe is not called.
                if (mCardInputWidget.getCard() == null) {
                    dialog.setProgress(0, 0);
                } else {
                    Stripe stripe = new Stripe(PaySubscription.this, getString(R.string.key_stripe));
                    // The token is created asynchronously; tokenCallback continues the flow on
                    // success or error.
                    stripe.createToken(mCardInputWidget.getCard(), tokenCallback);
                }
            }
        });
        btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySubscription.super.onBackPressed();
            }
        });
    }

    private String resultcode = "";

    private TokenCallback tokenCallback = new TokenCallback() {
        @Override
        public void onError(Exception error) {
            // Any Stripe error marks step 0 failed and shows the text for "incorrect_number",
            // whatever the actual error was.
            dialog.setProgress(0, 0);
            dialog.setErrorMessage("incorrect_number");
            btnPay.setEnabled(true);
        }

        @Override
        public void onSuccess(Token token) {
            cardToken = token.getId();
            // Step 0 succeeded with status 1, which keeps Close disabled while the payment is
            // sent.
            dialog.setProgress(0, 1);
            PayTask payTask = new PayTask();
            payTask.execute();
        }
    };
    /**
     * -1 means no reply was parsed; sendPaymentData replaces it with the server's result or with
     * 0.
     */
    private int paymentResult = -1;

    private class PayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Example: -1 marks step 1 failed; 0 shows the text for resultcode, a toast and step 1
            // failed; 1 marks steps 1 and 2 done with status 1, so Close finishes the activity;
            // other values leave the dialog unchanged.
            switch (paymentResult) {
                case -1:
                    dialog.setProgress(1, 0);
                    break;
                case 0:
                    dialog.setErrorMessage(resultcode);
                    Toast.makeText(PaySubscription.this, getString(R.string.msg_couldnt_make_payment), Toast.LENGTH_SHORT).show();
                    dialog.setProgress(1, 0);
                    break;
                case 1:
                    dialog.setProgress(1, 1);
                    dialog.setProgress(2, 1);
                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendPaymentData();
            return null;
        }
    }

    private void returnResult() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The caller receives RESULT_OK with an empty Intent carrying no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void sendPaymentData() {
        JSONParser jParser;
        JSONObject json;
        HashMap<String, String> params;
        try {
            jParser = new JSONParser();
            params = new HashMap<>();
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            params.put("cardToken", cardToken);
            params.put("subscriptionPrice", Double.toString(subscriptionPrice));
            params.put("planToSubscribe", planToSubscribe);
            params.put("pricingPlan", pricingPlan);
            json = jParser.makeHttpRequest(Utils.API_BASE + "api/subscriptions/pay", "POST", params);
            // With success 1 the server's result is copied and, unless it is 1, its "code" goes to
            // resultcode; any other success value sets 0 and leaves resultcode as it was; an
            // exception leaves both untouched.
            if (json.getInt("success") == 1) {
                paymentResult = json.getInt("result");
                if (paymentResult != 1) {
                    resultcode = json.getString("code");
                }
            } else {
                paymentResult = 0;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    private void showPaymentProgress() {
        // show() runs the dialog's onCreate, which looks up btnClose; setProgress needs that
        // button, so it may only be called after this.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCancelable(false);
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_subscription);
        dialog.show();
    }

    private class CustomDialog extends Dialog {
        Button btnClose;
        /**
         * Status from the last setProgress call; 1 makes Close finish the activity, anything else
         * just dismisses.
         */
        private int status = 0;

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 1) {
                        returnResult();
                    } else {
                        dismiss();
                    }
                }
            });
        }

        public void setErrorMessage(String code) {
            // Unrecognised codes leave the message blank; the codes are distinct, so at most one
            // branch matches.
            String result = "";
            if (code.equalsIgnoreCase("incorrect_cvc")) {
                result = "Codigo CVC incorrecto";
            }
            if (code.equalsIgnoreCase("card_declined")) {
                result = "Tarjeta Denegada";
            }
            if (code.equalsIgnoreCase("expired_card")) {
                result = "Tarjeta vencida";
            }
            if (code.equalsIgnoreCase("processing_error")) {
                result = "Error de procesamiento";
            }
            if (code.equalsIgnoreCase("incorrect_number")) {
                result = "Numero incorrecto";
            }
            if (code.equalsIgnoreCase("invalid_expiry_month")) {
                result = "Mes de vto. incorrecto";
            }
            if (code.equalsIgnoreCase("invalid_expiry_year")) {
                result = "Año de vto. incorrecto";
            }
            if (code.equalsIgnoreCase("invalid_cvc")) {
                result = "CVC inválido";
            }
            ((TextView) findViewById(R.id.tvErrorMessage)).setText(result);
        }

        public void setProgress(int step, int status) {
            // These views are replaced for steps 0 to 2; for any other step the hidden and shown
            // views are detached, so nothing visible changes.
            ProgressBar pb = new ProgressBar(getContext());
            ImageView iv = new ImageView(getContext());
            this.status = status;
            switch (step) {
                case 0:
                    pb = findViewById(R.id.pbValidatingCard);
                    iv = findViewById(R.id.ivValidatingCard);
                    // Close is enabled only when the step failed, so the user cannot close
                    // mid-payment; step 2 always enables it.
                    btnClose.setEnabled(status == 0);
                    break;
                case 1:
                    pb = findViewById(R.id.pbSendingPayment);
                    iv = findViewById(R.id.ivSendingPayment);
                    btnClose.setEnabled(status == 0);
                    break;
                case 2:
                    pb = findViewById(R.id.pbPaymentComplete);
                    iv = findViewById(R.id.ivPaymentComplete);
                    btnClose.setEnabled(true);
                    break;
            }
            // The step's outcome is shown by hiding its spinner and showing its icon.
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
    }
}
