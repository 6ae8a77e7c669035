/*
 * Feeds a vertical list where each row is one category: a bold title above a horizontal
 * RecyclerView of that category's contents. The content-selected listener set on this adapter is
 * handed to each row's inner RecyclerViewAdapter when the row is bound, so taps on any content
 * reach the same listener.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.main.ProgramCategoryItem;

import java.util.ArrayList;

public class ProgramCategoryAdapter extends MyBaseAdapter {

    ArrayList<ProgramCategoryItem> items;
    /**
     * Null until set; each bind passes the current value on, so rows already on screen keep the
     * old listener until they are bound again.
     */
    public RecyclerViewAdapter.OnContentSelectedListener listener;

    public ProgramCategoryAdapter(Context context, ArrayList<ProgramCategoryItem> items) {
        super(context);
        this.items = items;
        listener = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void setOnContentSelectedListener(RecyclerViewAdapter.OnContentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row view is reused and only a fresh one is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.program_list_layout, null);
        }

        if (items.get(i) != null) {

            TextView title = view.findViewById(R.id.tvTitle);
            title.setTypeface(AppTCSGo.fontbold);
            title.setText(items.get(i).getTitle());
            // A new layout manager and inner adapter are made on every bind, because a recycled
            // row may have shown another category.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            RecyclerView list = view.findViewById(R.id.list);
            list.setLayoutManager(manager);
            ArrayList<Content> canales = items.get(i).getCanales();
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, canales);
            list.setAdapter(adapter);
            adapter.setOnContentSelectedListener(listener);
        }
        return view;
    }
}
