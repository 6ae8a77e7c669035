/*
 * Runs sign-up with a birth date, names, email and password. The date button opens a spinner date
 * picker whose result onDateSet stores in fechaNac. The finish button calls makeRegister, which
 * validates the form, copies the values into fields and creates a Firebase email/password account.
 * On success the sendDataToServer task posts the profile to the backend through
 * createUserInBackend, and backEndResult decides whether to open MainActivity on a cleared task or
 * to delete the Firebase account and show a toast. The form fields and backEndResult are written
 * before the background step and read after it.
 */
package com.garrilin.tcsgo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.main.MainActivity;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Register extends MyAppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private final String TAG = "TCSGO Registro";
    Button btnFecha;
    /**
     * Null until a date is picked; makeRegister stops at the date button while it is null.
     */
    Date fechaNac = null;
    String FirstName = null, LastName = null, Email = null, ConfirmEmail = null, Password = null, ConfirmPassword = null;
    /**
     * Set to true only when the backend answers with success 1; onPostExecute reads it once the
     * background call has finished.
     */
    Boolean backEndResult = false;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        btnFecha = findViewById(R.id.btnSelectDate);
        btnFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Months are zero-based in these builder calls, as in Calendar, so 0 is the first
                // month.
                new SpinnerDatePickerDialogBuilder()
                        .context(Register.this)
                        .callback(Register.this)
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showTitle(true)
                        .showDaySpinner(true)
                        .defaultDate(2000, 0, 1)
                        .maxDate(2019, 0, 1)
                        .minDate(1910,0,1)
                        .build()
                        .show();
            }
        });
        Button btnFinalizar = findViewById(R.id.btnFinalizarRegistro);
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeRegister();
            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        try {

            Calendar cal = Calendar.getInstance();
            // Only date, hour and minute are set; the seconds and milliseconds keep the current
            // time's values, which the day-level formats used later ignore.
            cal.set(year, month, dayOfMonth, 0, 0);
            fechaNac = cal.getTime();
            // This format uses the device's default locale, so the short month name follows the
            // device language.
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            btnFecha.setText(format.format(fechaNac));

        } catch (Exception ignored) {
        }
    }

    private void makeRegister() {

        // The date is checked first, so its error shows even when the text fields are also empty.
        if (fechaNac == null) {
            Button btnSelect = findViewById(R.id.btnSelectDate);
            btnSelect.setError(getString(R.string.msg_seleccione_fecha));
            return;
        }

        EditText first = findViewById(R.id.etFirstName);
        EditText last = findViewById(R.id.etLastName);
        EditText email = findViewById(R.id.etEmail);
        EditText email2 = findViewById(R.id.etConfirmEmail);
        EditText pass = findViewById(R.id.etPassword);
        EditText pass2 = findViewById(R.id.etConfirmPassword);
        // Fields are checked in order, and only the first empty one gets an error. Names are
        // checked trimmed, so whitespace-only names count as empty.
        if (first.getText().toString().trim().isEmpty()) {
            first.setError(getString(R.string.err_no_firstname));
            return;
        }
        if (last.getText().toString().trim().isEmpty()) {
            last.setError(getString(R.string.err_no_lastname));
            return;
        }
        if (email.getText().toString().isEmpty()) {
            email.setError(getString(R.string.err_no_email));
            return;
        }
        if (email2.getText().toString().isEmpty()) {
            email2.setError(getString(R.string.err_no_confirmedemail));
            return;
        }
        if (pass.getText().toString().isEmpty()) {
            pass.setError(getString(R.string.err_no_password));
            return;
        }
        if (pass2.getText().toString().isEmpty()) {
            pass2.setError(getString(R.string.err_no_confirmedpassword));
            return;
        }
        // The values are stored trimmed in fields that the background task reads after this method
        // returns.
        if (!first.getText().toString().isEmpty()) {
            FirstName = first.getText().toString().trim();
        }
        if (!last.getText().toString().isEmpty()) {
            LastName = last.getText().toString().trim();
        }
        if (!pass.getText().toString().isEmpty()) {
            Password = pass.getText().toString().trim();
        }
        if (!pass2.getText().toString().isEmpty()) {
            ConfirmPassword = pass2.getText().toString().trim();
        }
        if (!email.getText().toString().isEmpty()) {
            Email = email.getText().toString().trim();
        }
        if (!email2.getText().toString().isEmpty()) {
            ConfirmEmail = email2.getText().toString().trim();
        }

        // Email addresses that differ only in letter case count as matching.
        if (!Email.equalsIgnoreCase(ConfirmEmail)) {
            email2.setError(getString(R.string.err_email_match));
            return;
        }

        // Passwords must match exactly, letter case included.
        if (!Password.contentEquals(ConfirmPassword)) {
            pass2.setError(getString(R.string.err_pass_match));
            return;
        }

        FirebaseAuth.getInstance().createUserWithEmailAndPassword(Email, Password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createUserWithEmail:success");
                            // The backend request blocks, so it runs in an AsyncTask rather than
                            // in this callback on the main thread.
                            new sendDataToServer().execute();
                        } else {

                            Exception ex = task.getException();
                            // An email collision shows a dialog; any other failure a toast.
                            if (ex instanceof FirebaseAuthUserCollisionException) {
                                // Email already in use
                                new AlertDialog.Builder(Register.this)
                                        .setTitle(getString(R.string.lbl_email_in_use))
                                        .setMessage(getString(R.string.msg_email_in_use))
                                        .setPositiveButton(R.string.lbl_ok, null)
                                        .show();
                            } else {
                                Toast.makeText(Register.this, getString(R.string.msg_create_account_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void createUserInBackend(FirebaseUser user) {

        // Create the account in our backend server
        try {

            JSONParser jsonParser = new JSONParser();
            // Locale.US keeps the date digits ASCII whatever the device language is, giving text
            // like year-month-day with zero padding.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            HashMap<String, String> params = new HashMap<>();

            params.put("user_firstname", FirstName);
            params.put("user_lastname", LastName);
            params.put("user_email", Email);
            // The Firebase uid of the account just created is sent so the backend record can be
            // matched to it.
            params.put("user_external_id", mAuth.getUid());
            params.put("user_birthday", format.format(fechaNac));
            // Country, age and gender are sent as fixed values, not taken from the form.
            params.put("user_country", "SV");
            params.put("user_age", "18");
            params.put("user_gender", "M");
            params.put("deviceId", AppTCSGo.getDeviceToken());
            params.put("appId", "android");
            params.put("deviceModel", Utils.getDeviceModelStat());
            params.put("deviceName", Utils.getDeviceNameStat());

            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/users/create", "POST", params);
            int success = json.getInt("success");
            if (success == 1) {
                backEndResult = true;
                // The token from the response is stored through AppTCSGo before the task returns.
                AppTCSGo.updateAuthToken(json.getString("authToken"));
                Log.d("TCSGO-AUTH-TOKEN", "Auth token updated");
            }
        } catch (Exception ex) {
            // A failed request is only logged; backEndResult stays false, so onPostExecute takes
            // the failure branch.
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    private class sendDataToServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            createUserInBackend(mAuth.getCurrentUser());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (backEndResult) {
                Intent intent = new Intent(Register.this, MainActivity.class);
                // Clearing the task means Back from MainActivity does not return to this form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // The Firebase account goes too, so that finishing again creates it anew.
                mAuth.getCurrentUser().delete();
                Toast.makeText(Register.this,getString(R.string.msg_create_account_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
