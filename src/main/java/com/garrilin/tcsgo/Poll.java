/*
 * Fetches one poll from the backend, lists its options and sends the user's vote. onCreate wires
 * the views and an adapter over the shared options list, then loadPoll runs getData on a worker
 * thread. getData posts the poll id and the Firebase user id, stores the poll's texts and image
 * URLs in fields, and hands the parsed options to the UI thread, where returnRes draws them. A tap
 * on an option stores selectedOption and, when canvote is 1, asks for confirmation; fwdSendVote
 * then runs sendVote on another worker thread. Failures in either request end in a toast via
 * processException.
 */
package com.garrilin.tcsgo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.polls.PollAdapter;
import com.garrilin.tcsgo.polls.VoteOption;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Poll extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays 0 when no poll should load, since loadPoll only fetches for a non-zero id.
     */
    int pollId = 0;
    ImageView fondo;
    ExpandableHeightListView list;
    TextView tvContentTitle, tvSinopsis, tvComingSoon;
    /**
     * Empty until getData fills them from the response; changeBackground skips an empty URL, so
     * the background keeps whatever it showed before.
     */
    String sinopsis = "", thumb = "", title = "", url = "", fondov = "", fondoh = "";
    /**
     * The same list instance backs the adapter, so it is only cleared or filled on the UI thread,
     * followed by an adapter notification.
     */
    ArrayList<VoteOption> options;
    PollAdapter adapter;
    /**
     * 1 lets a tap open the confirm dialog; any other value shows the already-voted dialog.
     * sendVote sets it to 0 after a vote the backend accepts.
     */
    int canvote = 0;
    /**
     * Overwritten on every tap and read later by fwdSendVote when the user confirms.
     */
    VoteOption selectedOption = null;

    private static final int REQUEST_SUBSCRIBE = 128;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        // Re-picks the background for the new orientation from the URLs already loaded, with no
        // new request.
        super.onConfigurationChanged(newConfig);
        changeBackground(newConfig);
    }

    private void changeBackground(Configuration config) {

        // Portrait uses the vertical image; every other orientation value uses the horizontal one.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!fondov.isEmpty()) {
                ImageLoader.DisplayImage(this.getApplicationContext(), fondov, fondo);
            }
        } else {
            if (!fondoh.isEmpty()) {
                ImageLoader.DisplayImage(this.getApplicationContext(), fondoh, fondo);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        Intent intent = getIntent();
        fondo = findViewById(R.id.ivBackground);
        // The extra must hold a decimal integer as a string, or Integer.parseInt throws
        // NumberFormatException.
        pollId = Integer.parseInt(intent.getStringExtra("poll"));
        list = findViewById(R.id.list);
        tvContentTitle = findViewById(R.id.tvContentTitle);
        tvSinopsis = findViewById(R.id.tvSinopsis);
        tvComingSoon = findViewById(R.id.tvComingSoon);
        list.setOnItemClickListener(this);
        options = new ArrayList<>();
        // The adapter reads the options list in place, so later additions show after
        // notifyDataSetChanged.
        adapter = new PollAdapter(this, options);
        list.setAdapter(adapter);
        list.setExpanded(true);
        ConstraintLayout header = findViewById(R.id.clHeader);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the poll loads, url is still the empty string from its initializer.
                if (Utils.isValidURL(url)) {
                    logEvent(url, title, "URL_Votaciones", "Link");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        loadPoll();
    }

    private void loadPoll() {
        if (pollId != 0) {
            // The adapter is told its data is invalid before the shared list is emptied, so it
            // does not keep rows for options that are gone.
            adapter.notifyDataSetInvalidated();
            options.clear();
            // The request blocks, so it runs off the UI thread; Android does not allow network
            // calls on the main thread.
            new Thread(runGetData).start();
        }
    }

    Runnable runGetData = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    /**
     * Runs on a worker thread; the fields set here are read on the UI thread by returnRes. A
     * missing key throws JSONException and goes to processException, and no option is added. A
     * success value other than 1 leaves the screen unchanged.
     */
    private void getData() {

        try {

            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> params = new HashMap<>();
            params.put("pollId", Integer.toString(pollId));
            // The backend gets the signed-in Firebase user's uid, so it can report whether this
            // user may still vote.
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/polls/getpoll", "POST", params);
            // Only success equal to 1 is handled; any other value ends without a screen update or
            // an error message.
            int success = json.getInt("success");
            if (success == 1) {
                Log.d("Polls: Data request", json.toString());
                JSONArray array = json.getJSONArray("options");
                sinopsis = json.getString("poll_description");
                thumb = json.getString("poll_thumb");
                title = json.getString("poll_title");
                url = json.getString("poll_banner_destination");
                canvote = json.getInt("canvote");
                fondov = json.getString("poll_background_v");
                fondoh = json.getString("poll_background_h");
                // The options reach the adapter's list on the UI thread.
                final ArrayList<VoteOption> items = new ArrayList<>();
                // An empty array adds nothing, and returnRes then shows tvComingSoon; for example,
                // three entries give three options.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        // Every option needs all seven keys; one missing key aborts the whole
                        // parse, so no option is added.
                        items.add(new VoteOption(j.getInt("poll_id"), j.getInt("poll_option_id"),
                                j.getString("poll_option_title"), j.getString("poll_option_description"),
                                j.getString("poll_option_thumb"), j.getString("poll_option_video"),
                                j.getInt("poll_option_status")));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        options.addAll(items);
                        // returnRes runs in the same UI-thread task right after addAll, so the
                        // adapter sees the full list when notified.
                        returnRes.run();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            processException(ex);
        }
    }

    /**
     * The exception message goes to the Crashlytics log; returnError tells the user that the
     * request failed.
     */
    private void processException(Exception ex) {
        FirebaseCrashlytics.getInstance().log(ex.getMessage());
        runOnUiThread(returnError);
    }

    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            // The only feedback for a failed load or vote; the screen keeps what it showed before.
            Toast.makeText(Poll.this, getString(R.string.msg_error_backend), Toast.LENGTH_SHORT).show();
        }
    };

    Runnable returnRes = new Runnable() {
        @Override
        public void run() {

            // A screen the user has already left shows nothing, and no image load starts for it.
            if (options != null && !isDestroyed()) {
                // The current configuration decides which of the two loaded backgrounds is drawn.
                changeBackground(getResources().getConfiguration());
                tvContentTitle.setText(title);
                tvSinopsis.setText(sinopsis);
                // Glide ties the banner load to this activity's lifecycle.
                Glide.with(Poll.this).load(thumb).into((ResizableImageView) findViewById(R.id.rivBanner));
                adapter.notifyDataSetChanged();
                // Zero options shows the placeholder text; one or more hides it.
                tvComingSoon.setVisibility((options.size() == 0) ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tap position indexes the options list directly, since the adapter shows that same
        // list in order.
        selectedOption = (options != null) ? options.get(position) : null;
        if (canvote == 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbl_confirm_vote))
                    .setMessage(String.format(getString(R.string.msg_confirm_vote), selectedOption.getPoll_option_title()))
                    .setNegativeButton(R.string.lbl_cancel, null)
                    .setPositiveButton(R.string.lbl_ok, fwdSendVote)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbl_already_voted))
                    .setMessage(getString(R.string.msg_already_voted))
                    .setPositiveButton(R.string.lbl_ok, null)
                    .show();
        }
    }

    private DialogInterface.OnClickListener fwdSendVote = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            // An option id of 0 sends nothing.
            if (selectedOption != null && selectedOption.getPoll_option_id() != 0) {
                // The id is copied before the thread starts, so a later tap that changes
                // selectedOption cannot change the vote being sent.
                final int selectedVoteOption = selectedOption.getPoll_option_id();
                Runnable sendRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendVote(selectedVoteOption);
                    }
                };
                new Thread(sendRunnable).start();
            }
        }
    };

    private void sendVote(int selectedVoteOption) {
        try {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> params = new HashMap<>();
            params.put("pollId", Integer.toString(pollId));
            params.put("pollOption", Integer.toString(selectedVoteOption));
            // A fixed source value marks the vote as coming from this Android app.
            params.put("source", "AppAndroid");
            params.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/polls/sendpollvote", "POST", params);
            int success = json.getInt("success");
            if (success == 1) {
                // From now on a tap shows the already-voted dialog instead of the confirmation.
                canvote = 0;
                // A success value other than 1 shows neither the thanks dialog nor an error.
                runOnUiThread(returnVoteSent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            processException(ex);
        }
    }

    private Runnable returnVoteSent = new Runnable() {
        @Override
        public void run() {
           new AlertDialog.Builder(Poll.this)
                   .setTitle(getString(R.string.lbl_thanks_for_your_vote))
                   .setMessage(getString(R.string.msg_vote_saved))
                   .setPositiveButton(R.string.lbl_ok, null)
                   .show();
        }
    };
}
