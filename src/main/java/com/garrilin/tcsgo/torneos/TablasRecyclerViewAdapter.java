/*
 * Shows one card per TablaPosiciones, with the group name as its title and, below it, a vertical
 * inner list built by TablaAdapter over that group's rows. Each bind creates a fresh TablaAdapter
 * and layout manager for the inner list. Tapping a card passes its TablaPosiciones to the listener
 * set through setOnContentSelectedListener.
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

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.R;

import java.util.ArrayList;

public class TablasRecyclerViewAdapter extends RecyclerView.Adapter<TablasRecyclerViewAdapter.ViewHolder> {

    private ArrayList<TablaPosiciones> items;
    private Context mContext;
    private Tournament.OnContentSelectedListener listener = null;

    public TablasRecyclerViewAdapter(Context mContext, ArrayList<TablaPosiciones> items) {
        this.items = items;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablas_listitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(items.get(position).getGrupo());
        // A new adapter on each bind means a recycled card never keeps the previous group's rows.
        TablaAdapter adapter = new TablaAdapter(mContext,items.get(position).getPosiciones());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(adapter);
        // Suppressing layout after the adapter is attached makes the inner list ignore scroll and
        // touch gestures, which leaves them to the card and the outer list.
        holder.list.suppressLayout(true);
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, not the holder's current adapter
                // position.
                listener.onContentSelected(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        RecyclerView list;

        public ViewHolder(View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list);
            name = itemView.findViewById(R.id.name);
            name.setTypeface(AppTCSGo.font);
        }
    }

    public void setOnContentSelectedListener(Tournament.OnContentSelectedListener listener) {
        this.listener = listener;
    }
}
