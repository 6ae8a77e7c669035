/*
 * Launch screen that plays a looping intro video while, in the background, it gets a device auth
 * token if none is stored, registers for push messages and posts the device to api/authenticate.
 * Replies land in the fields. GetData.onPostExecute saves data on success 1, or opens an error
 * screen on 0 or -1 whose return re-sends the request. Only jump moves on to the update, main or
 * login screen: it is called at each end of the video, on touches, or if playback fails, and it
 * acts once a success-1 reply is in.
 */
package com.garrilin.tcsgo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrilin.tcsgo.main.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashScreen extends Activity {

    VideoView videoHolder;
    FirebaseAuth mAuth;

    /**
     * Mirrors the server's success code. 1 is ok, 0 and -1 open the matching error screens, and
     * any other value keeps the user here. Written last, after the fields it vouches for.
     */
    volatile int success = 0;
    /**
     * Only a success-1 reply sets it; then true leads to MainActivity and false to Login.
     */
    Boolean authenticated = false;
    int currentVersion = 0;
    /**
     * With currentVersion, this forces UpdateRequired in jump; both stay false and 0 until a
     * success-1 reply.
     */
    Boolean updateRequired = false;
    int numericId = 0;
    String expDate = "";
    String deviceToken = "";

    /**
     * Firebase uid, or empty when nobody is signed in; it is sent as userId.
     */
    String user_external_id = "";
    /**
     * Hides the status and navigation bars, sticky so they hide again after a swipe.
     */
    int UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash_screen);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);


        videoHolder = findViewById(R.id.videoView);

        //If the auth token is empty, get a new one before the login data

        String authToken = AppTCSGo.getAuthToken();
        // An empty token routes through requestAuthToken on a worker thread, which then posts
        // getLoginData to the UI thread, so getLoginData runs on the UI thread in both branches.
        if (authToken.isEmpty()) {
            Log.d("AuthToken", "Requesting new auth token");
            final Runnable getAuthToken = new Runnable() {
                @Override
                public void run() {
                    requestAuthToken();
                }
            };
            Thread th = new Thread(getAuthToken);
            th.start();
        } else {
            getLoginData();
        }

        // If sizing fails no video plays, and jump is reached only by touches.
        if (initUI()) {
            showVideo();
        }
    }

    /**
     * Scales the root layout to a 720 by 1280 portrait aspect that covers the screen, centring it
     * with a negative offset for the overflow. Returns false if anything throws.
     */
    private Boolean initUI() {
        Boolean ok = true;
        try {
            RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            int height = size.y;

            FrameLayout.LayoutParams lyParms = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            //Calculate base real ratio 1280 x 720
            if ((float) 720 / (float) 1280 < (float) width / (float) height) { //if ratio is higher than the original ratio

                //calculate new height
                float newHeight = width * 1280 / 720;
                // Wider screen: the width is kept and the height grows. For 1080 by 1800, 0.5625 <
                // 0.6, newHeight = 1080*1280/720 = 1920, and Y = -(1920-1800)/2 = -60.
                lyParms.width = width;
                lyParms.height = (int) newHeight;

                rootLayout.setX(0);
                rootLayout.setY(((int) newHeight - height) / 2 * -1);
            } else {
                //calculate new width
                float newWidth = height * 720 / 1280;

                // Taller or equal screen: the height is kept. For 1080 by 2400, newWidth =
                // 2400*720/1280 = 1350, and X = -(1350-1080)/2 = -135.
                lyParms.width = (int) newWidth;
                lyParms.height = height;

                rootLayout.setX(((int) newWidth - width) / 2 * -1);
                rootLayout.setY(0);
            }

            rootLayout.setLayoutParams(lyParms);
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return ok;
    }

    /**
     * Must run on the UI thread, as it starts an AsyncTask. GetData does not wait for the FCM
     * listeners. If this throws, success stays 0 and the splash stays.
     */
    private void getLoginData() {
        try {
            mAuth = FirebaseAuth.getInstance();

            if (mAuth.getCurrentUser() != null)
                user_external_id = mAuth.getCurrentUser().getUid();

            registerFCM();

            new GetData().execute();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Runs on GetData's worker thread; the reply fills the fields only when its success is 1.
     */
    private void getData() {
        try {
            JSONParser jParser = new JSONParser();
            //Register device with server,get auth token and check for updates.
            // Uses api/authenticate

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", user_external_id);
            params.put("deviceId", AppTCSGo.getDeviceToken());
            params.put("authToken", AppTCSGo.getAuthToken());


            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/authenticate", "POST", params);
            // If this or any later read throws, success is not written and keeps its old value; on
            // the first run that is 0, which opens the no-connection screen.
            int result = json.getInt("success");

            if (result == 1) {
                authenticated = json.getBoolean("authenticated");
                currentVersion = json.getInt("currentversionAndroid");
                expDate = json.getString("expiration");
                deviceToken = json.getString("token");
                updateRequired = json.getBoolean("updaterequiredAndroid");
                numericId = json.getInt("seqnumber");
            }
            // Written after the other fields; because success is volatile, a reader that sees 1
            // also sees those values.
            success = result;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Worker-thread step: with a signed-in user, it fetches a token from api/devices/getAuthToken
     * and stores it via AppTCSGo.updateAuthToken. With no user, or on failure, nothing is stored,
     * but getLoginData is still posted to the UI thread afterwards.
     */
    private void requestAuthToken() {
        try {
            mAuth = FirebaseAuth.getInstance();
            if (mAuth.getCurrentUser() != null) {

                user_external_id = mAuth.getCurrentUser().getUid();


                JSONParser jParser = new JSONParser();
                //Request a new auth token for this device.
                // Uses api/devices/getAuthToken

                HashMap<String, String> params = new HashMap<>();
                params.put("userId", user_external_id);
                params.put("deviceId", AppTCSGo.getDeviceToken());
                params.put("appId", "android");
                params.put("deviceModel", Utils.getDeviceNameStat());
                params.put("deviceName", Utils.getDeviceNameStat());

                JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/devices/getAuthToken", "POST", params);
                // This local shadows the volatile field, so jump never sees this code.
                int success = json.getInt("success");

                Log.d("JSON", json.toString());

                if (success == 1) {
                    // Sets the authToken field, not the onCreate local.
                    authToken = json.getString("authToken");
                    AppTCSGo.updateAuthToken(authToken);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        runOnUiThread(runGetLoginData);


    }

    String authToken = "";

    /**
     * Hands control from requestAuthToken's worker thread back to the UI thread.
     */
    Runnable runGetLoginData = new Runnable() {
        @Override
        public void run() {
            getLoginData();
        }
    };

    /**
     * Subscribes to the topic named by the default notification channel string and, if no FCM
     * token is saved, fetches one; neither listener blocks.
     */
    private void registerFCM() {

        try {
            FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.default_notification_channel_id))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "Suscripcion Fallida";
                            if (task.isSuccessful()) {
                                msg = "Suscrito";
                            }
                            Log.d("TCSGO_FCM", msg);
                        }
                    });

            String fcmToken = AppTCSGo.preferences.getString("FCMToken", "");
            Log.d("TCSGO_FCM", "Saved token: " + fcmToken);

            if (fcmToken.isEmpty())
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w("FCM TOKEN", "getInstanceId failed", task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                String fcmToken = task.getResult().getToken();

                                // commit writes synchronously; AppTCSGo.deviceToken is updated for
                                // later requests.
                                SharedPreferences.Editor prefs = AppTCSGo.preferences.edit();
                                prefs.putBoolean("FCMRegistered", true);
                                prefs.putString("FCMToken", fcmToken);
                                prefs.commit();
                                AppTCSGo.deviceToken = fcmToken;

                            }
                        });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method opens and play the animation video
     */
    private void showVideo() {

        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
            videoHolder.setVideoURI(uri);
            // Each end of the clip rewinds and replays it, so it loops, and calls jump, which
            // returns without navigating until the data allow it.
            videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    videoHolder.seekTo(0);
                    videoHolder.start();
                    jump();
                }
            });
            videoHolder.start();

        } catch (Exception ex) {
            // Playback setup failed: jump is tried once, and after that only touches retry it.
            jump();
        }

    }


    /**
     * 111 is the code GetData uses for ConnectionError. On return the video restarts and the
     * request is re-sent, with success holding the failed code until the new reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            showVideo();
            new GetData().execute();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches try to leave early; returning true marks the event consumed.
        jump();

        return true;
    }


    /**
     * this method checks if an update is required and shows the corresponding activity
     * if the user is already authenticated the splash screen is closed and the app advances to the main activity
     * if the user is not authenticated the login activity is shown
     */
    private void jump() {

        // The loop and touches both call jump; this stops a second navigation after finish.
        if (isFinishing()) {
            return;
        }

        // Checked first, so a required update wins. With updateRequired true, installed version 5
        // and currentVersion 7, UpdateRequired opens.
        if (updateRequired && AppTCSGo.version < currentVersion) {
            Intent intent = new Intent(this, UpdateRequired.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            finish();

            return;
        }

        // Before a success-1 reply, or after 0, -1 or another code, neither branch fires.
        if (authenticated && success == 1) {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("expDate", expDate);
            startActivity(intent);
            finish();

        }

        if (!authenticated && success == 1) {
            Intent intent = new Intent(SplashScreen.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();

        }
    }

    /**
     * Runs getData on a worker thread, then onPostExecute acts on success on the UI thread; as an
     * inner class it shares the activity's fields.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            getData();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(Void dummy) {

            // Navigation on 1 is left to jump; codes other than 1, 0 and -1 match no case.
            switch (success) {
                case 1:
                    AppTCSGo.updateNumericID(numericId);

                    // A newer version without updateRequired only gets a notice.
                    if (AppTCSGo.version < currentVersion) {
                        Toast.makeText(SplashScreen.this, getString(R.string.msg_app_new_version), Toast.LENGTH_SHORT).show();

                    }
                    break;

                case 0:

                    Intent intent = new Intent(SplashScreen.this, ConnectionError.class);
                    intent.putExtra("icon", R.drawable.ic_no_network);
                    intent.putExtra("error_title", getString(R.string.err_no_connection));
                    intent.putExtra("error_message", getString(R.string.err_message_no_connection));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Started for result with code 111, so onActivityResult retries.
                    startActivityForResult(intent, 111);
                    break;

                // Same retry path, with the no-service texts.
                case -1:
                    Intent intent2 = new Intent(SplashScreen.this, ConnectionError.class);
                    intent2.putExtra("icon", R.drawable.ic_no_network);
                    intent2.putExtra("error_title", getString(R.string.err_no_service));
                    intent2.putExtra("error_message", getString(R.string.err_message_no_service));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent2, 111);
                    break;
            }

        }

        @Override
        protected void onPreExecute() {

        }

    }
}
