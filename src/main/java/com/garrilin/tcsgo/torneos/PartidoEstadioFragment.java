package com.garrilin.tcsgo.torneos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.tcsgo.MyFragment;
import com.garrilin.tcsgo.R;

/**
 * Stadium page of the match detail: the venue of the Partido that the activity was opened with.
 */
public class PartidoEstadioFragment extends MyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partido_estadio_fragment, container, false);
        Partido p = (Partido) getActivity().getIntent().getSerializableExtra("partido");
        ((TextView) view.findViewById(R.id.tvEstadio)).setText(p.getNombreSede());
        return view;
    }
}
