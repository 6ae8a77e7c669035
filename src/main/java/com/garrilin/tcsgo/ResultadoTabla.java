/*
 * Adapts a list of Partido matches into rows of R.layout.partido for an AdapterView. getView
 * reuses a recycled row when one is given. It works out a status label and its colour from the
 * match's estado, parte and segundos, then fills in team names, goals, venue and kick-off date, a
 * video marker and team crests. The adapter holds the caller's list by reference, so clear() and
 * outside changes to that list both show after notifyDataSetChanged. The fonts are read once from
 * AppTCSGo when the adapter is built.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrilin.tcsgo.torneos.Partido;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ResultadoTabla extends BaseAdapter {
    LayoutInflater vi; //Inflater
    private ArrayList<Partido> resultados;
    Context context;
    Typeface facebold;
    Typeface facelight;

    /**
     * Empties the very list passed to the constructor, not a copy, and then asks attached views to
     * redraw with zero rows.
     */
    public void clear() {
        resultados.clear();
        notifyDataSetChanged();
    }

    public ResultadoTabla(Context context, ArrayList<Partido> d) {
        resultados=d;
        this.context=context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The fonts are copied from AppTCSGo's static fields at construction, so later changes to
        // those fields are not picked up by this adapter.
        facebold = AppTCSGo.fontbold;
        facelight = AppTCSGo.font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Partido p = resultados.get(position);
        View v = convertView;
        // A null convertView means there is no row to reuse, so a fresh one is inflated; otherwise
        // the old row is rebound and its fields are overwritten below.
        if(v==null)
            v=vi.inflate(R.layout.partido, null);

        if(p!=null){
            int colorTxt = ContextCompat.getColor(context, R.color.section_color_bg);
            // These defaults stay when estado is none of 0, 1 or 2: the label "Prog." in the
            // section colour.
            String estatusText ="Prog.";

            Log.d("Estadio del partido",Integer.toString(p.getEstado()));

            if(p.getEstado()==1){
                colorTxt = ContextCompat.getColor(context, R.color.section_color_bg);
                estatusText = "Finalizado";
            }




            // For a live match, parte picks the period and segundos the seconds elapsed in it, and
            // the minutes are shifted by the period's start minute. Example: parte 3 with segundos
            // 125 gives minutos 2 and segundos 5, shown as "En Juego: 47:05"; parte 5 adds 90 and
            // parte 7 adds 105. Parte 2, 4, 6, 8 and 9 get fixed text, and any other parte keeps
            // "Prog." while the label still turns green.
            if(p.getEstado()==2){
                // A negative seconds count gives a live label with no clock.
                if(p.getSegundos() >= 0){

                    if(p.getParte() == 1) {
                        int tiempo = p.getSegundos();
                        int minutos = tiempo / 60;
                        int segundos = tiempo - (minutos *60);
                        estatusText = "En Juego: " +(String.format("%02d",minutos))+":"+String.format("%02d", segundos);
                    }
                    if(p.getParte() == 2)
                        estatusText = "Descanso";
                    if(p.getParte() == 3) {
                        int tiempo = p.getSegundos();
                        int minutos = tiempo / 60;
                        int segundos = tiempo - (minutos *60);
                        estatusText = "En Juego: " +(String.format("%02d",minutos+45))+":"+String.format("%02d", segundos);
                    }
                    if(p.getParte() == 4)
                        estatusText = "Final 2T";
                    if(p.getParte() == 5) {
                        int tiempo = p.getSegundos();
                        int minutos = tiempo / 60;
                        int segundos = tiempo - (minutos *60);
                        estatusText = "Tiempo Extra: " +(String.format("%02d",minutos+90))+":"+String.format("%02d", segundos);
                    }
                    if(p.getParte() == 6)
                        estatusText = "Fin 1TE";
                    if(p.getParte() == 7) {
                        int tiempo = p.getSegundos();
                        int minutos = tiempo / 60;
                        int segundos = tiempo - (minutos *60);
                        estatusText = "Tiempo Extra: " +(String.format("%02d",minutos+105))+":"+String.format("%02d", segundos);
                    }
                    if(p.getParte() == 8)
                        estatusText = "Final 2TE";
                    if(p.getParte() == 9)
                        estatusText = "Definicion por penales";

                }else{
                    estatusText = "En Juego: -";
                }
                colorTxt = Color.GREEN;
            }


            if(p.getEstado()==0){
                colorTxt = ContextCompat.getColor(context, R.color.section_color_bg);
                estatusText = "Prog";
            }

            TextView tv_local = v.findViewById(R.id.tv_local);
            TextView tv_visitante = v.findViewById(R.id.tv_visitante);
            TextView tv_goles_local = v.findViewById(R.id.tv_goles_local);
            TextView tv_goles_visitante = v.findViewById(R.id.tv_goles_visitante);
            TextView t = v.findViewById(R.id.tv_fecha);
            TextView tv_separador = v.findViewById(R.id.tv_separador);
            TextView tvEstadio = v.findViewById(R.id.tvEstadio);
            tv_separador.setTypeface(facebold);
            tv_local.setTypeface(facelight);
            tv_visitante.setTypeface(facelight);
            tv_goles_local.setTypeface(facebold);
            tv_goles_visitante.setTypeface(facebold);


            t.setTypeface(facebold);
            tvEstadio.setTypeface(facelight);


            ImageView iv_local = v.findViewById(R.id.iv_local);
            ImageView iv_visitante= v.findViewById(R.id.iv_visitante);
            ImageView iv_video= v.findViewById(R.id.ivVideo);

            // Colours are reset to black on every bind, because a reused row may still carry the
            // blue winner colour of the match it showed before.
            tv_local.setTextColor(Color.BLACK);
            tv_goles_local.setTextColor(Color.BLACK);
            tv_goles_visitante.setTextColor(Color.BLACK);
            t.setTextColor(Color.BLACK);
            tv_visitante.setTextColor(Color.BLACK);

            // The video marker shows for any non-empty video string.
            if (p.getVideo().isEmpty()) {
                iv_video.setVisibility(View.GONE);
            } else {
                iv_video.setVisibility(View.VISIBLE);
            }

            tv_local.setText(p.getNombreLocal());
            tv_visitante.setText(p.getNombreVisitante());
            tv_goles_local.setText(" "+p.getGolesLocal()+" ");
            tv_goles_visitante.setText(" "+p.getGolesVisitante());

            // The side with more goals is drawn in blue; on a draw both names stay black.
            if(p.getGolesLocal() > p.getGolesVisitante()){
                tv_local.setTextColor(Color.BLUE);
            }
            if(p.getGolesLocal() < p.getGolesVisitante()){
                tv_visitante.setTextColor(Color.BLUE);
            }
            // This pattern uses the device's default locale, so month abbreviations and the AM/PM
            // marker follow the device language.
            SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
            t.setTextColor(colorTxt);

            // Any exception while building the venue/date text is printed, and the row still gets
            // this match's status and no venue.
            try {
                Date date = p.getFecha();
                // Every "Estadio" in the venue name is shortened to "E.", and the venue is joined
                // to the formatted date with " | ".
                tvEstadio.setText(p.getNombreSede().replace("Estadio","E.")+" | "+formatoFecha.format(date) );

                if(p.getEstado() == 0){
                    t.setText(estatusText);
                }else{
                    t.setText(estatusText);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvEstadio.setText("");
                t.setText(estatusText);
            }

            try{
                // Each crest URL is API_BASE + "teams/hires/" + the lower-cased team code +
                // ".png". Any exception here is only printed, and the row is still returned.
                ImageLoader.DisplayImage(context, Utils.API_BASE+"teams/hires/"+p.getLocal().toLowerCase()+".png", iv_local);
                ImageLoader.DisplayImage(context, Utils.API_BASE+"teams/hires/"+p.getVisitante().toLowerCase()+".png", iv_visitante);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return v;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultados.size();
    }

    @Override
    public Partido getItem(int i) {
        return resultados.get(i);
    }
    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }


}
