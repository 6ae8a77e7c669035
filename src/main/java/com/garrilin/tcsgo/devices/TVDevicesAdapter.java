/*
 * Lists TVDevice entries as item_tv rows for an AdapterView. Each row shows the device's model
 * name in bold, the date it was added after "Agregado: ", and a logo chosen by its device type.
 * The inflater and context come from MyBaseAdapter. The list passed in is kept by reference, so
 * the count and the rows follow that list.
 */
package com.garrilin.tcsgo.devices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.MyBaseAdapter;
import com.garrilin.tcsgo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TVDevicesAdapter extends MyBaseAdapter {

    private ArrayList<TVDevice> items = new ArrayList<>();
    public TVDevicesAdapter(Context context, ArrayList<TVDevice> d) {
        super(context);
        items = d;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // Inflates a new row only when there is none to reuse; a reused row has its views set
        // again below when the item is non-null.
        if (v == null) {
            v = inflater.inflate(R.layout.item_tv, null);
        }

        TVDevice item = items.get(position);

        if(item != null) {
            ImageView ivItemLogo= v.findViewById(R.id.ivItemLogo);
            TextView tvTitle = v.findViewById(R.id.tvDeviceName);
            TextView tvDateAdded = v.findViewById(R.id.tvDeviceDateAdded);

            tvTitle.setTypeface(AppTCSGo.fontbold);
            tvDateAdded.setTypeface(AppTCSGo.font);

            tvTitle.setText(item.getDeviceModel());

            // The date shows day, abbreviated month and year in the device's default locale, with
            // no time part.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy");
            String sDate = "  Agregado: " + dateFormat.format(item.getDeviceDateAdded());

            tvDateAdded.setText(sDate);

            int resource;
            int type = item.getDeviceType();

            // Types 1 to 4 map to their own logos and any other value maps to ic_generic, so
            // unlisted types show the generic logo.
            switch (type) {
                case 1:
                    resource = R.drawable.ic_androidtv;
                    break;
                case 2:
                    resource = R.drawable.ic_roku;
                    break;
                case 3:
                    resource = R.drawable.ic_samsung;
                    break;
                case 4:
                    resource = R.drawable.ic_webos;
                    break;
                default:
                    resource = R.drawable.ic_generic;
            }

            ivItemLogo.setImageResource(resource);
        }
        return v;

    }
}
