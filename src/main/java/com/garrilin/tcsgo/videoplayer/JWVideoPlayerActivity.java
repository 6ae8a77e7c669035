/*
 * Plays a single video, described by either a Chapter or a Content extra, in a JWPlayer view, with
 * an optional IMA pre-roll and a related-content feed. onCreate copies the extra into fields, and
 * setupPlayer builds the player config from those fields. mAnalyticsListener tracks when playback
 * starts and stops in start, end and hasplayed, then calls sendProgress, which posts the watched
 * seconds from a new thread. Connectivity changes trigger a check that can close the screen for
 * restricted content. Fullscreen follows the device orientation and the back key.
 */
package com.garrilin.tcsgo.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.firebase.auth.FirebaseAuth;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;
import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.vod.Chapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JWVideoPlayerActivity extends MyAppCompatActivity implements VideoPlayerEvents.OnFullscreenListener {

    private Intent intent;

    Chapter chapter;

    Content content;

    Context mActivity;

    /**
     * contentType is set to 2 for a Chapter and 5 for a Content. chapterIndex and chapterId stay 0
     * for a Content.
     */
    private int chapterId, chapterIndex, seconds, contentType, adType;
    private String contentId, url, thumb, title, related, imaUrl;
    private Boolean ads;

    /**
     * Wall-clock timestamps in milliseconds. seconds is derived from them as (end - start) / 1000.
     */
    private long start, end = 0;
    /**
     * Set when playback reaches ready with play-when-ready on. It gates sendProgress, so no
     * progress is reported before playback has started.
     */
    private boolean hasplayed;
    /**
     * Assumed true until the first check in updateConnectionStatus.
     */
    Boolean isWifiOrLAN = true;

    // Used for I/O with the player
    JWPlayer mPlayer;
    JWPlayerView playerView;

    public JWVideoPlayerActivity() {
        this.related = "";
        this.start = 0;
        this.end = 0;
        this.seconds = 0;
        this.hasplayed = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // FLAG_SECURE keeps the window out of screenshots and screen recordings.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.jw_videoplayer_activity);
        mActivity = this;

        LicenseUtil licenseUtil = new LicenseUtil();
        // Sets the license key from a string resource before setupPlayer configures the player.
        licenseUtil.setLicenseKey(this, getString(R.string.jwpkey));

        intent = getIntent();

        // The emitted value is ignored. Each emission re-runs the full check, and the observer is
        // bound to this activity's lifecycle.
        getConnected().observe(this, (connected)->{
            updateConnectionStatus();
        });

        chapter = (Chapter) getIntent().getSerializableExtra("Chapter");
        content = (Content) getIntent().getSerializableExtra("Content");
        // When both extras are present, the Content block below runs second and overwrites these
        // values.
        if (chapter != null) {
            url = chapter.getPath();
            title = chapter.getTitle();
            contentId = chapter.getMainTitle();
            thumb = chapter.getThumb();
            chapterIndex = chapter.getIndex();
            chapterId = chapter.getId();
            adType = chapter.getAdType();
            imaUrl = chapter.getImaUrl();
            ads = chapter.getAds();
            contentType = 2;
            related = chapter.getRelatedUrl();
        }

        if (content != null) {
            url = content.getUrl();
            title = content.getTitle();
            contentId = content.getId();
            thumb = content.getThumb();
            chapterIndex = 0;
            chapterId = 0;
            adType = content.getAdType();
            imaUrl = content.getImaUrl();
            ads = content.getAds();
            contentType = 5;
            related = content.getRelatedUrl();
        }


        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setupPlayer();
    }


    /**
     * Only a Content flagged as connection-restricted is checked, so a Chapter is never blocked
     * here. The button, dismiss and cancel paths of the dialog all call onBackPressed.
     */
    private void updateConnectionStatus(){
        isWifiOrLAN = getAllowedConnectionType();
        if( content != null && content.isConnectionRestricted() && !isWifiOrLAN ){
            showWaitingMessage("Cambio de conexión", "Para ver este contenido debes estar conectado a una red WiFi o LAN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onBackPressed();
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onBackPressed();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Initializes the player and passes it in to instances of mPlayer.
     */
    private void setupPlayer() {
        // Get the player from the JWPlayerView and listen for fullscreen events
        playerView = findViewById(R.id.jwplayerview);
        // The player belongs to the view inflated by setContentView, so setupPlayer must run after
        // it.
        mPlayer = playerView.getPlayer();
        mPlayer.addListener(EventType.FULLSCREEN, this);
        // Created with the player and window. No reference to it is kept here.
        new KeepScreenOnHandler(mPlayer, this.getWindow());
        mPlayer.setAnalyticsListener(mAnalyticsListener);
        PlaylistItem item = new PlaylistItem.Builder()
                .file(url)
                .build();


        List<PlaylistItem> playlistItems = new ArrayList<PlaylistItem>();

        ImaAdvertisingConfig imaAdvertisingConfig = null;
        // Only adType 2 builds an IMA config. For example, adType 2 with imaUrl set gives one ad
        // break at offset "pre", while any other adType leaves the config null.
        if( adType == 2 ){
            // play with IMA ads
            if( imaUrl != null ){
                List<AdBreak> adBreaks = new ArrayList<>();
                adBreaks.add(new AdBreak.Builder().tag(imaUrl).offset("pre").build());
                imaAdvertisingConfig = new ImaAdvertisingConfig.Builder().schedule(adBreaks).build();
            }else{
                Log.d("TCSGO IMA", "No IMA Ads URL Specified");
            }
        }
        // add the item to the list
        playlistItems.add(item);

        RelatedConfig relatedConfig = null;
        // related defaults to "" from the constructor. Without a valid URL, relatedConfig stays
        // null.
        if( Utils.isValidURL(related)){

            // After ten seconds the player auto-plays the next related item, and the related feed
            // is shown when playback completes.
            relatedConfig = new RelatedConfig.Builder()
                    .file(related)
                    .autoPlayTimer(10)
                    .onComplete("show")
                    .autoPlayMessage("__title__ iniciará en xx segundos").build();

        }


        // With autostart on, playback begins as soon as setup runs, without a tap.
        PlayerConfig config = new PlayerConfig.Builder()
                .playlist(playlistItems)
                .autostart(true)
                .advertisingConfig(imaAdvertisingConfig)
                .relatedConfig(relatedConfig)
                .thumbnailPreview(103)
                .build();

        //prepare the player and begin playback
        mPlayer.setup(config);
    }

    /**
     * Turns player state changes into watched-time reports. Entering ready while playing restarts
     * the timer. Ending, or going idle after play, sends a report. Pausing sends one report and
     * then clears hasplayed.
     */
    private AnalyticsListener mAnalyticsListener = new AnalyticsListener() {
        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            Log.d("APPTCSGO-Debug", "onPlayerStateChanged: " + eventTime.realtimeMs + " " + playWhenReady +" " + playbackState);
            AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);

            // start is reset on every entry to ready, so resuming after buffering restarts the
            // timer. Buffering alone matches neither condition below and sends nothing.
            if( playWhenReady && playbackState == Player.STATE_READY ){
                hasplayed = true;
                start = System.currentTimeMillis();
            }else if( playWhenReady){
                if( ((( playbackState == Player.STATE_IDLE ) || ( playbackState == Player.STATE_ENDED ) ) ) && hasplayed ){
                    end = System.currentTimeMillis();
                    // Example: start 1,000,000 ms, end 1,125,500 ms, giving 125,500 / 1000 = 125
                    // seconds.
                    seconds = (int) ((end-start)/1000);
                    Log.d("Playback State", "sending progress");
                    if(hasplayed){
                        sendProgress();
                    }
                }
            }else{
                // This branch is reached whenever play-when-ready is false, for example on pause.
                end = System.currentTimeMillis();
                seconds = (int) ((end-start)/1000);
                Log.d("Playback State", "sending progress");
                if(hasplayed){
                    sendProgress();
                    // Reported once; further changes while paused wait for playback to start again.
                    hasplayed = false;
                }
            }

        }

    };


    /**
     * Each call starts its own thread and reads seconds, contentId and chapterId when that thread
     * runs.
     */
    private void sendProgress(){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try{

                    final JSONParser jParser = new JSONParser();
                    HashMap<String,String> map = new HashMap<>();
                    map.put("contentId", contentId);
                    map.put("duration",Integer.toString(seconds));
                    map.put("chapter",Integer.toString(chapterId));
                    map.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    map.put("platform","android");
                    map.put("device", AppTCSGo.getDeviceToken());
                    map.put("model", Utils.getDeviceModelStat());
                    // The file of the current playlist item goes with the report. An empty string
                    // is sent when there is no player.
                    if( mPlayer != null ){
                        map.put("file", mPlayer.getPlaylistItem().getFile());
                    }else{
                        map.put("file", "");
                    }

                    JSONObject o = jParser.makeHttpRequest(
                            Utils.API_BASE + "api/video/progress-v2",
                            "POST",
                            map);

                    // The value is discarded. A missing "result" key throws and is only printed.
                    o.getString("result");
                }catch (Exception e){
                    e.printStackTrace();

                }
                // Logged whether or not the request succeeded.
                Log.d("APPTCSGO-Debug", "Progress Sent");
            }
        };
        Thread t = new Thread(run);
        t.start();
    }


    /**
     * Landscape turns fullscreen on and any other orientation turns it off. Picture-in-picture
     * mode leaves the player unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mPlayer.isInPictureInPictureMode()) {
            return;
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPlayer.setFullscreen(true, true);
        } else {
            mPlayer.setFullscreen(false, true);
        }

    }

    /**
     * While in fullscreen, back only leaves fullscreen. Returning without calling super keeps this
     * press from reaching the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                mPlayer.getFullscreen()) {
            mPlayer.setFullscreen(false, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the action bar in fullscreen and shows it again on exit. Nothing happens if there is
     * no action bar.
     */
    @Override
    public void onFullscreen(FullscreenEvent event) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (event.getFullscreen()) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }
}
