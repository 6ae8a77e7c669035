/*
 * Plain value object for one match event with ten fields. The constructor sets all of them, and
 * each field has a getter and setter that store values without checks. The team is held both as
 * equipo and as nombreEquipo. Each person is held both as a string and as an int id: jugador with
 * idjugador, and sustituto with idsustituto. Nothing here ties which fields are filled to the
 * value of tipo.
 */
package com.garrilin.tcsgo.torneos;

import java.io.Serializable;

/**
 * Data holder for one match event. Minute and local are kept as strings; the player and substitute
 * ids are ints. Serializable, so a list of them travels in a fragment's arguments.
 */
public class Incidencia implements Serializable {
	private String tipo;
	private String minuto;
	private String local;
	private String equipo;
	private String sustituto;
	private String jugador;
	private String texto;
	private int idjugador;
	private int idsustituto;
	private String nombreEquipo;

	/**
	 * Parameter order differs from field order: texto comes second, right after tipo, and jugador
	 * comes before sustituto. Positional callers must follow this list, not the field
	 * declarations.
	 */
	public Incidencia(String tipo, String texto, String minuto, String local, String equipo, String jugador, String sustituto,int idjugador,int idsustituto,String nombreEquipo) {
		this.texto = texto;
		this.tipo = tipo;
		this.minuto = minuto;
		this.local = local;
		this.equipo = equipo;
		this.sustituto = sustituto;
		this.jugador = jugador;
		this.idjugador=idjugador;
		this.idsustituto=idsustituto;
		this.nombreEquipo=nombreEquipo;
	}

	public String getNombreEquipo() {
		return nombreEquipo;
	}

	public void setNombreEquipo(String nombreEquipo) {
		this.nombreEquipo = nombreEquipo;
	}

	public int getIdsustituto() {
		return idsustituto;
	}

	public void setIdsustituto(int idsustituto) {
		this.idsustituto = idsustituto;
	}

	public int getIdjugador() {
		return idjugador;
	}

	public void setIdjugador(int idjugador) {
		this.idjugador = idjugador;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getMinuto() {
		return minuto;
	}

	public void setMinuto(String minuto) {
		this.minuto = minuto;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getSustituto() {
		return sustituto;
	}

	public void setSustituto(String sustituto) {
		this.sustituto = sustituto;
	}

	public String getJugador() {
		return jugador;
	}

	public void setJugador(String jugador) {
		this.jugador = jugador;
	}

}
