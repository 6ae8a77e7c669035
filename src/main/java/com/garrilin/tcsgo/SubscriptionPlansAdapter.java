/*
 * List adapter that draws each subscription plan as a name, price and description row, reading
 * from the list it is given.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.tcsgo.subscriptions.SubscriptionPlan;

import java.util.ArrayList;

public class SubscriptionPlansAdapter extends MyBaseAdapter {

    ArrayList<SubscriptionPlan> data;

    public SubscriptionPlansAdapter(Context context, ArrayList<SubscriptionPlan> plans) {
        super(context);
        // Keeps the caller's list itself, so items added there appear after notifyDataSetChanged.
        this.data = plans;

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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recycled rows are reused; only a null view is inflated.
        if (view == null)
            view = inflater.inflate(R.layout.item_subscription_plan, null);

        SubscriptionPlan item = data.get(i);

        if (item != null) {

            TextView tvPlanName = view.findViewById(R.id.tvPlanName);
            TextView tvPrice = view.findViewById(R.id.tvPrice);
            TextView tvPlanDescription = view.findViewById(R.id.tvPlanDescription);

            tvPlanName.setText(item.getName());
            // Two decimals: 9.5 shows as $9.50 where the default locale uses a decimal point.
            tvPrice.setText(String.format("$%01.2f", item.getPrice()));
            tvPlanDescription.setText(item.getDescription());
        }

            return view;
    }
}
