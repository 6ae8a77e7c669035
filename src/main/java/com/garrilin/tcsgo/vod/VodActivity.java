/*
 * Shows one video-on-demand content item: a header with banner, title and synopsis, a list of its
 * chapters, and a favorite button. Network calls run on plain background threads and hand results
 * back through runOnUiThread. getData loads the content and its chapters, then returnRes fills the
 * screen and starts a favorite-status query, while the favorite button toggles on the server and
 * then re-reads the status. Tapping a chapter passes a subscription check, which offers a
 * subscribe screen for locked premium chapters, then an ad check before playChapter opens the
 * player chosen in preferences.
 */
package com.garrilin.tcsgo.vod;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;
import com.garrilin.tcsgo.VideoPlayerActivity;
import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.subscriptions.SubscribeGooglePlay;
import com.garrilin.tcsgo.videoplayer.JWVideoPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's click listener, so row taps arrive in onItemClick with the row's
 * position.
 */
public class VodActivity extends MyAppCompatActivity implements VodRecyclerViewAdapter.ItemClickListener
{
    AppBarLayout appBarLayout;
    TextView tvContentTitle, tvSinopsis, tvComingSoon;
    ImageView rivBanner;
    RelativeLayout rlHeader;

    RecyclerView list;

    VodRecyclerViewAdapter adapter;

    /**
     * Cross-fading lets the loader placeholder fade out as the banner fades in.
     */
    DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)
            .build();

    ArrayList<Chapter> chapters;
    /**
     * getData fills these header values on a background thread, and returnRes reads them later on
     * the UI thread. contentId comes from the launching intent, and an empty one blocks loading.
     */
    String contentId = "", sinopsis = "", thumb = "", title = "";
    Content content;
    /**
     * Comes from the server's allowed flag. When true, every chapter, premium or not, goes
     * straight to the ad check.
     */
    Boolean canWatch = false;
    Chapter selectedChapter = null;
    String imaUrl = "";
    boolean adsEnabled = false;
    int adType = 0;

    FloatingActionButton fab;
    /**
     * Read by checkAds. While it is false, an ad-type item plays at once.
     */
    Boolean adReady = false;
    String bannerUrl = "";
    /**
     * Set to 1 when the server reports the content as a favorite. It is written on a background
     * thread in getFavStatus and read by showFavStatusRunnable on the UI thread.
     */
    int isFavorite = 0;
    /**
     * Request code that ties the subscription screen's result back to onActivityResult.
     */
    private static final int REQUEST_SUBSCRIBE = 128;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reached only when the activity handles configuration changes itself. It recomputes
        // header sizes for the new screen dimensions.
        setupHeader(newConfig);
    }

    private void setupHeader(Configuration newConfig)
    {
        // Runs again on every call and replaces the fab's click listener rather than adding a
        // second one.
        setupFab();
        int height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes come from the shorter screen side, so the header keeps its size in either
        // orientation. On a 1080 by 2340 screen, height is 1080, the app bar gets 550 and the
        // header 540. Both orientation branches below set the same values.
        if (metrics.widthPixels < metrics.heightPixels)
            height = metrics.widthPixels;
        else
            height = metrics.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
            params.height = (height/2) + 10;
            rlHeader.getLayoutParams().height = (height/2);

        }
        else
        {
            ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
            params.height = (height/2) + 10;
            rlHeader.getLayoutParams().height = (height/2);
        }
    }

    private void setupFab()
    {
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Runnable r = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        toggleFav();
                    }
                };
                // The request runs off the UI thread because Android rejects network calls on the
                // main thread. Each tap starts its own thread and sends its own toggle request.
                new Thread(r).start();

            }
        });

    }

    private void toggleFav()
    {
        try
        {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> data = new HashMap<>();
            data.put("contentId", contentId);
            // With no signed-in user, getCurrentUser returns null and this line throws, which the
            // catch below absorbs.
            data.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/vod/togglefav",
                    "POST", data);

            // Only a success value of 1 starts the status re-read. Any other value, a missing key
            // or a thrown exception leaves the fab unchanged, because the empty catch absorbs
            // everything.
            if (json.getInt("success") == 1) runOnUiThread(returnToggleFav);
        }
        catch (Exception e){}
    }

    private void getFavStatus()
    {
        try
        {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> data = new HashMap<>();
            data.put("contentId", contentId);
            data.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/vod/getfavstatus",
                    "POST", data);

            if (json.getInt("success") == 1)
            {
                // The result is stored as sent. showFavStatusRunnable treats only 1 as a favorite.
                isFavorite = json.getInt("result");
                runOnUiThread(showFavStatusRunnable);
            }
        }
        catch (Exception e){}
    }

    /**
     * Runs on the UI thread after a successful toggle and only starts a new background read. The
     * fab color therefore follows the server's reported status, not a local flip.
     */
    Runnable returnToggleFav = new Runnable()
    {
        @Override
        public void run()
        {
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    getFavStatus();
                }
            };
            new Thread(r).start();
        }
    };

    private void showFavStatus()
    {
    }

    private Runnable showFavStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // ImageView's int color filter uses SRC_ATOP. Filter color 0 is fully transparent and
            // leaves the icon as drawn, while any other isFavorite value tints the icon opaque
            // white.
            fab.setColorFilter((isFavorite == 1 ? 0 : Color.argb(255, 255, 255, 255) ));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vod);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        rivBanner = (ImageView) findViewById(R.id.rivBanner);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        // Header sizing needs appBarLayout and rlHeader to be found first, and it also binds the
        // fab.
        setupHeader(getResources().getConfiguration());

        list = (RecyclerView) findViewById(R.id.list);

        list.setLayoutManager(new LinearLayoutManager(this));

        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvSinopsis = (TextView) findViewById(R.id.tvSinopsis);
        tvComingSoon = (TextView) findViewById(R.id.tvComingSoon);
        tvComingSoon.setTypeface(font);
        tvSinopsis.setTypeface(font);
        tvContentTitle.setTypeface(fontbold);

        contentId = getIntent().getStringExtra("contentId");
        // The Content extra may be absent. In that case getData gives each chapter an empty
        // related URL.
        content = (Content) getIntent().getSerializableExtra("Content");

        prepareInterstitialAd();

        chapters = new ArrayList<Chapter>();

        // The adapter shares this list instance. getData's chapters are added to it on the UI
        // thread, and returnRes then notifies the adapter.
        adapter = new VodRecyclerViewAdapter(this, chapters);
        adapter.setClickListener(this);
        list.setAdapter(adapter);

        loadChapters();
    }

    Runnable runGetData = new Runnable()
    {
        @Override
        public void run()
        {
            getData();
        }
    };


    private void loadChapters()
    {
        // With an empty contentId nothing is requested, and the list keeps whatever it held.
        if (contentId.isEmpty()) return;

        // Clearing and notifying first empties the rows on screen, so each load starts from an
        // empty list and a repeat load does not append to old rows.
        chapters.clear();
        adapter.notifyDataSetChanged();
        (new Thread(runGetData)).start();
    }

    /**
     * Runs on a background thread. A missing key, bad date or failed request stops the load and
     * shows the retry dialog, and no chapter is added. A success value other than 1 changes nothing
     * on screen.
     */
    private void getData()
    {
        try
        {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> data = new HashMap<>();
            data.put("contentId", contentId);
            // With no signed-in user, getCurrentUser returns null, so this throws and the load
            // ends in the retry dialog.
            data.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/vod/getvod2",
                    "POST", data);

            if (json.getInt("success") == 1)
            {
                // The trailing Z marks UTC, which the format is set to. An unparsable date throws
                // and aborts the whole load.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                JSONArray jsonArray = json.getJSONArray("chapters");
                final ArrayList<Chapter> loaded = new ArrayList<Chapter>();
                sinopsis = json.getString("content_description");
                thumb = json.getString("content_thumb");
                title = json.getString("content_title");
                // This and the other integer flags count as true only when equal to 1, so 0, 2 or
                // any other value means false.
                canWatch = (json.getInt("allowed") == 1);
                imaUrl = json.getString("ima_url");
                adsEnabled = (json.getInt("ads_enabled") == 1);
                adType = json.getInt("ad_type");
                bannerUrl = json.getString("content_banner");
                if (jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Each chapter carries its own ad and premium settings, which onItemClick
                        // and checkAds read. The related URL comes from the intent's Content, or
                        // is empty when none was passed.
                        loaded.add(new Chapter(
                                        item.getInt("chapter_id"),
                                        item.getInt("chapter_index"),
                                        item.getString("chapter_title"),
                                        item.getString("chapter_path"),
                                        item.getString("chapter_thumb"),
                                        item.getString("chapter_description"),
                                        item.getInt("chapter_length"),
                                        item.getString("content_id"),
                                        sdf.parse(item.getString("chapter_pubdate")),
                                        2,
                                        item.getInt("ad_type"),
                                        item.getString("ima_url"),
                                        item.getInt("ads_enabled") == 1,
                                        item.getInt("chapter_premium") == 1,
                                        content != null ? content.getRelatedUrl() : ""
                                )
                        );
                    }
                }

                // Posted only on success. The UI reads the fields set above and takes the chapters
                // into the adapter's list, which changes on the UI thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chapters.addAll(loaded);
                        // returnRes runs directly here, already on the UI thread, after the list
                        // is filled, so its empty check sees the new rows.
                        returnRes.run();
                    }
                });
            }
        }
        catch (Exception e)
        {
            // processException shows the retry dialog.
            processException(e);
        }

    }

    Runnable returnRes = new Runnable()
    {
        @Override
        public void run()
        {
            if (chapters != null)
            {

                tvContentTitle.setText(title);
                tvSinopsis.setText(sinopsis);


                // The banner gets the same cross-fade and loader placeholder as the chapter
                // thumbnails. DiskCacheStrategy.ALL caches both the downloaded data and the
                // decoded result.
                Glide.with(VodActivity.this)
                        .asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade(factory))
                        .placeholder(R.drawable.loader)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(bannerUrl)
                        .into(rivBanner);

                // canWatch must reach the adapter before the notify call, so that rebinding rows
                // shows or hides the premium badges to match.
                adapter.canWatch = canWatch;
                adapter.notifyDataSetChanged();

                // The coming-soon text shows only when the load returned no chapters.
                tvComingSoon.setVisibility(chapters.size() == 0 ? View.VISIBLE : View.GONE);


                Runnable r = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getFavStatus();
                    }
                };
                // The favorite status is fetched only after a successful load, so the fab shows
                // the server's status only from that point on.
                new Thread(r).start();

            }
        }
    };

    /**
     * Posted by processException. Retry repeats the full load through loadChapters, and Cancel
     * only closes the dialog.
     */
    Runnable returnError = new Runnable()
    {
        @Override
        public void run()
        {
            new AlertDialog
                    .Builder(VodActivity.this)
                    .setTitle(getString(R.string.err_no_connection))
                    .setMessage(getString(R.string.err_message_no_connection))
                    .setNegativeButton(R.string.lbl_cancel, null)
                    .setPositiveButton(R.string.lbl_retry, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            loadChapters();
                        }
                    })
                    .show();
        }
    };

    /**
     * The region extra is fixed. An OK result comes back through onActivityResult with
     * REQUEST_SUBSCRIBE and plays the chapter still held in selectedChapter.
     */
    DialogInterface.OnClickListener fwdToSubscription = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            Intent intent = new Intent(VodActivity.this,
                    SubscribeGooglePlay.class);
            intent.putExtra("region", "SV");
            startActivityForResult(intent, REQUEST_SUBSCRIBE);
        }
    };

    /**
     * Called from getData's background thread, so the dialog is posted to the UI thread. The
     * exception message goes to Crashlytics as a log line, not as a recorded exception.
     */
    private void processException(Exception e)
    {
        e.printStackTrace();

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(e.getMessage());

        runOnUiThread(returnError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUBSCRIBE && resultCode == Activity.RESULT_OK)
        {
            playChapter();
        }
    }

    private void playChapter()
    {
        // Does nothing when no chapter has been selected.
        if (selectedChapter != null)
        {
            //TRACK VIEW
            logEvent(Integer.toString(selectedChapter.getIndex()),
                    title,
                    "VOD_Play_Chapter",
                    "select_content");

            //TRACK PLAY
            logEvent(Integer.toString(selectedChapter.getIndex()),
                    title,
                    "VOD_Play_Chapter",
                    "play_vod_chapter");

            // The playerType preference picks the player. 0, which is also the value when unset,
            // opens JWVideoPlayerActivity, and any other value opens VideoPlayerActivity.
            int type = AppTCSGo.preferences.getInt("playerType", 0);
            Class classToLoad = type == 0 ? JWVideoPlayerActivity.class : VideoPlayerActivity.class;
            Intent intent = new Intent(this, classToLoad);
            intent.putExtra("Chapter", selectedChapter);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each return to this screen, including after the player or subscription screen
        // closes.
        loadInterstitialAd();
    }

    private void loadInterstitialAd()
    {
        AdRequest.Builder builder = new AdRequest.Builder();
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // The position comes from the adapter, which renders this same list, so it indexes
        // chapters directly.
        selectedChapter = chapters != null ? chapters.get(position) : null;

        // A chapter reaches the ad check when the content is allowed or the chapter is not
        // premium. A locked premium chapter instead offers the subscription screen, and
        // selectedChapter is kept so it can play after an OK result.
        if (canWatch)
            checkAds(selectedChapter);
        else
            if (!selectedChapter.getPremium())
                checkAds(selectedChapter);
            else
            {
                new AlertDialog
                        .Builder(VodActivity.this)
                        .setTitle(getString(R.string.lbl_content_locked))
                        .setMessage(getString(R.string.msg_user_needs_subscription))
                        .setNegativeButton(R.string.lbl_cancel, null)
                        .setPositiveButton(R.string.lbl_subscribe, fwdToSubscription)
                        .show();
            }
    }

    /**
     * Ads apply only when the app-wide switch is on. Content-level settings take precedence, and
     * chapter settings are read only when content ads are off. Sponsor and no-ad types, and
     * chapters without ads, play at once.
     */
    private void checkAds(Chapter chapter)
    {
        if (AppTCSGo.adsEnabled)
        {
            if (adsEnabled)
            {
                switch (adType)
                {
                    case 1: //AD
                        if (adReady)
                        {

                        }
                        else
                            playChapter();
                        break;
                    case 2: //SPONSOR
                    case 0: //NO AD
                    default:
                        playChapter();
                        break;
                }
            }
            else
            {
                if (chapter.getAds())
                {
                    //check ad Type and Action
                    switch (chapter.getAdType())
                    {
                        case 2: //SPONSOR
                        case 0: //NO AD
                            playChapter();
                            break;
                        case 1: //AD
                            if (adReady)
                            {

                            }
                            else
                                playChapter();
                            break;
                    }
                }
                else
                    playChapter();
            }
        }
        else
            playChapter();
    }

}
