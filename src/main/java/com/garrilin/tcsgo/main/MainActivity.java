package com.garrilin.tcsgo.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MainRecyclerViewAdapter;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.RecyclerViewAdapter;
import com.garrilin.tcsgo.Utils;
import com.garrilin.tcsgo.guide.Grid;
import com.garrilin.tcsgo.polls.Poll;
import com.garrilin.tcsgo.torneos.Tournament;
import com.garrilin.tcsgo.videoplayer.JWVideoPlayerActivity;
import com.garrilin.tcsgo.vod.VodActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: a banner pager over the list of content rows, all from one POST to api/home. A
 * chosen banner or content opens the screen of its type (openContent).
 */
public class MainActivity extends MyAppCompatActivity {

    ArrayList<Banner> banners;
    ArrayList<Comparable> itemsc;
    Activity mActivity;
    RecyclerView newlist;
    MainRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setNavigation();

        mActivity = this;

        itemsc = new ArrayList<Comparable>();
        banners = new ArrayList<Banner>();

        newlist = findViewById(R.id.newlist);
        newlist.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MainRecyclerViewAdapter(this, itemsc);
        mAdapter.setOnContentSelectedListener(new RecyclerViewAdapter.OnContentSelectedListener() {
            @Override
            public void onContentSelected(Content content) {
                openContent(content);
            }
        });
        newlist.setAdapter(mAdapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    /**
     * Runs on a worker thread: banners and rows from the response, then returnRes or returnError on
     * the UI thread.
     */
    private void getData() {
        try {
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(Utils.API_BASE + "api/home", "POST", new HashMap<String, String>());
            if (json.getInt("success") != 1) {
                runOnUiThread(returnError);
                return;
            }

            final ArrayList<Banner> newBanners = new ArrayList<>();
            JSONArray jsonBanners = json.getJSONArray("banners");
            for (int i = 0; i < jsonBanners.length(); i++) {
                JSONObject item = jsonBanners.getJSONObject(i);
                newBanners.add(new Banner(item.getInt("banner_id"), item.getString("banner_description"), item.getString("banner_path"), item.getString("banner_destination"), item.getInt("content_type_id"), item.getInt("ads_enabled") == 1, item.getString("content_id"),
                        item.getString("ima_url"), item.getInt("ad_type"), item.getInt("ads_enabled2") == 1, item.getInt("allowed") == 1, item.getInt("connection_restricted") == 1));
            }

            final ArrayList<Comparable> newItems = new ArrayList<>();
            JSONArray rows = json.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("row_type").equals("layout")) {
                    // A wide banner row pointing at one content.
                    newItems.add(new LayoutItem(row.getString("layout_id"), row.getString("layout_name"), row.getString("layout_target"), row.getString("layout_thumb"), row.getInt("content_type_id"), row.getInt("ads_enabled") == 1));
                } else {
                    ArrayList<Content> contents = new ArrayList<>();
                    JSONArray jsonContents = row.getJSONArray("contents");
                    for (int j = 0; j < jsonContents.length(); j++) {
                        JSONObject c = jsonContents.getJSONObject(j);
                        contents.add(new Content(c.getString("content_id"), c.getString("content_title"), c.getString("content_url"), c.getString("content_thumb"), c.getInt("content_type_id"), c.getInt("allowed") == 1,
                                c.getInt("ads_enabled") == 1, c.getString("ima_url"), c.getInt("ad_type"), c.getString("related_url"), c.getInt("connection_restricted") == 1));
                    }
                    newItems.add(new ProgramCategoryItem(row.getString("title"), contents));
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banners.addAll(newBanners);
                    itemsc.addAll(newItems);
                    mAdapter.notifyDataSetChanged();
                    showBanners();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    Runnable returnError = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(MainActivity.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };

    private void showBanners() {
        if (banners.size() > 0) {
            ViewPager pager = findViewById(R.id.pager);
            MyPagerAdapter pagerAdapter = new MyPagerAdapter();
            pagerAdapter.setOnBannerSelectedListener(new onBannerSelected() {

                @Override
                public void onBannerSelectedChanged(int idx) {
                    openContent(banners.get(idx).toContent());
                }
            });
            pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Opens the screen of the content's type. Types: 1 web link, 2 video on demand, 3 poll,
     * 4 tournament, 5 live channel, 6 guide.
     */
    public void openContent(Content content) {
        switch (content.getType()) {
            case 1: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl()))); break;
            case 2: startActivity(new Intent(this, VodActivity.class).putExtra("contentId", content.getId()).putExtra("Content", content)); break;
            case 3: startActivity(new Intent(this, Poll.class).putExtra("poll", content.getId())); break;
            case 4: startActivity(new Intent(this, Tournament.class).putExtra("torneo", content.getId())); break;
            case 5: startActivity(new Intent(this, JWVideoPlayerActivity.class).putExtra("Content", content)); break;
            case 6: startActivity(new Intent(this, Grid.class)); break;
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        private onBannerSelected listener;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_main_banner, container, false);
            ImageView ivBG = view.findViewById(R.id.ivBanner);
            Glide.with(mActivity).load(banners.get(position).getPath()).into(ivBG);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerSelectedChanged(position);
                }
            });
            return view;
        }

        public void setOnBannerSelectedListener(onBannerSelected listener) {
            this.listener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface onBannerSelected {
        void onBannerSelectedChanged(int idx);
    }

    protected void setNavigation() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
}
