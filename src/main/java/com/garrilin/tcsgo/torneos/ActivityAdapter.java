/*
 * Fills a list view with one row per ActuacionJugador, which is one round of a player's figures.
 * The adapter keeps the caller's list rather than a copy. A caller can therefore fill that list
 * later and call notifyDataSetChanged to show the new rows. getView reuses a recycled row when it
 * gets one and inflates a row only when none exists. It then writes the rival text and nine
 * numbers into fixed text views and alternates the row background.
 */
package com.garrilin.tcsgo.torneos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.tcsgo.MyBaseAdapter;
import com.garrilin.tcsgo.R;

import java.util.ArrayList;

public class ActivityAdapter extends MyBaseAdapter {
    /**
     * This is the caller's list itself; getCount and getView read its current size and contents on
     * every call.
     */
    ArrayList<ActuacionJugador> items;

    public ActivityAdapter(Context context,ArrayList<ActuacionJugador> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so getItemId cannot be used to tell rows apart.
        return 0;
    }

    //==============================================================================================
    // RENDERIZADO DE LA LISTA
    //==============================================================================================
    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup viewGroup) {
        View item = view;
        if (item == null) {
            // The row is inflated with no parent, which is why the InflateParams lint warning is
            // suppressed on this method.
            item = this.inflater.inflate(R.layout.item_player_actions, null);
        }
        // A null entry skips all the setters below, so a recycled view keeps whatever the previous
        // row wrote into it.
        ActuacionJugador actual = this.items.get(i);
        //PROCESO DE ASIGNACION DE LA INFORMACION
        if (actual != null) {
            // Each %d format turns an int into its decimal text. Any exception in this block, such
            // as a view id missing from the layout, is swallowed, and the row is returned only
            // partly filled.
            try {
                ((TextView) item.findViewById(R.id.tvJornada)).setText(String.format("%d",actual.getJornada()));
                ((TextView) item.findViewById(R.id.tvRival)).setText(String.format("%s",actual.getRival()));
                ((TextView) item.findViewById(R.id.tvMin)).setText(String.format("%d",actual.getMin()));
                ((TextView) item.findViewById(R.id.tvGA)).setText(String.format("%d",actual.getGa()));
                ((TextView) item.findViewById(R.id.tvAS)).setText(String.format("%d",actual.getAs()));
                ((TextView) item.findViewById(R.id.tvTA)).setText(String.format("%d",actual.getTa()));
                ((TextView) item.findViewById(R.id.tvTR)).setText(String.format("%d",actual.getTr()));
                ((TextView) item.findViewById(R.id.tvGC)).setText(String.format("%d",actual.getGc()));
                ((TextView) item.findViewById(R.id.tvPA)).setText(String.format("%d",actual.getPa()));
                ((TextView) item.findViewById(R.id.tvPF)).setText(String.format("%d",actual.getPf()));

                // Odd positions are white and even ones light grey, so row 0 is grey, row 1 white
                // and row 2 grey. Both branches set a colour, so a recycled view never keeps the
                // colour of its earlier position.
                if (i % 2 == 1) {
                    item.setBackgroundColor(Color.WHITE);
                } else {
                    item.setBackgroundColor(Color.LTGRAY);
                }

            } catch (Exception ignored) {

            }
        }
        return item;
    }

}
