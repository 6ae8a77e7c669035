/*
 * Binds match incidents (Incidencia) to list rows, choosing one of four layouts from each
 * incident's type code. getItemViewType maps the code to one of five view types. getView inflates
 * a layout and caches its views in a ViewHolder only when no row is recycled. It then fills in the
 * team, minute and text, an icon found by name, and player photos fetched through ImageLoader. The
 * list passed to the constructor is read on every call, so its current size and order decide the
 * rows.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrilin.tcsgo.ImageLoader;
import com.garrilin.tcsgo.MLRoundedImageView;
import com.garrilin.tcsgo.MyBaseAdapter;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResizableImageView;
import com.garrilin.tcsgo.Utils;

import java.util.ArrayList;

public class IncidenciasAdapter extends MyBaseAdapter {

	/**
	 * Used for string formatting, for resource lookup by name and as the ImageLoader context on
	 * every bind.
	 */
	Context context;
	LayoutInflater vi;
	/**
	 * Holds the caller's list itself, not a copy; getCount, getItem and every bind read it
	 * directly.
	 */
	private ArrayList<Incidencia> resultados;
	/**
	 * These view type codes must stay within 0..4 because getViewTypeCount reports 5, and ListView
	 * expects every value from getItemViewType to be below that count.
	 */
	private static final int TYPE_INC = 0;
	private static final int TYPE_GOL = 1;
	private static final int TYPE_SUB = 2;
	private static final int TYPE_FOT = 3;
	private static final int TYPE_PKK = 4;
	

	public IncidenciasAdapter(Context context, int textViewResourceId,
	        ArrayList<Incidencia> resultados) {
		super(context);
	   	this.context = context;
	    this.resultados = resultados;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getViewTypeCount() {
	    return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starts at TYPE_INC and each test may overwrite it, so codes not listed here, such as
		// AMA, ROJ and OTH, share the generic layout. Matching ignores case, so "pkk" gives
		// TYPE_PKK, 4. getTipo must not return null or the first equalsIgnoreCase call throws
		// NullPointerException.
		int valor = TYPE_INC;
		valor = resultados.get(position).getTipo().equalsIgnoreCase("GOL")?TYPE_GOL:valor;
		valor = resultados.get(position).getTipo().equalsIgnoreCase("SUB")?TYPE_SUB:valor;
		valor = resultados.get(position).getTipo().equalsIgnoreCase("FOT")?TYPE_FOT:valor;
		valor = resultados.get(position).getTipo().equalsIgnoreCase("PKK")?TYPE_PKK:valor;
		return valor;
	}

	/**
	 * Caches a row's child views once per inflation so rebinding skips findViewById; a field is
	 * null when that row's layout lacks the view.
	 */
	public static class ViewHolder  {
		public ImageView iv_icono;
		public TextView tv_equipo_in;
		public TextView tv_texto;
		public TextView tv_minuto;
		public MLRoundedImageView ivAnotador; 
		public MLRoundedImageView ivSale; 
		public MLRoundedImageView ivEntra;
		public TextView tvEntra;
		public TextView tvSale;
	}

	@Override
	public int getCount() {
		return resultados.size();
	}

	@Override
	public Object getItem(int index) {
		return resultados.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are not used to tell rows apart; every row reports 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
        final int type = getItemViewType(position);
		// ListView only hands back a convertView that was built for the same view type, so a
		// recycled row's tag already holds a holder filled for this layout.
		if (convertView == null) {
			
			holder = new ViewHolder();
		    // inflate the layout
			switch (type) {
            // Penalty rows reuse the generic layout and differ from it only by view type and icon.
            case TYPE_PKK:
            case TYPE_INC:
                convertView = vi.inflate(R.layout.incidencia_r, null);
                holder.iv_icono = convertView.findViewById(R.id.iv_icono_incidencia);
                holder.tv_texto = convertView.findViewById(R.id.tv_incidencia);
        		holder.tv_equipo_in = convertView.findViewById(R.id.tv_equipo_inc);
        		holder.tv_minuto = convertView.findViewById(R.id.tv_minuto);
        		holder.ivAnotador = null;
        		holder.ivSale = null;
        		holder.ivEntra = null;
        		holder.tvEntra = null;
        		holder.tvSale = null;
                break;
            case TYPE_GOL:
                convertView = vi.inflate(R.layout.incidencia_gol, null);
                holder.iv_icono = convertView.findViewById(R.id.iv_icono_incidencia);
                holder.tv_texto = convertView.findViewById(R.id.tv_incidencia);
        		holder.tv_equipo_in = convertView.findViewById(R.id.tv_equipo_inc);
        		holder.tv_minuto = convertView.findViewById(R.id.tv_minuto);
        		holder.ivAnotador = convertView.findViewById(R.id.ivAnotador);
        		holder.ivSale = null;
        		holder.ivEntra = null;
        		break;		
            // Substitution rows have no tv_texto, and none of the text branches below matches SUB,
            // so it is never written for them.
            case TYPE_SUB:
                convertView = vi.inflate(R.layout.incidencia_sub, null);
                holder.iv_icono = convertView.findViewById(R.id.iv_icono_incidencia);
                holder.tv_texto = null;
        		holder.tv_equipo_in = convertView.findViewById(R.id.tv_equipo_inc);
        		holder.tv_minuto = convertView.findViewById(R.id.tv_minuto);
        		holder.ivAnotador = null;
        		holder.tv_texto = null;
        		holder.ivSale = convertView.findViewById(R.id.ivSale);
        		holder.ivEntra = convertView.findViewById(R.id.ivEntra);
        		holder.tvEntra = convertView.findViewById(R.id.tvEntra);
        		holder.tvSale = convertView.findViewById(R.id.tvSale);
        		break;		
            // Photo rows put the photo in iv_icono and have no team or minute views, which is why
            // those steps are skipped for TYPE_FOT below.
            case TYPE_FOT:
                convertView = vi.inflate(R.layout.incidencia_foto, null);
                holder.iv_icono = (ResizableImageView) convertView.findViewById(R.id.ivFoto);
                holder.tv_texto = convertView.findViewById(R.id.tvComentario);
        		holder.tv_equipo_in = null;
        		holder.tv_minuto = null;
        		holder.ivAnotador = null;
        		holder.ivSale = null;
        		holder.ivEntra = null;
        		holder.tvEntra = null;
        		holder.tvSale = null;
                break;	
            }
			
			convertView.setTag(holder);
		} else { holder = (ViewHolder) convertView.getTag(); }
		
		
        if(type != TYPE_FOT) {
			holder.tv_equipo_in.setText(resultados.get(position).getNombreEquipo());
			// The minute gets a leading apostrophe, e.g. minute 37 shows as '37.
			holder.tv_minuto.setText("'" + resultados.get(position).getMinuto());
        }

		// Each incident code picks its format string, with the player's name as the argument; OTH
		// and FOT show the incident's own text instead. These branches all write tv_texto, which
		// exists on every layout except SUB's.
		if(resultados.get(position).getTipo().equalsIgnoreCase("GOL")){
			holder.tv_texto.setText(context.getString(R.string.inc_gol, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("AMA")){
			holder.tv_texto.setText(context.getString(R.string.inc_ama, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("ROJ")){
			holder.tv_texto.setText(context.getString(R.string.inc_roj, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("POS")){
			holder.tv_texto.setText(context.getString(R.string.inc_pos, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("OFF")){
			holder.tv_texto.setText(context.getString(R.string.inc_off, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("FAL")){
			holder.tv_texto.setText(context.getString(R.string.inc_fal, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("PNS")){
			holder.tv_texto.setText(context.getString(R.string.inc_pns, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("PNF")){
			holder.tv_texto.setText(context.getString(R.string.inc_pnf, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("LES")){
			holder.tv_texto.setText(context.getString(R.string.inc_les, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("AUT")){
			holder.tv_texto.setText(context.getString(R.string.inc_aut, resultados.get(position).getJugador()));	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("OTH")){
			holder.tv_texto.setText(resultados.get(position).getTexto());	
		}
		if(resultados.get(position).getTipo().equalsIgnoreCase("FOT")){
			holder.tv_texto.setText(resultados.get(position).getTexto());
		}

		if(resultados.get(position).getTipo().equalsIgnoreCase("SUB")){
			// Html.fromHtml turns the font tags into colored spans: the incoming substitute's name
			// shows in green after "Entra:" and the outgoing player's name in red after "Sale:".
			holder.tvEntra.setText(Html.fromHtml("Entra: <font color=green>"+resultados.get(position).getSustituto()+"</font>"));
			holder.tvSale.setText(Html.fromHtml("Sale: <font color=red>"+resultados.get(position).getJugador()+"</font>"));
		}
		
		
		
       if(type != TYPE_FOT) {
		    // The icon is looked up by name from the lowercased code, e.g. "GOL" resolves to
		    // drawable/ico_gol. getIdentifier returns 0 when no such drawable exists, and
		    // getDrawable then throws, so every non-photo code needs a matching ico_ drawable.
		    holder.iv_icono.setImageDrawable(ContextCompat.getDrawable(context, context.getResources().getIdentifier("drawable/ico_" + resultados.get(position).getTipo().toLowerCase(), null, context.getPackageName())));
        }
        if(type == TYPE_GOL && holder.ivAnotador != null){
        	// The scorer photo URL ends in the player id, e.g. id 58 requests API_BASE +
        	// "api/deportes/getphoto/58".
        	ImageLoader.DisplayImage(context,Utils.API_BASE+"api/deportes/getphoto/"+Integer.toString(resultados.get(position).getIdjugador()), holder.ivAnotador);
        }
		
        // the substitute enters, the player leaves
        if(type == TYPE_SUB && holder.ivEntra != null && holder.ivSale != null){
        	ImageLoader.DisplayImage(context,Utils.API_BASE+"api/deportes/getphoto/"+Integer.toString(resultados.get(position).getIdsustituto()), holder.ivEntra);
        	ImageLoader.DisplayImage(context,Utils.API_BASE+"api/deportes/getphoto/"+Integer.toString(resultados.get(position).getIdjugador()), holder.ivSale);
        }

        if(type == TYPE_FOT && holder.iv_icono != null){
        	// Photo rows send the incident's idjugador value as the f parameter of the thumbnail
        	// request, and the result goes into the view used for icons on other rows.
        	ImageLoader.DisplayImage(context,Utils.API_BASE + "thumb.ashx?f=" + Integer.toString(resultados.get(position).getIdjugador()), holder.iv_icono);
        }
		
		return convertView;
	}

    public void sort(byte case_) {
    }
}
