/*
 * Holds a title with a list of scorers (Jugador); both are stored by reference and can be replaced
 * through the setters.
 */
package com.garrilin.tcsgo.torneos;

import java.util.ArrayList;

public class ListaGoleadores implements Comparable {

	private String Titulo;
	private ArrayList<Jugador> jugadores;

	public ListaGoleadores(String titulo, ArrayList<Jugador> jugadores) {
		super();
		Titulo = titulo;
		this.jugadores = jugadores;
	}

	public String getTitulo() {
		return Titulo;
	}

	public void setTitulo(String titulo) {
		Titulo = titulo;
	}

	public ArrayList<Jugador> getJugadores() {
		return jugadores;
	}

	public void setJugadores(ArrayList<Jugador> jugadores) {
		this.jugadores = jugadores;
	}

	/**
	 * Returns 1 for any argument, so the result never depends on the title or the players.
	 */
	@Override
	public int compareTo(Object o) {
		return 1;
	}

}
