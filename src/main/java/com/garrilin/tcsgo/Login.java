package com.garrilin.tcsgo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.main.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Signs the user in with email and password, gets this device's auth token (as SplashScreen does)
 * and opens MainActivity. New users go to Register.
 */
public class Login extends MyAppCompatActivity {

    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeLogin();
            }
        });

        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Register.class));
            }
        });
    }

    private void makeLogin() {
        EditText email = findViewById(R.id.etEmail);
        EditText pass = findViewById(R.id.etPassword);
        if (email.getText().toString().isEmpty()) {
            email.setError(getString(R.string.err_no_email));
            return;
        }
        if (pass.getText().toString().isEmpty()) {
            pass.setError(getString(R.string.err_no_password));
            return;
        }

        mAuth.signInWithEmailAndPassword(email.getText().toString().trim(), pass.getText().toString().trim())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    requestAuthToken();
                                }
                            }).start();
                        } else {
                            showMessage(getString(R.string.lbl_error), getString(R.string.msg_login_failed));
                        }
                    }
                });
    }

    /**
     * Runs on a plain thread: asks api/devices/getAuthToken for this device's token, stores it and
     * opens MainActivity; on failure it stays here with a message.
     */
    private void requestAuthToken() {
        boolean ok = false;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mAuth.getCurrentUser().getUid());
            params.put("deviceId", AppTCSGo.getDeviceToken());
            params.put("appId", "android");
            params.put("deviceModel", Utils.getDeviceModelStat());
            params.put("deviceName", Utils.getDeviceNameStat());

            JSONObject json = new JSONParser().makeHttpRequest(Utils.API_BASE + "api/devices/getAuthToken", "POST", params);
            if (json.getInt("success") == 1) {
                AppTCSGo.updateAuthToken(json.getString("authToken"));
                ok = true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

        final boolean result = ok;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    Intent intent = new Intent(Login.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Login.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
