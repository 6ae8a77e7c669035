package com.garrilin.tcsgo.torneos;

import java.util.ArrayList;

/**
 * Pairs a title with its list of matches. The list is stored by reference, not copied.
 */
public class ListaPartidos implements Comparable {

	private String titulo;
	private ArrayList<Partido> partidos;

	public ListaPartidos(String titulo, ArrayList<Partido> partidos) {
		super();
		this.titulo = titulo;
		this.partidos = partidos;
	}

	public String getTitulo() {
		return titulo;
	}

	public ArrayList<Partido> getPartidos() {
		return partidos;
	}

	@Override
	public int compareTo(Object o) {
		return 1;
	}

}
