package com.garrilin.tcsgo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilin.tcsgo.main.Content;

import java.util.ArrayList;

/**
 * Horizontal list of one row's contents, each shown by its thumbnail. Choosing one hands it to the
 * listener.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private ArrayList<Content> mData;
    private LayoutInflater mInflater;
    private OnContentSelectedListener listener;

    public RecyclerViewAdapter(Context context, ArrayList<Content> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public void setOnContentSelectedListener(OnContentSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_canal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Content content = mData.get(position);
        holder.ivThumb.setContentDescription(content.getTitle());
        Glide.with(holder.ivThumb).load(content.getThumb()).into(holder.ivThumb);
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onContentSelected(content);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ResizableImageView ivThumb;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
        }
    }

    public interface OnContentSelectedListener {
        void onContentSelected(Content content);
    }
}
