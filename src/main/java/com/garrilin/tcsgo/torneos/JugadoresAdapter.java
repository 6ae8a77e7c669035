/*
 * Shows players (Jugador) as rows with full name, team name, goal count, a team logo and a player
 * picture; loadImage fetches each image through Glide. getView reuses a recycled row when one is
 * offered but looks up its child views again on every bind. It reads the list passed to the
 * constructor directly.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;

public class JugadoresAdapter extends BaseAdapter {

    private ArrayList<Jugador> items;
    private Context mContext;
    private LayoutInflater mInflater;

    public JugadoresAdapter(Context context, ArrayList<Jugador> items) {
        mContext = context;
        this.items = items;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Every row reports id 0; rows are addressed only by position.
     */
    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if(v == null)
            v = mInflater.inflate(R.layout.item_jugador_simple, null);

        Jugador item = items.get(position);
        // A null entry leaves a recycled row showing the previous player's data.
        if (item != null) {
            TextView tvNombre = v.findViewById(R.id.tvNombre);
            // Built by string concatenation, e.g. "Ana" and "Ruiz" give "Ana Ruiz"; a null part
            // appears as the text null.
            tvNombre.setText(item.getNombre() + " " + item.getApellido());
            TextView tvEquipo = (TextView)v.findViewById(R.id.tvEquipo);
            tvEquipo.setText(item.getNombreEquipo());
            TextView tvGoles = (TextView)v.findViewById(R.id.tvGoles);
            tvGoles.setText(Integer.toString(item.getGoles()));

            ImageView ivEquipo = v.findViewById(R.id.ivEquipo);
            // The logo URL is built from the team id plus a width parameter, e.g. team 12 gives
            // API_BASE + "api/deportes/teamlogo/12?w=64".
            loadImage(ivEquipo, Utils.API_BASE + "api/deportes/teamlogo/" + item.getEquipo() + "?w=64");

            ImageView ivJugador = v.findViewById(R.id.ivJugador);
            // The player picture uses one fixed URL, the same for every row.
            loadImage(ivJugador, "https://secure.cache.images.core.optasports.com/soccer/players/50x50/uuid_779rrkp47akkd5usq53begatx.png");
        }

        return v;
    }

    /**
     * Loads url with a center crop and sets the drawable on iv only once Glide delivers it. Until
     * then iv keeps whatever it showed before. The target is tied to iv, so a new load into a
     * recycled row cancels the one it started for an earlier player.
     */
    private void loadImage(final ImageView iv, String url) {

        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .into(new CustomViewTarget<ImageView, Drawable>(iv){

                    @Override
                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {

                        iv.setImageDrawable(resource);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
    }
}
