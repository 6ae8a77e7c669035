/*
 * Builds the tournament screen as one mixed list of Comparable items and picks a row layout from
 * each item's class. getItemViewType maps the item classes to type codes, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills list rows by creating a
 * nested adapter for each one. Match and scorer lists stack vertically, while group tables scroll
 * horizontally. LayoutItem rows load a banner ad. The Tournament.OnContentSelectedListener given
 * here is handed to every nested adapter, so taps inside matches, tables or scorers reach it,
 * while taps on an outer row go to the optional ItemClickListener.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.main.LayoutItem;
import com.garrilin.tcsgo.main.ProgramCategoryItem;

import java.util.ArrayList;

public class TorneosRecyclerViewAdapter extends RecyclerView.Adapter<TorneosRecyclerViewAdapter.ViewHolder> {

    /**
     * Handed to nested adapters at bind time, so a listener set after rows are bound reaches them
     * only when those rows are bound again.
     */
    public Tournament.OnContentSelectedListener listener;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Kept by reference from the constructor; getItemViewType, onBindViewHolder, getItemCount and
     * getItem all index straight into it.
     */
    private ArrayList<Comparable> mData;
    private Context context;
    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder; 0 means the item's
     * class is not recognised.
     */
    private static final int CONTENT_ROW = 1;
    private static final int CONTENT_ADS = 2;
    private static final int CONTENT_VIDEO = 3;
    private static final int CONTENT_MESSAGE = 4;
    private static final int CONTENT_PARTIDOS = 5;
    private static final int CONTENT_TABLAS = 6;
    private static final int CONTENT_GOLEADORES = 7;

    TorneosRecyclerViewAdapter(Context context, ArrayList<Comparable> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and stop at the first match, e.g. a ListaTablas yields 6 and an
        // unrecognised class yields 0.
        if (mData.get(position) instanceof ProgramCategoryItem) {
            return CONTENT_ROW;
        } else if (mData.get(position) instanceof LayoutItem) {
            return CONTENT_ADS;
        } else if (mData.get(position) instanceof ListaPartidos) {
            return CONTENT_PARTIDOS;
        } else if(mData.get(position) instanceof ListaTablas) {
            return CONTENT_TABLAS;
        } else if(mData.get(position) instanceof ListaGoleadores) {
            return CONTENT_GOLEADORES;
        } else return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Each known type gets its own layout and holder subclass, because onBindViewHolder casts
        // the holder to the class it expects for that item.
        if (viewType == CONTENT_ROW) {
            View view = mInflater.inflate(R.layout.program_list_layout, parent, false);
            return new ContentRowViewHolder(view, viewType);
        }

        if (viewType == CONTENT_ADS) {
            View view = mInflater.inflate(R.layout.tournament_header, parent, false);
            return new BannerViewHolder(view, viewType);
        }

        if (viewType == CONTENT_PARTIDOS) {
            View view = mInflater.inflate(R.layout.partidos_list_layout, parent, false);
            return new ListaPartidosViewHolder(view, viewType);
        }

        if (viewType == CONTENT_TABLAS) {
            View view = mInflater.inflate(R.layout.tablas_list_layout, parent, false);
            return new TablaPosicionesRowViewHolder(view, viewType);
        }

        if (viewType == CONTENT_GOLEADORES) {
            View view = mInflater.inflate(R.layout.goleadores_list_layout, parent, false);
            return new GoleadoresRowViewHolder(view, viewType);
        }

        // The fallback for type 0 and any other code is a plain ViewHolder on the program list
        // layout, which onBindViewHolder leaves as inflated.
        View view = mInflater.inflate(R.layout.program_list_layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    public void setOnContentSelectedListener(Tournament.OnContentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The casts below rely on getItemViewType having chosen the holder using the same class
        // test as each branch here.
        Comparable item = mData.get(position);
        if (item instanceof ListaTablas) {
            TablaPosicionesRowViewHolder viewHolder = (TablaPosicionesRowViewHolder) holder;
            ListaTablas lista = (ListaTablas) mData.get(position);
            viewHolder.tvTitle.setText(lista.getTitulo());
            // Horizontal, so the group tables sit side by side within one row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            viewHolder.list.setLayoutManager(layoutManager);
            ArrayList<TablaPosiciones> all = lista.getTablas();
            TablasRecyclerViewAdapter adapter = new TablasRecyclerViewAdapter(context,all);
            viewHolder.list.setEnabled(false);
            viewHolder.list.setAdapter(adapter);
            // Attached after setAdapter, which is fine because the inner adapter reads its
            // listener field only when a tap happens.
            adapter.setOnContentSelectedListener(listener);
        }
        if (item instanceof ListaGoleadores) {
            GoleadoresRowViewHolder viewHolder = (GoleadoresRowViewHolder) holder;
            ListaGoleadores lista = (ListaGoleadores) mData.get(position);
            viewHolder.tvTitle.setText(lista.getTitulo());
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            viewHolder.list.setLayoutManager(layoutManager);
            ArrayList<Jugador> all = lista.getJugadores();
            // Fresh nested adapters on each bind mean a recycled row never shows the data of a
            // previous row.
            GoleadoresRecyclerViewAdapter adapter = new GoleadoresRecyclerViewAdapter(context,all);
            viewHolder.list.setAdapter(adapter);
            adapter.setOnContentSelectedListener(listener);
        }
        if (item instanceof ListaPartidos) {
            ListaPartidosViewHolder viewHolder = (ListaPartidosViewHolder) holder;
            ListaPartidos lista = (ListaPartidos) mData.get(position);
            viewHolder.tvTitulo.setText(lista.getTitulo());
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            viewHolder.list.setLayoutManager(layoutManager);
            ArrayList<Partido> all = lista.getPartidos();
            PartidosRecyclerViewAdapter adapter = new PartidosRecyclerViewAdapter(context,all);
            // The listener is set here before the adapter is attached, the reverse of the other
            // branches, with the same effect.
            adapter.setOnContentSelectedListener(listener);
            viewHolder.list.setAdapter(adapter);
        }
        if (item instanceof LayoutItem) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            // A new ad request is issued each time the banner row is bound, including after
            // recycling.
            loadAd(viewHolder.adView);
        }
    }


    /**
     * Any exception while building or loading the request is logged to Crashlytics with its
     * message instead of propagating out of the bind.
     */
    protected void loadAd(AdView adv) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adv.loadAd(adRequest);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the raw item at an adapter position. An index outside 0..size-1 throws
     * IndexOutOfBoundsException, as ArrayList does.
     */
    Comparable getItem(int id) {
        return mData.get(id);
    }

    /**
     * Optional; while it is unset, taps on outer rows do nothing.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Base holder for every row type. It registers itself as the row's click listener, and every
     * subclass calls this constructor, so all outer-row taps are forwarded to mClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder's
            // position is pending or after it is removed; the listener receives that value as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class EmptyViewHolder extends ViewHolder {
        EmptyViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    /**
     * Holds the AdView found in tournament_header, which loadAd fills on each bind.
     */
    public class BannerViewHolder extends ViewHolder {
        AdView adView;
        BannerViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            adView = itemView.findViewById(R.id.adView);
        }
    }

    public class ContentRowViewHolder extends ViewHolder {
        TextView tvTitle;
        RecyclerView list;
        ContentRowViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            list = itemView.findViewById(R.id.list);
        }
    }

    /**
     * These list holders all look up the tvTitle and list ids, so each of their layouts must
     * define both, or the bind's setText and setLayoutManager calls would hit null.
     */
    public class TablaPosicionesRowViewHolder extends ViewHolder {
        TextView tvTitle;
        RecyclerView list;
        TablaPosicionesRowViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            list = itemView.findViewById(R.id.list);
        }
    }

    public class GoleadoresRowViewHolder extends ViewHolder {
        TextView tvTitle;
        RecyclerView list;
        GoleadoresRowViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            list = itemView.findViewById(R.id.list);
        }
    }

    public class ListaPartidosViewHolder extends ViewHolder {
        TextView tvTitulo;
        RecyclerView list;
        ListaPartidosViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // The field is named tvTitulo but reads the tvTitle id, the same id the other list
            // holders use.
            tvTitulo = itemView.findViewById(R.id.tvTitle);
            list = itemView.findViewById(R.id.list);
        }
    }

    /**
     * Callback for taps on an outer row, which receives the tapped view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
