/*
 * Redeems a subscription PIN in two steps inside a dialog. Check PIN requires at least 8
 * characters, then CheckPinSubscription posts the pin on a background thread and hands a
 * ValidationResult to processFinish, which shows a message and swaps the check button for Confirm
 * only when the status is 0. Confirm runs validatePINSubscription, which posts the user id and pin
 * and, on status 1, shows a confirmation and dismisses the dialog. The fields pin, pinMSG and
 * pinResult are written by one step or thread and read by another.
 */
package com.garrilin.tcsgo.subscriptions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class PinDialog extends Dialog implements ValidationResponse {

    TextView tvFeedBackMessage;
    Button btnConfirm;
    Button btnClose;
    Button btnCheckPin;

    /**
     * pin is set when Check PIN is tapped and reused by Confirm; pinMSG keeps the last backend
     * message; pinResult starts at -1, a value onPostExecute ignores.
     */
    String pin="";
    String pinMSG="";
    int pinResult=-1;

    Context context;

    public PinDialog(Context context) {
        super(context);
        this.context=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_validate_pin);
        tvFeedBackMessage= findViewById(R.id.tvFeedbackMessage);
        btnCheckPin= findViewById(R.id.btnCheckPin);
        btnClose =  findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Confirm stays disabled until processFinish receives status 0.
        btnConfirm.setEnabled(false);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCheckPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFeedBackMessage.setText("");
                try{
                    EditText etPIN=PinDialog.this.findViewById(R.id.etPIN);
                    pin=etPIN.getText().toString();
                    // Shorter input never reaches the backend; the message asks for at least 8
                    // letters or digits.
                    if(pin.length()>=8) {
                        CheckPinSubscription checkPinSubscription = new CheckPinSubscription();
                        // delegate must be set before execute, because onPostExecute calls it
                        // without a null check.
                        checkPinSubscription.delegate = PinDialog.this;
                        checkPinSubscription.execute();
                    }
                    else {
                        tvFeedBackMessage.setText("Código debe tener al menos 8 letras o números");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pin read at the last Check PIN tap, not the field's current text.
                new validatePINSubscription().execute();
            }
        });
    }

    @Override
    public void processFinish(ValidationResult result) {
        // Status 2 reports an expired code and 1 an already used one, 0 shows the backend's
        // description, and any other value, including the -1 of a failed check, reports an invalid
        // code.
        switch (result.getResult()) {
            case 2:
                tvFeedBackMessage.setText("Este código ya ha caducado");
                break;
            case 1:
                tvFeedBackMessage.setText("Este código ya ha sido utilizado");
                break;
            case 0:
                tvFeedBackMessage.setText(result.getMessage());
                break;
            default:
                tvFeedBackMessage.setText("Código no válido");
                break;
        }
        // Only status 0 lets the user confirm; any other status brings the check button back so a
        // new code can be tried.
        if(result.getResult()==0){
            btnCheckPin.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(true);
        }
        else {
            btnCheckPin.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void error(String errMsg) {
        tvFeedBackMessage.setText(errMsg);
    }

    private class CheckPinSubscription extends AsyncTask<Void, Void, ValidationResult> {
    //In this asyncTask the backend is queried to check if the pin is valid. It returns a generic ValidationResult
        public ValidationResponse delegate = null;

        @Override
        protected void onPostExecute(ValidationResult result) {
            delegate.processFinish(result);
        }

        @Override
        protected ValidationResult doInBackground(Void... unused) {
            int status = -1; //Init status at -1. Then -1 means validation failed
            try{
                JSONParser jsonParser=new JSONParser();
                HashMap<String,String> params=new HashMap<>();
                params.put("pin",pin);

                String urlString = Utils.API_BASE + "api/subscriptions/checkpin";
                JSONObject json = jsonParser.makeHttpRequest(urlString, "POST", params);
                // When success is 1 but "result" is absent, status stays -1; when success is not
                // 1, the "msg" text is kept; an exception leaves pinMSG as it was.
                if(json.getInt("success")==1){
                    if(json.has("result")) {
                        JSONObject jObj = json.getJSONObject("result");
                        status = jObj.getInt("estado");
                        pinMSG = jObj.getString("descripcion_lote");
                    }
                }
                else {
                    pinMSG = json.getString("msg");
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
            return new ValidationResult(
                    pinMSG,
                    status
            );
        }
    }

    /**
     * Carries the message and numeric status from the check request to processFinish.
     */
    public class ValidationResult {

        private String message;
        private int result;

        ValidationResult(String message,  int result) {
            this.message = message;
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

    /**
     * Posts the confirm request on a background thread; onPostExecute then reads pinResult: 0
     * shows a failure dialog, 1 a confirmation followed by dismissing this dialog, which
     * ManageSubscriptions answers by reloading its list, and other values show nothing.
     */
    private class validatePINSubscription extends AsyncTask<Subscription,Void,Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                switch (pinResult){
                    case 0:
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(context);

                        builder.setTitle(context.getString(R.string.lbl_error))
                                .setMessage(context.getString(R.string.msg_pin_validation_failed))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        break;
                    case 1:
                        AlertDialog.Builder builder1;
                        builder1 = new AlertDialog.Builder(context);

                        builder1.setTitle(context.getString(R.string.lbl_confirmation))
                                .setMessage(context.getString(R.string.msg_pin_validated_successfully))
                                .setPositiveButton(R.string.lbl_close, null)
                                .show();
                        PinDialog.this.dismiss();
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
                params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("pin",pin);

                String urlString = Utils.API_BASE +"api/subscriptions/validatepin";
                JSONObject json = jsonParser.makeHttpRequest(urlString,"POST",params);
                // A success other than 1 sets pinResult to 0, the failure case; an exception
                // leaves pinResult unchanged, -1 if no request has set it.
                if(json.getInt("success")==1) {
                    JSONObject jresult = json.getJSONObject("result");
                    pinResult = jresult.getInt("status");
                }
                else {
                    pinResult=0;
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }
}
