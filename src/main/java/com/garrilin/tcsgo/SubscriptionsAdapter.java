/*
 * List adapter that draws each subscription from the given list as price, description, product
 * name, expiration date and a status label. Known status codes are replaced by localized strings;
 * others show as received.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.tcsgo.subscriptions.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SubscriptionsAdapter extends MyBaseAdapter {

    ArrayList<Subscription> data;
    public SubscriptionsAdapter(Context context, ArrayList<Subscription> data ) {
        super(context);
        // The caller's list is used directly, not copied.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // Only a null view is inflated; recycled rows are refilled.
        if (view == null)
            view = inflater.inflate(R.layout.item_subscription, null);

        Subscription item = data.get(i);

        if (item != null) {

            // Abbreviated weekday, two-digit day, abbreviated month and four-digit year joined by
            // " - ", in the default locale; a new formatter is built for each row.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd - MMM - yyyy");

            TextView tvPrice = view.findViewById(R.id.tvPrice);
            TextView tvPlanDescription = view.findViewById(R.id.tvPlanDescription);
            TextView tvPlanName = view.findViewById(R.id.tvPlanName);
            TextView tvExpiration = view.findViewById(R.id.tvExpiration);
            TextView tvStatus = view.findViewById(R.id.tvStatus);


            tvPrice.setText(String.format("$%.2f", item.getPrice()));
            tvPlanDescription.setText(item.getDescription());
            tvPlanName.setText(item.getSt_product_name());
            tvExpiration.setText(sdf.format(item.getExpirationDate()));
            tvStatus.setText(getStatus(item.getStatus()));

        }

        return view;
    }


    /**
     * Compares case-insensitively against seven fixed codes, so ACTIVE and active both map to
     * status_active; an unknown code such as paused is returned unchanged.
     */
    private String getStatus(String status) {

        String result = status;
        // The checks are independent ifs, but each code matches at most one, so their order does
        // not matter.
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

        return result;
    }
}
