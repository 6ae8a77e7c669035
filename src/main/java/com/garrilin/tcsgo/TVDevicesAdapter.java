/*
 * List adapter that shows each TV device from the given list as its model name, the date it was
 * added, and an icon chosen from the numeric device type, using the app's bold and regular fonts.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilin.tcsgo.devices.TVDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TVDevicesAdapter extends MyBaseAdapter {

    /**
     * The empty list here is replaced by the constructor argument, so the caller's list is what is
     * shown.
     */
    private ArrayList<TVDevice> items = new ArrayList<>();

    public TVDevicesAdapter(Context context, ArrayList<TVDevice> items) {
        super(context);
        this.items = items;
        this.context = context;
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
        // Each row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; recycled rows are refilled.
        if (view == null)
            view = inflater.inflate(R.layout.item_tv, null);
        TVDevice item = items.get(i);

        if (item != null) {
            ImageView ivIcon = view.findViewById(R.id.ivItemLogo);
            TextView tvItemName = view.findViewById(R.id.tvDeviceName);
            TextView tvDateAdded = view.findViewById(R.id.tvDeviceDateAdded);

            tvItemName.setTypeface(AppTCSGo.fontbold);
            tvDateAdded.setTypeface(AppTCSGo.font);

            tvItemName.setText(item.getDeviceModel());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
            // A fixed label comes before the date, which is formatted as two-digit day,
            // abbreviated month and four-digit year separated by slashes.
            tvDateAdded.setText("  Agregado: " + sdf.format(item.getDeviceDateAdded()));

            // Types 1 to 4 get their own icons; any other value, including 0, gets the generic
            // one.
            switch (item.getDeviceType()) {
                case 1://AndroidTV

                    ivIcon.setImageResource(R.drawable.ic_androidtv);
                    break;

                case 2://Roku
                    ivIcon.setImageResource(R.drawable.ic_roku);
                    break;
                case 3://Samsung
                    ivIcon.setImageResource(R.drawable.ic_samsung);
                    break;
                case 4://WebOS
                    ivIcon.setImageResource(R.drawable.ic_webos);
                    break;
                default:
                    ivIcon.setImageResource(R.drawable.ic_generic);
                    break;

            }

        }


        return view;
    }
}
