/*
 * Loads the signed-in user's profile from the backend, fills the edit form, lets the user pick a
 * birthday and posts the edited fields back after a confirmation dialog. Network calls run on
 * plain worker threads in getData and update. Their results return to the UI thread by passing the
 * Runnable fields to runOnUiThread. The shared field date is set either by parsing the loaded
 * birthday in returnRes or by onDateSet, and update formats it. So the update button refuses to
 * proceed while it is still null. Password changes skip the backend and go straight to
 * FirebaseAuth from a separate dialog.
 */
package com.garrilin.tcsgo.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;

public class EditarPerfil extends MyAppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Bound in onCreate. update reads them from its worker thread to build the request.
     */
    private EditText etFirstname , etLastName, etEmail, etCity;
    /**
     * Assigned on the getData worker thread and then read by returnRes on the UI thread. It stays
     * null until a load returns a positive user_id.
     */
    private User user;

    Button btnSelectDate,btnUpdate, btnChangePassword;
    /**
     * Birthday shared by the load, the picker and the update. It is null until returnRes parses
     * the server value or onDateSet stores a pick.
     */
    Date date;

    /**
     * Posted to the UI thread only when the update response has success equal to 1.
     */
    Runnable returnUserUpdated = new Runnable() {
        @Override
        public void run() {
            new AlertDialog.Builder(EditarPerfil.this)
                            .setTitle(getString(R.string.lbl_profile_updated))
                            .setMessage(getString(R.string.msg_profile_updated))
                            .setPositiveButton(R.string.lbl_ok,null)
                            .show();

        }
    };

    /**
     * Wraps getData so onCreate can start the load on a new thread.
     */
    Runnable runGetData = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    /**
     * Copies the loaded user into the form. The text fields are set before the birthday is parsed,
     * so a bad birthday string still leaves the names, email and city filled.
     */
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            if( user != null ){
                try {
                    etFirstname.setText(user.getUser_firstname());
                    etLastName.setText(user.getUser_lastname());
                    etEmail.setText(user.getUser_email());
                    etCity.setText(user.getUser_city());
                    // The 'Z' is quoted, so it is matched as a literal character and the value is
                    // read in the device's default time zone. For example
                    // "1990-05-17T00:00:00.000Z" becomes 17 May 1990. It is then shown as
                    // "17/May/1990", with the month name in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    date = sdf.parse(user.getUser_birthday());
                    sdf = new SimpleDateFormat("dd/MMM/yyyy");
                    btnSelectDate.setText(sdf.format(date));
                }catch (Exception e){
                    // A parse failure lands here and leaves date unchanged, which is still null on
                    // the first load.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Every failure path in getData and update posts this, and its body is empty, so a failed load
     * or save changes nothing on screen.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_edit_profile);
        etFirstname = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etEmail);
        etCity = findViewById(R.id.etCity);

        btnSelectDate = findViewById(R.id.btnSelectDate);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnChangePassword = findViewById(R.id.btnChangePassword);

        TextView tvWelcome = findViewById(R.id.tvWelcome);
        tvWelcome.setTypeface(AppTCSGo.fontbold);


        etFirstname.setTypeface(AppTCSGo.font);
        etLastName.setTypeface(AppTCSGo.font);
        etEmail.setTypeface(AppTCSGo.font);
        etCity.setTypeface(AppTCSGo.font);

        btnSelectDate.setTypeface(AppTCSGo.font);
        btnUpdate.setTypeface(AppTCSGo.font);
        btnChangePassword.setTypeface(AppTCSGo.font);

        btnChangePassword.setOnClickListener( (v) ->{
            showChangePasswordDialog();
        });

        // The picker allows dates from 1 January 1910 up to today. Months are zero-based, as in
        // Calendar, so minDate(1910, 0, 1) is January 1.
        btnSelectDate.setOnClickListener((v)->{
            Calendar c = new GregorianCalendar();
            Calendar today = new GregorianCalendar();
            // Falls back to today when no birthday has been loaded
            if (date != null) {
                c.setTime(date);
            }
            // Passing this activity as the callback routes the chosen date to onDateSet.
            new SpinnerDatePickerDialogBuilder()
                    .context(EditarPerfil.this)
                    .callback(EditarPerfil.this)
                    .spinnerTheme(R.style.NumberPickerStyle)
                    .showTitle(true)
                    .showDaySpinner(true)
                    .maxDate(today.get(GregorianCalendar.YEAR), today.get(GregorianCalendar.MONTH) , today.get(GregorianCalendar.DAY_OF_MONTH))
                    .minDate(1910, 0, 1)
                    .defaultDate(c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) , c.get(GregorianCalendar.DAY_OF_MONTH))
                    .build()
                    .show();
        });

        btnUpdate.setOnClickListener((v)->{
            // The update sends the birthday, so one must be picked when none was loaded.
            if (date == null) {
                btnSelectDate.setError(getString(R.string.msg_seleccione_fecha));
                return;
            }
            // The network update runs only from the positive button. Cancel just closes the
            // dialog.
            new AlertDialog.Builder(EditarPerfil.this)
                    .setTitle(getString(R.string.lbl_confirm_profile_update))
                    .setMessage(getString(R.string.msg_confirm_profile_update))
                    .setNegativeButton(R.string.lbl_cancel,null)
                    .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateProfile();
                        }
                    })
            .show();

        });

        // Started last so every view is already bound when returnRes writes to it. The request
        // runs off the main thread because Android forbids network I/O there.
        Thread t = new Thread(runGetData);
        t.start();
    }

    /**
     * Moves update onto a new thread, because it performs a blocking HTTP request.
     */
    private void updateProfile(){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };

        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Sends the uid, first name, last name, city and birthday. The email field is shown but is not
     * put in the map. Any exception goes to Crashlytics and then to returnError.
     */
    private void update(){
        try {

            final JSONParser jParser = new JSONParser();
            HashMap<String, String> map = new HashMap<String, String>();
            // FirebaseAuth returns null here when nobody is signed in. The resulting exception is
            // caught below.
            map.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            map.put("user_firstname", etFirstname.getText().toString());
            map.put("user_lastname", etLastName.getText().toString());
            map.put("user_city", etCity.getText().toString());
            // Only the date part is sent. For example, a picked 17 May 1990 is sent as
            // "1990-05-17".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            map.put("user_birthday", sdf.format(date));

            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/users/update", "POST", map);

            // A missing "success" key makes getInt throw, which ends in the catch block.
            int success = json.getInt("success");
            if( success == 1 ){
                runOnUiThread(returnUserUpdated);
            }else{
                runOnUiThread(returnError);
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            runOnUiThread(returnError);
        }
    }

    /**
     * Asks the api/users/me endpoint for the current user by uid and builds a User from the
     * response. A missing key throws a JSONException and leads to returnError.
     */
    private void getData(){
        try {

            final JSONParser jParser = new JSONParser();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());


            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/users/me", "POST", map);

            // A user_id above zero is taken to mean the user was found.
            int user_id = json.getInt("user_id");
            if( user_id > 0 ){

                // The User arguments are positional, so this order must match the constructor.
                user = new User(
                        json.getInt("user_id"),
                        json.getString("user_email"),
                        json.getString("user_external_id"),
                        json.getString("user_birthday"),
                        json.getString("user_country"),
                        json.getString("user_creationdate"),
                        json.getString("user_gender"),
                        json.getString("user_lastlogindate"),
                        json.getString("user_firstname"),
                        json.getString("user_lastname"),
                        json.getString("user_stripe_id"),
                        json.getString("user_city")
                );

                runOnUiThread(returnRes);

            }else{
                runOnUiThread(returnError);
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /**
     * monthOfYear is zero-based, the same as Calendar, so it is passed through unchanged. The hour
     * and minute are set to 0, while seconds and milliseconds keep the current values; only the
     * date part is ever formatted.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try{
            Calendar c = Calendar.getInstance();
            c.set(year,monthOfYear,dayOfMonth,0,0);
            date = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
            btnSelectDate.setText(sdf.format(date));
            // Clears the error that the update button sets when no date has been chosen.
            btnSelectDate.setError(null);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Builds a dialog with no title from the change-password layout. Validation runs on confirm,
     * and the dialog stays open until the input passes or the Firebase call completes.
     */
    private void showChangePasswordDialog(){
        Dialog dialog = new Dialog(EditarPerfil.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_password);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener( (v) ->{
            dialog.dismiss();
        });

        btnConfirm.setOnClickListener( (v)->{
            try {
                EditText etPassword = dialog.findViewById(R.id.etPassword);
                EditText etConfirmPassword = dialog.findViewById(R.id.etConfirmPassword);

                String password = etPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();


                // Both fields must have at least six characters before Firebase is called. The
                // error is shown on the first field.
                if( password.length() < 6 || confirmPassword.length() <6){
                    etPassword.setError(getString(R.string.msg_pass_length));
                }else if ( password.contentEquals(confirmPassword) && !password.isEmpty() ){

                    // updatePassword runs asynchronously, and the listener runs once it completes.
                    FirebaseAuth
                            .getInstance()
                            .getCurrentUser()
                            .updatePassword(password)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The dialog is dismissed whether the call succeeded or
                                    // failed.
                                    dialog.dismiss();
                                    if (!task.isSuccessful()) {
                                        showMessage(getString(R.string.lbl_error), getString(R.string.msg_error_backend));
                                        return;
                                    }
                                    new AlertDialog.Builder(EditarPerfil.this)
                                            .setTitle(getString(R.string.lbl_pass_updated))
                                            .setMessage(getString(R.string.msg_pass_updated))
                                            .setCancelable(false)
                                            .setPositiveButton("OK",null)
                                            .show();
                                }
                            });
                }else{
                    // Reached when both fields are long enough but their contents differ.
                    etConfirmPassword.setError(getString(R.string.err_pass_match));
                }
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }

        });

        dialog.show();

    }


}
