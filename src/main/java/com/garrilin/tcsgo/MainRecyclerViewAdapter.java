/*
 * Feeds a vertical RecyclerView from a mixed list. A ProgramCategoryItem becomes a titled row
 * holding its own horizontal RecyclerView of Content. A LayoutItem becomes a tappable banner image
 * loaded with Glide, and any other entry gets a plain holder on the row layout. The view type from
 * getItemViewType decides which holder onCreateViewHolder builds, and onBindViewHolder relies on
 * that mapping when it casts. Selections from nested rows and banners both go to one
 * OnContentSelectedListener, while whole-item taps go to a separate ItemClickListener.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilin.tcsgo.main.Content;
import com.garrilin.tcsgo.main.LayoutItem;
import com.garrilin.tcsgo.main.ProgramCategoryItem;

import java.util.ArrayList;

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<MainRecyclerViewAdapter.ViewHolder> {

    private static final int CONTENT_ROW = 1;
    private static final int CONTENT_BANNER = 2;
    private static final int CONTENT_VIDEO = 3;
    private static final int CONTENT_MESSAGE = 4;

    /**
     * Mixed list of ProgramCategoryItem, LayoutItem and other entries; the adapter keeps the
     * reference it is given, so callers that change the list must notify the adapter.
     */
    private ArrayList<Comparable> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Handed to every nested row adapter at bind time and called directly by banner taps; rows
     * already bound keep the value they got then.
     */
    public RecyclerViewAdapter.OnContentSelectedListener listener;

    // data is passed into the constructor
    public MainRecyclerViewAdapter(Context context, ArrayList<Comparable> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a ProgramCategoryItem yields 1, a LayoutItem yields 2, and any other object
        // yields 0, which onCreateViewHolder serves with a plain ViewHolder on the row layout.
        if (mData.get(position) instanceof ProgramCategoryItem) {
            return CONTENT_ROW;
        } else if (mData.get(position) instanceof LayoutItem) {
            return CONTENT_BANNER;
        } else {
            return 0;
        }
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These types must match getItemViewType, because onBindViewHolder casts the holder to
        // ContentRowViewHolder or BannerViewHolder from the item's class alone.
        if (viewType == CONTENT_ROW) {
            View view = mInflater.inflate(R.layout.program_list_layout, parent, false);
            return new ContentRowViewHolder(view, viewType);
        } else if (viewType == CONTENT_BANNER) {
            View view = mInflater.inflate(R.layout.layout_item, parent, false);
            return new BannerViewHolder(view, viewType);
        } else {
            View view = mInflater.inflate(R.layout.program_list_layout, parent, false);
            return new ViewHolder(view, viewType);
        }
    }

    public void setOnContentSelectedListener(RecyclerViewAdapter.OnContentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Comparable comparable = mData.get(position);
        if (comparable instanceof ProgramCategoryItem) {
            final ContentRowViewHolder programViewHolder = (ContentRowViewHolder) holder;
            final ProgramCategoryItem categoryItem = (ProgramCategoryItem) mData.get(position);
            programViewHolder.tvTitle.setText(categoryItem.getTitle());
            // Each bind creates a fresh horizontal layout manager and RecyclerViewAdapter, so a
            // recycled row never shows the previous category's contents.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            programViewHolder.list.setLayoutManager(layoutManager);
            ArrayList<Content> contents = categoryItem.getCanales();

            RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, contents);
            programViewHolder.list.setAdapter(adapter);
            // Passes the listener current at bind time; a later setOnContentSelectedListener only
            // reaches rows bound afterwards.
            adapter.setOnContentSelectedListener(listener);
        }
        if (comparable instanceof LayoutItem) {
            final BannerViewHolder bHolder = (BannerViewHolder) holder;
            final LayoutItem item = (LayoutItem) mData.get(position);

            // Set again on every bind so a recycled banner opens the item now at this position;
            // listener must already be set when the banner is tapped.
            bHolder.rivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a Content from the banner's fields plus fixed extra arguments, so a
                    // banner selection goes through the same callback as a row selection.
                    Content content = new Content(item.getId(), item.getName(), item.getTarget(), item.getThumb(), item.getType(), true, item.getAds(), "", 1);
                   listener.onContentSelected(content);
                }
            });

            // The drawable reaches rivThumb through a CustomTarget only once it is ready; nothing
            // is shown while loading. The holder's earlier load is cancelled first.
            Glide.with(context).clear(bHolder.thumbTarget);
            // The returned target is kept so the next bind of this holder can clear this load
            // before starting its own.
            bHolder.thumbTarget = Glide.with(context)
                    .load(item.getThumb())
                    .centerCrop()
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bHolder.rivThumb.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Glide calls this when the load is cleared, for example on the next
                            // bind; swapping in the placeholder, which may be null, keeps the view
                            // from holding a drawable Glide may reuse.
                            bHolder.rivThumb.setImageDrawable(placeholder);
                        }
                    });

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the raw entry at that index; an index outside 0 to size minus 1 throws from
     * ArrayList.get.
     */
    Comparable getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView, int type) {
            super(itemView);
            // Every holder, rows and banners included, makes its whole item view clickable and
            // handles the tap in onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) if the item was removed before the click
            // is handled; the listener receives the value as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class ContentRowViewHolder extends ViewHolder {
        TextView tvTitle;
        RecyclerView list;

        ContentRowViewHolder(View itemView,int viewType) {
            super(itemView, viewType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            list = itemView.findViewById(R.id.list);
        }
    }

    public class BannerViewHolder extends ViewHolder {
        ResizableImageView rivThumb;
        CustomTarget<Drawable> thumbTarget;

        BannerViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            rivThumb = itemView.findViewById(R.id.rivThumb);
        }
    }

    public class EmptyViewHolder extends ViewHolder {

        EmptyViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for responding to item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
