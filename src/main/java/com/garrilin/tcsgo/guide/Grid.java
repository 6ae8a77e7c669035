/*
 * Shows a 24-hour TV guide grid and the details of the program the user taps. Each resume starts a
 * worker thread that posts to the guide endpoint and parses the reply into ChannelGuide rows of
 * GridItem programs. Then, on the UI thread, it replaces the shared guide list and rebuilds the
 * views: an hour header and one program row per channel in llCanales, beside a matching column of
 * channel thumbnails in llEtiquetasCanales. onResume must set hourWidth before the grid is built,
 * because cell widths, margins and the scroll to the current hour all derive from it.
 */
package com.garrilin.tcsgo.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.JSONParser;
import com.garrilin.tcsgo.MyAppCompatActivity;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Grid extends MyAppCompatActivity {


    MyHorizontalScrollView hscrollview;
    LinearLayout llCanales, llEtiquetasCanales;
    /**
     * Channels of the last successful fetch. It is written only on the UI thread and read there by
     * createGrid and by the click listener to find a tapped program.
     */
    ArrayList<ChannelGuide> guide = new ArrayList<ChannelGuide>();

    LayoutInflater inflater;

    TextView tvContentTitle, tvContentDescription, tvContentCategory;
    ImageView rivBackground;
    /**
     * Pixels per hour column, 0 until onResume sets it; blockWidth is the pixels for a 15-minute
     * block.
     */
    int hourWidth = 0;
    int blockWidth = 0;
    /**
     * Heights in pixels, as LayoutParams take them. Rows and thumbnails share cellHeight, and the
     * hour header and the CANALES label share headerHeight, so the thumbnail column lines up with
     * the rows.
     */
    int cellHeight = 250;
    int headerHeight = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        rivBackground = (ImageView) findViewById(R.id.rivBackground);
        inflater = getLayoutInflater();
        hscrollview = (MyHorizontalScrollView) findViewById(R.id.hscrollview);

        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvContentDescription = (TextView) findViewById(R.id.tvContentDescription);
        tvContentCategory = (TextView) findViewById(R.id.tvContentCategory);

        Date currentTime = new Date();
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(currentTime);

        // Hour of day from 0 to 23 in the device's time zone; at 21:30 it is 21, so the grid opens
        // at the 9 P.M. column.
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // The scroll view scrolls to this hour's column once the grid is laid out.
        hscrollview.setStartingPosition(hour);

        llCanales = (LinearLayout) findViewById(R.id.llCanales);
        llEtiquetasCanales = (LinearLayout) findViewById(R.id.llEtiquetasCanales);

        // Starts with empty details and the category label hidden until a program is tapped.
        clearInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume before the worker starts, so createGrid, posted from that worker,
        // sees them: 500 px per hour gives blockWidth 125 px per quarter hour.
        hourWidth = 500;
        blockWidth = hourWidth / 4;

        Runnable getGuide = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        // The fetch makes a network request, so it runs off the UI thread; each resume starts a
        // new fetch and a new grid rebuild.
        Thread t = new Thread(getGuide);
        t.start();
    }


    /**
     * Rebuilds both layouts from guide on the UI thread after each fetch. Clearing them first
     * keeps a rebuild from stacking a second copy of the header and rows.
     */
    private void createGrid() {
        llCanales.removeAllViews();
        llEtiquetasCanales.removeAllViews();

        LinearLayout llEncabezado = new LinearLayout(Grid.this);
        llEncabezado.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
        // Converts 5 dp to pixels, rounded: at density 2.0, 5 * 2.0 + 0.5 = 10.5 gives 10 px.
        int pixelPadding = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < 24; i++) {
            TextView txt = new TextView(Grid.this);
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundColor(Color.DKGRAY);
            // Maps 0–23 to a 12-hour label: 0 gives 12:00 A.M, 12 keeps its value and gives 12:00
            // P.M., and 13 gives 1:00 P.M.
            int hora = i;
            if (i > 12) {
                hora = i - 12;
            } else {
                if (i == 0) {
                    hora = 12;
                }
            }
            String ampm = "A.M";
            if (i >= 12) {
                ampm = "P.M.";
            }
            txt.setBackgroundResource(R.drawable.drawable_grid_header);
            txt.setText(String.format("%01d:00 %2s", hora, ampm));
            txt.setPadding(pixelPadding, pixelPadding, 0, 0);
            // Each label is exactly hourWidth wide, so the 24 header columns line up with the
            // program cells, whose widths use the same scale.
            txt.setLayoutParams(new LinearLayout.LayoutParams(hourWidth, headerHeight));

            llEncabezado.addView(txt);
        }
        llCanales.addView(llEncabezado);

        TextView cat = new TextView(Grid.this);
        cat.setText("CANALES");
        cat.setBackgroundColor(Color.DKGRAY);
        cat.setBackgroundResource(R.drawable.drawable_grid_header);
        cat.setGravity(Gravity.CENTER);
        cat.setTextColor(Color.WHITE);
        cat.setPadding(pixelPadding, pixelPadding, 0, 0);
        cat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        llEtiquetasCanales.addView(cat);

        //lleno la grilla
        for (ChannelGuide item : guide) {
            // One thumbnail per channel, cellHeight tall and added in the same order as the rows
            // in llCanales, so each sits beside its own row.
            ImageView rivChannelThumb = new ImageView(Grid.this);
            rivChannelThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rivChannelThumb.setBackgroundResource(R.drawable.drawable_grid_item_background);
            ImageLoader.DisplayImage(Grid.this, item.getChannelThumb(), rivChannelThumb);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
            params.rightMargin = 0;
            rivChannelThumb.setLayoutParams(params);
            llEtiquetasCanales.addView(rivChannelThumb);

            //agrego la linea de cada canal
            LinearLayout llCanal = new LinearLayout(Grid.this);
            llCanal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // True until this channel's first program is placed, since only that cell gets a left
            // margin.
            Boolean bandera = true;
            for (GridItem programa : item.getItems()) {
                View viewItem = inflater.inflate(R.layout.item_grid, null);
                ((TextView) viewItem.findViewById(R.id.tvProgramName)).setText(String.format("%1s", programa.getProgramId()));
                ((TextView) viewItem.findViewById(R.id.tvProgramTime)).setText(String.format("%1s", programa.getStartTimeString()));
                TextView tvCategoria = ((TextView) viewItem.findViewById(R.id.tvCategoria));
                tvCategoria.setText(String.format("%1s", programa.getCategoria()));
                // Color.parseColor needs a color string it accepts, such as #RRGGBB.
                tvCategoria.setBackgroundColor(Color.parseColor(programa.getColorCategoria()));
                // The width runs from the start's pixel to the end's, so cells of any length stay
                // under their hours. For example, 9:00 to 9:40 gives 4833 - 4500 = 333 px.
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams((programa.getStartTime() + programa.getDuration()) * blockWidth / 15 - programa.getStartTime() * blockWidth / 15, cellHeight);
                // The first cell is pushed right by its start in hours times hourWidth: start 540
                // gives 9.0 * 500 = 4500 px, the same pixel the width formula uses. Later cells
                // follow straight after the previous one, so they sit under their hours only when
                // programs come in start order with no gaps.
                if (bandera) {
                    double hour = (programa.getStartTime() / 60.0);
                    double width = hour * hourWidth;
                    cellParams.leftMargin = (int) width;
                    bandera = false;
                }
                // The cell's content id and the row's channel id, tagged below, are the keys
                // selectContent uses to find this program again.
                viewItem.setTag(programa.getContentId());
                viewItem.setLayoutParams(cellParams);
                viewItem.setOnClickListener(selectContent);
                llCanal.addView(viewItem);
            }
            llCanal.setTag(item.getId());
            llCanales.addView(llCanal);
        }
    }

    /**
     * Clears the details first, so they stay empty when a tap finds no program. It matches the
     * row's tag to a channel id and the cell's tag to a content id, both ignoring case, and shows
     * only the first match.
     */
    View.OnClickListener selectContent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearInfo();
            String contentId = v.getTag().toString();
            if (!isNullOrEmpty(contentId)) {
                // The parent is the channel row, whose tag createGrid set to the channel's id.
                String idCanal = ((View) v.getParent()).getTag().toString();
                for (ChannelGuide channel : guide) {
                    if (channel.getId().equalsIgnoreCase(idCanal)) {
                        for (GridItem item : channel.getItems()) {
                            if (item.getContentId().equalsIgnoreCase(contentId)) {
                                showInfo(item);
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Shows details only for a program that has a content thumbnail; a program without one leaves
     * the details empty.
     */
    private void showInfo(GridItem item) {
        if (!isNullOrEmpty(item.getContentThumb())) {
            tvContentTitle.setText(item.getProgramId());
            tvContentDescription.setText(item.getContentDescription());
            tvContentCategory.setText(item.getCategoria());
            tvContentCategory.setVisibility(View.VISIBLE);
            tvContentCategory.setBackgroundColor(Color.parseColor(item.getColorCategoria()));
            ImageLoader.DisplayImage(Grid.this, item.getContentThumb(), rivBackground);
        } else {
            clearInfo();
        }
    }

    /**
     * Empties the title, description, category and background image, and hides the category label.
     */
    private void clearInfo() {
        tvContentTitle.setText("");
        tvContentDescription.setText("");
        tvContentCategory.setText("");
        tvContentCategory.setVisibility(View.GONE);
        rivBackground.setImageDrawable(null);
    }

    /**
     * True for null or the empty string; a string of spaces counts as not empty.
     */
    public static boolean isNullOrEmpty(String param) {
        if (param == null || param.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /** Whether the window has had focus yet. */
    boolean hadFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus, when the screen is shown, scrolls: to the current hour's column.
        // Later focus changes keep the user's scroll.
        if (hasFocus && !hadFocus) {
            hadFocus = true;
            hscrollview.scrollTo(hourWidth * hscrollview.getStartingPosition(), 0);
        }
    }

    /**
     * Runs on the worker thread. A missing key or a failed request throws, leaves the grid and
     * guide unchanged and shows an error. A success value other than 1 also leaves them unchanged.
     */
    private void getData() {
        try {
            JSONParser jParser = new JSONParser();
            HashMap params = new HashMap<>();
            JSONObject json = jParser.makeHttpRequest(Utils.API_BASE + "api/guide/getguide", "POST", params);
            if (json.getInt("success") == 1) {
                // Each element of data is a channel with a name, a thumbnail, an id and a contents
                // array of its programs.
                JSONArray telecasters = json.getJSONArray("data");
                // Built whole on this thread and final so the UI-thread task can read it; guide is
                // touched only after all parsing has succeeded.
                final ArrayList<ChannelGuide> channels = new ArrayList<>();
                for (int i = 0; i < telecasters.length(); i++) {
                    JSONObject telecaster = telecasters.getJSONObject(i);
                    String channelName = telecaster.getString("name");
                    String channelThumb = telecaster.getString("channel_content_thumb");
                    String channelContentId = telecaster.getString("channel_content_id");
                    JSONArray contents = telecaster.getJSONArray("contents");
                    ArrayList<GridItem> items = new ArrayList<>();
                    GridItem item;
                    for (int j = 0; j < contents.length(); j++) {
                        JSONObject content = contents.getJSONObject(j);
                        String cc_id = content.getString("channel_content_id");
                        String cc_name = content.getString("channel_name");
                        String content_description = content.getString("content_description");
                        String program_id = content.getString("program_id");
                        int dow = content.getInt("day_of_week");
                        int start_time = content.getInt("start_time");
                        String interval = content.getString("program_interval");
                        int duration = content.getInt("duration");
                        String categoria = content.getString("category");
                        String colorCategory = content.getString("colorCategory");
                        String contentId = content.getString("content_id");
                        String content_thumb = content.getString("content_thumb");
                        // program_interval goes in the startTimeString position of the GridItem
                        // constructor, so it is the text shown as the cell's time.
                        item = new GridItem(cc_id, cc_name, content_description, program_id, dow, start_time, interval, duration, categoria, colorCategory, contentId, content_thumb);

                        items.add(item);
                    }
                    // The channel's channel_content_id becomes the ChannelGuide id that its row is
                    // tagged with and that taps match against.
                    ChannelGuide c = new ChannelGuide(channelContentId, channelName, items, channelThumb);
                    channels.add(c);
                }
                // Views and guide are changed only on the UI thread: there this fetch's channels
                // replace the guide's, so a repeated resume does not append them twice, and the
                // grid is built.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guide.clear();
                        guide.addAll(channels);
                        returnRes.run();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Toasts must be shown from the UI thread, so the error is posted there.
            runOnUiThread(returnError);
        }
    }

    /**
     * Kept as a field so that getData's UI-thread task can call it after the new guide is swapped
     * in.
     */
    Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            createGrid();
        }
    };

    /**
     * Shows the backend error message briefly; getData posts it after any exception during the
     * fetch or parse.
     */
    Runnable returnError = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(Grid.this, R.string.msg_error_backend, Toast.LENGTH_SHORT).show();
        }
    };
}
