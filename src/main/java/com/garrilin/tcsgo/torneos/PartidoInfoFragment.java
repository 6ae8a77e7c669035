/*
 * Fills the info layout from the Partido stored under "partido" in the hosting activity's intent,
 * not from fragment arguments. Each view creation deserializes the match again from that extra.
 */
package com.garrilin.tcsgo.torneos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.tcsgo.MyFragment;
import com.garrilin.tcsgo.R;

/**
 * Info page of the match detail: date, round, group, state and venue of the Partido that the
 * activity was opened with.
 */
public class PartidoInfoFragment extends MyFragment {

    /**
     * Takes no arguments, as the data comes from the activity's intent rather than a Bundle.
     */
    public static PartidoInfoFragment newInstance() {
        return new PartidoInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partido_info_fragment, container, false);
        // A missing extra yields null here, and the setText calls below then throw a
        // NullPointerException.
        Partido p = (Partido) getActivity().getIntent().getSerializableExtra("partido");
        ((TextView) view.findViewById(R.id.tvFecha)).setText(p.getFecha().toString());
        ((TextView) view.findViewById(R.id.tvJornada)).setText(p.getJornadaNombre());
        ((TextView) view.findViewById(R.id.tvGrupo)).setText(p.getGrupoNombre());
        ((TextView) view.findViewById(R.id.tvEstado)).setText(p.getEstadoPartido());
        ((TextView) view.findViewById(R.id.tvSede)).setText(p.getNombreSede());
        return view;
    }
}
