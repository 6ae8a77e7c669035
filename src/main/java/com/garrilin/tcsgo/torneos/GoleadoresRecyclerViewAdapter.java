/*
 * Binds a list of players into RecyclerView rows that show a nickname, goal count, team name, team
 * logo and player photo. onCreateViewHolder inflates a row, and the ViewHolder looks up its views
 * and sets the fonts once. onBindViewHolder fills those views for each position and asks
 * ImageLoader to fetch both images from URLs built from the team and player ids. Tapping a row
 * passes that row's Jugador to the listener registered through setOnContentSelectedListener.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;

public class GoleadoresRecyclerViewAdapter extends RecyclerView.Adapter<GoleadoresRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    //vars
    private ArrayList<Jugador> items;
    private Context mContext;
    /**
     * The listener is read when a row is tapped, not when it is bound, so it must be set before
     * the first tap.
     */
    private Tournament.OnContentSelectedListener listener=null;

    public GoleadoresRecyclerViewAdapter(Context context, ArrayList<Jugador> items) {
        this.items = items;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_jugador_simple, viewGroup,
                false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        Jugador j=items.get(position);
        viewHolder.name.setText(j.getSobrenombre());
        viewHolder.goles.setText(Integer.toString(j.getGoles()));
        viewHolder.equipo.setText(j.getNombreEquipo());
        ImageLoader.DisplayImage(mContext,Utils.API_BASE+"api/deportes/teamlogo/"+j.getEquipo()+"?w=64",viewHolder.logo);
        ImageLoader.DisplayImage(mContext,Utils.API_BASE+"api/deportes/getphoto/"+Integer.toString(j.getIdJugador()),viewHolder.foto);
        // Each bind installs a new click listener capturing this position's player, so a recycled
        // row always reports the player it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContentSelected(j);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView equipo;
        ImageView logo;
        ImageView foto;
        TextView goles;
        public ViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.tvNombre);
            // Fonts are set once per holder rather than on every bind because they do not change
            // between rows.
            name.setTypeface(AppTCSGo.fontbold);
            equipo=(TextView)itemView.findViewById(R.id.tvEquipo);
            equipo.setTypeface(AppTCSGo.font);
            goles=(TextView)itemView.findViewById(R.id.tvGoles);
            goles.setTypeface(AppTCSGo.fontbold);
            foto=(ImageView)itemView.findViewById(R.id.ivJugador);
            logo=(ImageView)itemView.findViewById(R.id.ivEquipo);
        }
    }

    public void setOnContentSelectedListener(final Tournament.OnContentSelectedListener listener){
        this.listener=listener;
    }
}
