/*
 * Holds a title with a list of TablaPosiciones; both are stored by reference and can be replaced
 * through the setters.
 */
package com.garrilin.tcsgo.torneos;

import java.util.ArrayList;

public class ListaTablas implements Comparable {


	private String titulo;
	private ArrayList<TablaPosiciones> tablas;

	public ListaTablas(String titulo, ArrayList<TablaPosiciones> tablas) {
		super();
		this.titulo = titulo;
		this.tablas = tablas;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public ArrayList<TablaPosiciones> getTablas() {
		return tablas;
	}

	public void setTablas(ArrayList<TablaPosiciones> tablas) {
		this.tablas = tablas;
	}

	/**
	 * Ignores its argument and every field, returning 1 each time.
	 */
	@Override
	public int compareTo(Object o) {

		return 1;
	}

}
