/*
 * Shows a mixed list of device entries in a RecyclerView and picks each row's layout by the item's
 * runtime class. getItemViewType maps the class to a CONTENT_* code, and onCreateViewHolder
 * inflates the matching layout and holder subclass. onBindViewHolder repeats the class checks to
 * cast the holder and fill it. Mobile and TV entries get their icon through Glide, from a drawable
 * looked up by name. Every holder passes taps on its whole row to the ItemClickListener set
 * through setClickListener. The list is held by reference, so changes to it need the RecyclerView
 * notify calls to show.
 */
package com.garrilin.tcsgo.devices;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.RecyclerViewAdapter;

import java.util.ArrayList;

public class DevicesRecyclerViewAdapter extends RecyclerView.Adapter<DevicesRecyclerViewAdapter.ViewHolder> {

    /**
     * These are the row-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * 0, which is not listed here, is the fallback.
     */
    private static final int CONTENT_TITLE = 1;
    private static final int CONTENT_TEXT = 2;
    private static final int CONTENT_HEADER = 3;
    private static final int CONTENT_MOBILE = 4;
    private static final int CONTENT_BUTTON = 5;
    private static final int CONTENT_TV = 6;

    /**
     * Elements are typed only as Comparable; their concrete class decides the row type.
     */
    private ArrayList<Comparable> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public RecyclerViewAdapter.OnContentSelectedListener listener;
    private Context context;

    // data is passed into the constructor
    DevicesRecyclerViewAdapter(Context context, ArrayList<Comparable> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Stores the caller's list itself, not a copy.
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. A class none of them recognise
        // gets type 0, which onCreateViewHolder handles with the fallback layout.
        if(mData.get(position) instanceof  DevicesText) return CONTENT_TEXT;
        else if(mData.get(position) instanceof  DevicesMobile) return CONTENT_MOBILE;
        else if(mData.get(position) instanceof TVDevice) return CONTENT_TV;
        else if(mData.get(position) instanceof  DevicesAction) return CONTENT_BUTTON;
        else if(mData.get(position) instanceof DevicesHeader) return CONTENT_HEADER;
        else return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view = null;
        if (viewType == CONTENT_TEXT) {
            view = mInflater.inflate(R.layout.devices_text_layout, parent, false);
            holder = new DevicesTextViewHolder(view, viewType);
        }
        else if (viewType == CONTENT_MOBILE) {
            view = mInflater.inflate(R.layout.devices_mobile_layout, parent, false);
            holder = new DevicesMobileViewHolder(view, viewType);
        }
        else if (viewType == CONTENT_TV) {
            // TV entries reuse the mobile row layout and holder, so binding can fill them through
            // the same name, model and icon views.
            view = mInflater.inflate(R.layout.devices_mobile_layout, parent, false);
            holder = new DevicesMobileViewHolder(view, viewType);
        }
        else if (viewType == CONTENT_BUTTON) {
            // Action rows get only the base click handling; onBindViewHolder fills nothing for
            // them.
            view = mInflater.inflate(R.layout.devices_button_layout, parent, false);
            holder = new DevicesButtonViewHolder(view, viewType);
        }
        else if(viewType == CONTENT_HEADER) {
            view = mInflater.inflate(R.layout.devices_header_layout, parent, false);
            holder = new DevicesHeaderViewHolder(view, viewType);
        } else {
            // Fallback for type 0: program_list_layout with a plain holder that binding leaves
            // untouched.
            view = mInflater.inflate(R.layout.program_list_layout, parent, false);
            holder = new ViewHolder(view, viewType);
        }
        return holder;
    }

    public void setOnContentSelectedListener(RecyclerViewAdapter.OnContentSelectedListener listener)
    {
        this.listener = listener;
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder (final ViewHolder holder, int position){
        // Each branch below is a separate if. Each cast relies on getItemViewType having mapped
        // the same class to the matching holder type.
        Comparable object = mData.get(position);

        if(object instanceof DevicesText) {
            DevicesTextViewHolder textHolder = (DevicesTextViewHolder) holder;
            DevicesText content = (DevicesText)mData.get(position);
            textHolder.tvText.setText(content.getText());
        }

        if(object instanceof DevicesMobile) {
            final DevicesMobileViewHolder mHolder = (DevicesMobileViewHolder) holder;
            DevicesMobile content = (DevicesMobile)mData.get(position);
            mHolder.tvName.setText(content.getName());
            mHolder.tvModel.setText(content.getModel());

            // The icon name is "ic_" plus the lower-cased app name, so app "Foo" looks up drawable
            // ic_foo; centerCrop scales the image to fill the view.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(getImage("ic_" + content.getApp().toLowerCase())).centerCrop();
            // A load into the holder's icon cancels its earlier one, and a failed or cleared load
            // empties the icon.
            requestBuilder.into(new CustomViewTarget<ImageView, Drawable>(mHolder.ivIcon) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mHolder.ivIcon.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    mHolder.ivIcon.setImageDrawable(errorDrawable);
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    mHolder.ivIcon.setImageDrawable(placeholder);
                }
            });
        }

        if(object instanceof TVDevice) {
            final DevicesMobileViewHolder mHolder = (DevicesMobileViewHolder) holder;

            String name = "";
            String model = "";

            TVDevice content = (TVDevice)mData.get(position);



            // The device model becomes the name line. Device types 1 to 4 each pick their own
            // label and icon name, and any other value falls back to "Smart TV" with ic_generic.
            name = content.getDeviceModel();
            int type = content.getDeviceType();

            String icon;

            switch (type) {
                case 1:
                    model = "Android TV";
                    icon = "ic_android";
                    break;
                case 2:
                    model = "Roku";
                    icon = "ic_roku";
                    break;
                case 3:
                    model = "Samsung";
                    icon = "ic_samsung";
                    break;
                case 4:
                    model = "LG WebOS";
                    icon = "ic_webos";
                    break;
                default:
                    model = "Smart TV";
                    icon = "ic_generic";
            }

            mHolder.tvName.setText(name);
            mHolder.tvModel.setText(model);

            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(getImage(icon)).centerCrop();
            requestBuilder.into(new CustomViewTarget<ImageView, Drawable>(mHolder.ivIcon) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mHolder.ivIcon.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    mHolder.ivIcon.setImageDrawable(errorDrawable);
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    mHolder.ivIcon.setImageDrawable(placeholder);
                }
            });


        }

        if(object instanceof DevicesHeader) {
            final DevicesHeaderViewHolder headerHolder = (DevicesHeaderViewHolder) holder;
            DevicesHeader content = (DevicesHeader)mData.get(position);

            headerHolder.tvHeaderText.setText(content.getLabel());
        }

    }

    public int getImage(String imageName) {

        // getIdentifier searches this app's package for a drawable with that name and returns 0
        // when none exists, so an unknown name yields 0 rather than an exception.
        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return drawableResourceId;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView, int type) {
            super(itemView);
            // The whole row view is the click target; it is set once when the holder is created
            // and kept across rebinds.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which RecyclerView gives as
            // NO_POSITION (-1) once the item has been removed. Taps are dropped while no listener
            // is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class DevicesButtonViewHolder extends ViewHolder {
        DevicesButtonViewHolder(View itemView, int type) {
            super(itemView, type);
        }
    }

    public class DevicesMobileViewHolder extends ViewHolder {
        TextView tvName;
        TextView tvModel;
        ImageView ivIcon;

        DevicesMobileViewHolder(View itemView, int type) {
            super(itemView, type);
            // Views are looked up once per holder, so each rebind only sets their content. The ids
            // come from devices_mobile_layout, which both mobile and TV rows inflate.
            tvName = itemView.findViewById(R.id.tvName);
            tvModel = itemView.findViewById(R.id.tvModel);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }

    public class DevicesTextViewHolder extends ViewHolder {
        TextView tvText;

        DevicesTextViewHolder(View itemView, int type) {
            super(itemView, type);
            tvText = itemView.findViewById(R.id.tvText);
        }
    }

    public class DevicesHeaderViewHolder extends ViewHolder {
        TextView tvHeaderText;

        DevicesHeaderViewHolder(View itemView, int type) {
            super(itemView, type);
            tvHeaderText = itemView.findViewById(R.id.tvHeaderText);
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null stops click reports.
        this.mClickListener = itemClickListener;
    }

    // implemented by whoever wants to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    // convenience method for getting data at click position
    Comparable getItem(int id) {
        // Returns the raw element at that position; an index outside the list throws
        // IndexOutOfBoundsException from the ArrayList.
        return mData.get(id);
    }


}
