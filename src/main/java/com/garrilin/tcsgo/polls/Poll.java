/*
 * Shows one poll and takes the user's vote on it. onCreate reads the poll id from the launching
 * intent, wires the list to the adapter, and calls loadPoll, which fetches the poll on a worker
 * thread. getData fills the text fields, background URLs, canvote and a list of options from the
 * response, then posts the results to the UI thread, where returnRes draws them. Tapping an option
 * asks for confirmation when canvote is 1, and confirming posts the vote on another worker thread.
 * Failures in either request end in an error toast through processException.
 */
package com.garrilin.tcsgo.polls;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.ExpandableHeightListView;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResizableImageView;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Poll extends MyAppCompatActivity implements AdapterView.OnItemClickListener {

    ExpandableHeightListView list;

    /**
     * Backing list shared with the adapter. loadPoll clears it, and it is filled only on the UI
     * thread, from the runnable that getData posts.
     */
    ArrayList<VoteOption> options;
    PollAdapter adapter;
    ImageView fondo;
    TextView tvContentTitle, tvSinopsis, tvComingSoon;
    /**
     * Zero means no poll to load, and loadPoll then does nothing.
     */
    int pollId = 0;
    /**
     * Written by getData on the worker thread and read later on the UI thread by returnRes,
     * changeBackground and the header click. fondov is the portrait background and fondoh the
     * landscape one.
     */
    String sinopsis = "", thumb = "", title = "", url = "", fondov = "", fondoh = "";
    /**
     * Only 1 makes onItemClick offer the confirm dialog; any other value shows the already-voted
     * dialog. It is reset to 0 after a successful vote.
     */
    int canvote = 0;
    /**
     * Kept from the tap in onItemClick until the dialog's positive button runs fwdSendVote.
     */
    VoteOption selectedOption = null;
    private static final int REQUEST_SUBSCRIBE = 128;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeBackground(newConfig);
    }

    /**
     * Picks the background for the current orientation. An empty URL leaves the current image
     * untouched, so nothing loads before the poll data arrives.
     */
    private void changeBackground(Configuration configuration){
        if(configuration.orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            if(!fondov.isEmpty()){
                ImageLoader.DisplayImage(getApplicationContext(),fondov,fondo);
            }
        }
        else
        {
            if(!fondoh.isEmpty()){
                ImageLoader.DisplayImage(getApplicationContext(),fondoh,fondo);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);

        Intent intent = getIntent();

        fondo=(ImageView)findViewById(R.id.ivBackground);

        // The "poll" extra must hold a decimal integer string, or parseInt throws and the activity
        // fails to start.
        pollId=Integer.parseInt(intent.getStringExtra("poll"));
        list=(ExpandableHeightListView)findViewById(R.id.list);

        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvSinopsis = (TextView) findViewById(R.id.tvSinopsis);
        tvComingSoon = (TextView) findViewById(R.id.tvComingSoon);

        list.setOnItemClickListener(this);

        options = new ArrayList<VoteOption>();
        adapter = new PollAdapter(this, options);
        list.setAdapter(adapter);
        list.setExpanded(true);

        ConstraintLayout clHeader = (ConstraintLayout)findViewById(R.id.clHeader);
        clHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the poll loads, url is "", so the click does nothing unless
                // Utils.isValidURL accepts the string.
                if(Utils.isValidURL(url)){

                    logEvent(url, title, "URL_Votaciones", "Link");
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(viewIntent);

                }

            }
        });

        loadPoll();

    }


    /**
     * Clears the shown options first, then runs the request on a new thread so the network call
     * stays off the UI thread.
     */
    private void loadPoll(){
        if(pollId !=0){
            //BEFORE LOADING ANOTHER ITEM CLEAR THE CURRENTLY LOADED
            adapter.notifyDataSetInvalidated();
            options.clear();
            Thread t = new Thread(runGetData);
            t.start();
        }
    }
    Runnable runGetData = new Runnable(){
        @Override
        public void run() {
            getData();
        }
    };

    /**
     * Runs on the worker thread and sends pollId with the signed-in user's uid. A success value
     * other than 1 leaves the screen as it was, with no toast.
     */
    private void getData()
    {
        try {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pollId", Integer.toString(pollId));
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            params.put("userId", userId);
            JSONObject response = jParser.makeHttpRequest(Utils.API_BASE + "api/polls/getpoll", "POST", params);
            int success = response.getInt("success");
            if (success == 1) {
                JSONArray data = response.getJSONArray("options");


                sinopsis = response.getString("poll_description");
                thumb = response.getString("poll_thumb");
                title = response.getString("poll_title");
                url = response.getString("poll_banner_destination");
                canvote = response.getInt("canvote");
                fondov = response.getString("poll_background_v");
                fondoh = response.getString("poll_background_h");

                // An empty array adds nothing, but returnRes still runs and then shows the
                // coming-soon label. The options reach the adapter's list on the UI thread.
                final ArrayList<VoteOption> items = new ArrayList<VoteOption>();
                // Options are gathered into a local list and posted only after the loop. If any
                // element lacks a key, the JSONException skips the post entirely, so no partial
                // list is shown and the error toast appears.
                if(data.length()>0){
                    for (int i=0;i<data.length();i++){
                        JSONObject json = data.getJSONObject(i);
                        // The constructor takes the title, description, thumb and video before the
                        // status, so the JSON keys are read in that order. For example, {poll_id
                        // 3, poll_option_id 7, ...} becomes an option whose id 7 is what a vote
                        // sends.
                        VoteOption item = new VoteOption(json.getInt("poll_id"), json.getInt("poll_option_id"), json.getString("poll_option_title"), json.getString("poll_option_description"), json.getString("poll_option_thumb"), json.getString("poll_option_video"), json.getInt("poll_option_status"));
                        items.add(item);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        options.addAll(items);
                        returnRes.run();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            processException(e);
        }
    }

    /**
     * Logs to Crashlytics and posts returnError, which tells the user that the request failed.
     */
    private void processException(Exception e){
        FirebaseCrashlytics.getInstance().log(e.getMessage());
        runOnUiThread(returnError);
    }

    /**
     * Runs on the UI thread after the options were appended to the shared list.
     */
    Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            // A screen the user has already left shows nothing, and no image load starts for it.
            if(options !=null && !isDestroyed()){
                changeBackground(getResources().getConfiguration());
                tvContentTitle.setText(title);
                tvSinopsis.setText(sinopsis);
                Glide.with(Poll.this).load(thumb).into((ResizableImageView) findViewById(R.id.rivBanner));
                adapter.notifyDataSetChanged();
                // For example, zero options show the coming-soon label, while three options hide
                // it.
                tvComingSoon.setVisibility(options.size()==0?View.VISIBLE:View.GONE);
            }
        }
    };

    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(Poll.this, getString(R.string.msg_error_backend), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter was built on this same list, so position i indexes options directly.
        selectedOption = options != null?options.get(i):null;
        if(canvote == 1){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbl_confirm_vote))
                    .setMessage(String.format(getString(R.string.msg_confirm_vote),selectedOption.getPoll_option_title()))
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

    /**
     * The option id is copied into a final local before the thread starts, so a later tap that
     * replaces selectedOption cannot change the vote being sent. An id of 0 is never sent.
     */
    private DialogInterface.OnClickListener fwdSendVote = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(selectedOption != null && selectedOption.getPoll_option_id() !=0){
                final int selectedVoteOption = selectedOption.getPoll_option_id();
                Runnable voteTask = new Runnable() {
                    public void run() {
                    sendVote(selectedVoteOption);
                    }
                };
                Thread th = new Thread(voteTask);
                th.start();
            }
        }
    };


    /**
     * Posts the poll id, option id, a source tag and the user's uid. A success value of 1 sets
     * canvote to 0, so the next tap shows the already-voted dialog; any other value shows nothing.
     */
    private void sendVote(int optionId){
        try {
            JSONParser jParser = new JSONParser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pollId", Integer.toString(pollId));
            params.put("pollOption", Integer.toString(optionId));
            params.put("source", "AppAndroid");
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            params.put("userId", userId);
            JSONObject response = jParser.makeHttpRequest(Utils.API_BASE + "api/polls/sendpollvote", "POST", params);
            int success = response.getInt("success");
            if(success ==1){
                canvote = 0;
                this.runOnUiThread(returnVoteSent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.processException(e);
        }

    }

    /**
     * Shown on the UI thread after sendVote saw success.
     */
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
