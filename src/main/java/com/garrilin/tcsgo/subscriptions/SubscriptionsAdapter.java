/*
 * Lists a user's subscriptions in a RecyclerView, one item_subscription row per entry of the list
 * given to the constructor. Every row is built as a SuscripcionesViewHolder, whose constructor
 * looks up the row's views once. onBindViewHolder fills those views with price, name, description,
 * localized status and dates. It also switches the expiration labels and thumbnail for
 * non-renewable entries. Taps on a row reach the listener set through setClickListener, along with
 * the row's adapter position.
 */
package com.garrilin.tcsgo.subscriptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, and getItemCount reads its size directly, so changes to the
     * list show once the owner notifies the adapter.
     */
    ArrayList<Subscription> data;
    private LayoutInflater mInflater;
    ItemClickListener mClickListener;


    // data is passed into the constructor
    public SubscriptionsAdapter(Context context, ArrayList<Subscription> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_subscription, parent, false);
        // Every view type gets this same holder class, which the cast in onBindViewHolder relies
        // on.
        return new SuscripcionesViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SuscripcionesViewHolder suscripcionesHolder = (SuscripcionesViewHolder)holder;

        Subscription s = data.get(position);
        // A null entry skips binding, so a recycled row keeps whatever it showed before.
        if (s != null){
            // The pattern gives a short weekday, a two-digit day, a short month and a four-digit
            // year joined by " - ". Names follow the default locale.
            SimpleDateFormat dt = new SimpleDateFormat("E, dd - MMM - yyyy");

            // String.format uses the default locale, so a price of 9.5 shows as $9.50 or $9,50
            // depending on the device.
            suscripcionesHolder.tvPrice.setText(String.format("$%.2f", s.getPrice()));
            suscripcionesHolder.tvPlanDescription.setText(s.getDescription());
            suscripcionesHolder.tvPlanName.setText(s.getSt_product_name());
            suscripcionesHolder.tvStatus.setText(getStatus(s.getStatus()));
            suscripcionesHolder.tvStartDate.setText(dt.format(s.getStartDate()));
            // Period type 5 gets the non-renewable wording after the date and hides the thumbnail.
            // Every other type restores both, which recycled rows need.
            if(s.getPeriodType() == 5){
                suscripcionesHolder.tvExpiration.setText(dt.format(s.getExpirationDate()) + " | " + context.getString(R.string.lbl_non_renewable));
                suscripcionesHolder.ivPlanThumb.setVisibility(View.GONE);
                suscripcionesHolder.tvExpirationLabel.setText(R.string.lbl_non_renewable_expiration);
            } else {
                suscripcionesHolder.tvExpiration.setText(dt.format(s.getExpirationDate()));
                suscripcionesHolder.ivPlanThumb.setVisibility(View.VISIBLE);
                suscripcionesHolder.tvExpirationLabel.setText(R.string.lbl_expiration);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Compares case-insensitively against the known status codes and returns the localized label.
     * For example, PAST_DUE shows the past-due label, while an unlisted code is returned
     * unchanged. The checks are independent, but the codes all differ, so at most one matches.
     */
    private String getStatus(String status){
        String result = status;
        if(status.equalsIgnoreCase("incomplete"))
            result = context.getString(R.string.status_incomplete);

        if(status.equalsIgnoreCase("incomplete_expired"))
            result = context.getString(R.string.status_incomplete_expired);

        if(status.equalsIgnoreCase("trialing"))
            result = context.getString(R.string.status_trialing);

        if(status.equalsIgnoreCase("past_due"))
            result = context.getString(R.string.status_past_due);

        if(status.equalsIgnoreCase("unpaid"))
            result = context.getString(R.string.status_unpaid);

        if(status.equalsIgnoreCase("canceled"))
            result = context.getString(R.string.status_canceled);

        if(status.equalsIgnoreCase("active"))
            result = context.getString(R.string.status_active);

        if(status.equalsIgnoreCase("promo_active"))
            result = context.getString(R.string.status_promo_active);

        if(status.equalsIgnoreCase("promo_expired"))
            result = context.getString(R.string.status_promo_expired);

        return result;
    }
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on as is. With no listener set, taps do nothing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class SuscripcionesViewHolder extends ViewHolder{
        TextView tvStartDate;
        TextView tvPrice;
        TextView tvPlanDescription;
        TextView tvPlanName;
        TextView tvStatus;
        TextView tvExpiration;
        TextView tvExpirationLabel;
        ImageView ivPlanThumb;

        SuscripcionesViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            tvStartDate = (TextView)itemView.findViewById(R.id.tvStartDate);
            tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
            tvPlanDescription = (TextView)itemView.findViewById(R.id.tvPlanDescription);
            tvPlanName = (TextView)itemView.findViewById(R.id.tvPlanName);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            tvExpiration = (TextView)itemView.findViewById(R.id.tvExpiration);
            tvExpirationLabel = (TextView)itemView.findViewById(R.id.tvExpirationLabel);
            ivPlanThumb = (ImageView)itemView.findViewById(R.id.ivPlanThumb);
        }
    }

    protected void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
