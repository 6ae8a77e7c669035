/*
 * Fills a standings table with one header row at position 0, followed by one row per ItemTabla
 * showing position, team name, points, goal difference and team logo. The row count is one more
 * than the list size, and each data row reads the item one index back. Rows are inflated with a
 * LayoutInflater obtained once in the constructor.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.AppTCSGo;
import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;

public class TablaAdapter extends RecyclerView.Adapter<TablaAdapter.ViewHolder> {
    private ArrayList<ItemTabla> items;
    private LayoutInflater mInflater;
    private Context mContext;

    public TablaAdapter(Context context,ArrayList<ItemTabla> items){
        this.mContext = context;
        this.items = items;
        // Fetched once from the context's system service and reused for every row.
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root has no layout params at this point;
        // onBindViewHolder supplies them.
        View vista = mInflater.inflate(R.layout.item_tabla_simple, null);
        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Sets width to match parent and height to wrap content on every bind, header included,
        // because the parentless inflation left the row with none.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Position 0 is the header row; data rows are shifted by one
        if (position>0) {
            ItemTabla item = items.get(position - 1);
            // A null entry skips binding, so that row keeps whatever texts it currently has.
            if (item!=null) {
                holder.tvPosicion.setText(Integer.toString(item.getPosicion()));
                holder.tvEquipo.setText(item.getNombreEquipo());
                holder.tvPuntos.setText(Integer.toString(item.getPts()));
                // Goal difference is goals for minus goals against, e.g. gf 12 and gc 15 give
                // "-3".
                holder.tvDG.setText(Integer.toString(item.getGf()-item.getGc()));
                ImageLoader.DisplayImage(mContext, Utils.API_BASE + "api/deportes/teamlogo/" + item.getIdEquipo()+"?w=64", holder.ivEquipo);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header. For example, four teams give five rows, and position 4
        // reads items.get(3).
        return items.size()+1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPosicion;
        TextView tvEquipo;
        TextView tvPuntos;
        TextView tvDG;
        ImageView ivEquipo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPosicion = itemView.findViewById(R.id.tvPosicion);
            tvEquipo = itemView.findViewById(R.id.tvEquipo);
            tvPuntos = itemView.findViewById(R.id.tvPuntos);
            tvDG = itemView.findViewById(R.id.tvDG);
            ivEquipo = itemView.findViewById(R.id.ivEquipo);

            tvPosicion.setTypeface(AppTCSGo.font);
            tvEquipo.setTypeface(AppTCSGo.font);
            tvPuntos.setTypeface(AppTCSGo.fontbold);
            tvDG.setTypeface(AppTCSGo.font);
        }
    }


}
