/*
 * Renders a list of Partido matches as item_partido rows: each bind writes both team names and
 * goal counts, loads both team logos through ImageLoader from the API, and shows the date and
 * matchday name. The list given to the constructor is kept by reference and indexed by position,
 * so its size is the row count. A tap on a row hands that row's Partido to the
 * Tournament.OnContentSelectedListener set through setOnContentSelectedListener. The field is read
 * only when the tap happens, so the listener can be set before or after the adapter is attached.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;

public class PartidosRecyclerViewAdapter extends RecyclerView.Adapter<PartidosRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";
    /**
     * Assigned directly from the constructor argument, so the adapter and its creator share one
     * list.
     */
    private ArrayList<Partido> items;
    private Context mContext;
    /**
     * Null until setOnContentSelectedListener is called; each row's click handler reads it at tap
     * time.
     */
    private Tournament.OnContentSelectedListener listener = null;

    public PartidosRecyclerViewAdapter( Context context, ArrayList<Partido> items) {
        this.items = items;
        this.mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, final int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partido, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Partido p = items.get(position);
        holder.tvLocal.setText(p.getNombreLocal());
        // Goal counts are ints turned into text first, because setText with a bare int would treat
        // it as a string resource id.
        holder.tvGolesLocal.setText(Integer.toString(p.getGolesLocal()));
        // The logo URL is API_BASE plus the team id and a width of 64, e.g. local id 17 gives
        // API_BASE + "api/deportes/teamlogo/17?w=64".
        ImageLoader.DisplayImage(mContext, Utils.API_BASE + "api/deportes/teamlogo/" + p.getLocal()+"?w=64", holder.ivLocal);
        ImageLoader.DisplayImage(mContext, Utils.API_BASE + "api/deportes/teamlogo/" + p.getVisitante()+"?w=64", holder.ivVisitante);
        holder.tvVisitante.setText(p.getNombreVisitante());
        holder.tvGolesVisitante.setText(Integer.toString(p.getGolesVisitante()));
        holder.tvFecha.setText(p.getFecha().toString());
        holder.tvJornada.setText(p.getJornadaNombre());
        // A new click listener is set on every bind and replaces the one from the row's previous
        // match, so a recycled view reports the Partido it currently shows.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContentSelected(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated view so that binds skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLocal;
        ImageView ivVisitante;
        TextView tvLocal;
        TextView tvGolesLocal;
        TextView tvVisitante;
        TextView tvGolesVisitante;
        TextView tvFecha;
        TextView tvJornada;
        ImageView ivVideo;

        ViewHolder(View itemView) {
            super(itemView);
            tvJornada = itemView.findViewById(R.id.tvJornada);
            ivLocal = itemView.findViewById(R.id.ivLocal);
            ivVisitante = itemView.findViewById(R.id.ivVisitante);
            tvLocal = itemView.findViewById(R.id.tvLocal);
            tvGolesLocal = itemView.findViewById(R.id.tvGolesLocal);
            tvVisitante = itemView.findViewById(R.id.tvVisitante);
            tvGolesVisitante = itemView.findViewById(R.id.tvGolesVisitante);
            tvFecha = itemView.findViewById(R.id.tvFecha);
            ivVideo = itemView.findViewById(R.id.ivVideo);
            //Se modifica la fuente
            tvLocal.setTypeface(AppTCSGo.fontbold);
            tvVisitante.setTypeface(AppTCSGo.fontbold);
            tvGolesLocal.setTypeface(AppTCSGo.fontbold);
            tvGolesVisitante.setTypeface(AppTCSGo.fontbold);
            // Only the date gets the regular font. Team names and scores use the bold one, and the
            // matchday text keeps the font from the layout.
            tvFecha.setTypeface(AppTCSGo.font);
        }
    }

    public void setOnContentSelectedListener(Tournament.OnContentSelectedListener listener) {
        this.listener = listener;
    }
}
