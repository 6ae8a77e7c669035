/*
 * Feeds the chapter list to a RecyclerView, one chapter item row per entry, showing title,
 * description, a compact duration, a thumbnail and a premium badge. The list passed in is kept by
 * reference, so the owner changes it and then calls notifyDataSetChanged. The public canWatch flag
 * is read at bind time to decide the badge. Row taps go through each ViewHolder to the listener
 * set with setClickListener, along with the row's adapter position.
 */
package com.garrilin.tcsgo.vod;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResizableImageView;

import java.util.ArrayList;

public class VodRecyclerViewAdapter extends RecyclerView.Adapter<VodRecyclerViewAdapter.ViewHolder>
{
    /**
     * The typefaces are read from the application once, when the adapter is built.
     */
    protected Typeface font = AppTCSGo.font;
    protected Typeface fontbold = AppTCSGo.fontbold;

    DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory
            .Builder()
            .setCrossFadeEnabled(true)
            .build();

    private ArrayList<Chapter> mData;
    private LayoutInflater mInflater;
    private VodRecyclerViewAdapter.ItemClickListener mClickListener;
    private Context context;
    /**
     * The activity sets this before notifying. When true, it hides every premium badge.
     */
    public Boolean canWatch = false;

    // data is passed into the constructor
    VodRecyclerViewAdapter(Context context, ArrayList<Chapter> data)
    {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public VodRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.item_chapter, parent, false);
        return new VodRecyclerViewAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(VodRecyclerViewAdapter.ViewHolder holder, int position)
    {
        int hours, minutes;

        Chapter item = mData.get(position);

        String length = "";

        // Hours appear only when nonzero, and minutes up to 10 with no hours drop the leading
        // zero. For example, 300 s gives 5m, 660 s gives 11m, 3660 s gives 01h:01m and 59 s gives
        // 0m. A zero or negative length leaves the text empty.
        if (item.getLength() > 0)
        {
            hours = item.getLength() / 3600;
            minutes = (item.getLength() % 3600) / 60;
            length = new StringBuilder().append(hours > 0 ? String.format("%02dh:", hours) : "")
                    .append(minutes <= 10 && hours <= 0 ? String.format("%1dm", minutes) : String.format("%02dm", minutes))
                    .toString();
        }

        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        holder.tvDuration.setText(length);
        // The badge shows only for a premium chapter when the content is not allowed.
        holder.tvPremium.setVisibility((canWatch || !item.getPremium()) ? View.GONE : View.VISIBLE);

        // Glide clears any earlier request on the same view, so a late thumbnail meant for a
        // recycled row's old item does not land here.
        Glide.with(context)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .placeholder(R.drawable.loader)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(item.getThumb())
                .into(holder.ivThumb);

    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvTitle, tvDescription, tvDuration, tvPremium;
        ResizableImageView ivThumb;

        ViewHolder(View itemView)
        {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvPremium = itemView.findViewById(R.id.tvPremium);
            tvTitle.setTypeface(fontbold);
            tvDescription.setTypeface(font);
            tvDuration.setTypeface(fontbold);
            tvPremium.setTypeface(fontbold);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, and that value is passed to the listener as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // convenience method for getting data at click position
    Chapter getItem(int id)
    {
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(VodRecyclerViewAdapter.ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }


}
