/*
 * Pairs one group's name with its list of standings rows, which TablasRecyclerViewAdapter shows as
 * one card. compareTo reports every pair as equal, so a stable sort leaves the order unchanged.
 */
package com.garrilin.tcsgo.torneos;

import java.util.ArrayList;

public class TablaPosiciones implements Comparable {
    @Override
    public int compareTo( Object o) {
        return 0;
    }
    private String grupo;
    private ArrayList<ItemTabla> posiciones;

    public TablaPosiciones(String grupo, ArrayList<ItemTabla> posiciones) {
        this.grupo = grupo;
        this.posiciones = posiciones;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public ArrayList<ItemTabla> getPosiciones() {
        return posiciones;
    }

    public void setPosiciones(ArrayList<ItemTabla> posiciones) {
        this.posiciones = posiciones;
    }
}
