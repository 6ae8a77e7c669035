/*
 * Carries one player's identity, team and season figures in fields fixed by the constructor and
 * read through getters. Being Serializable, the whole object can be written into an Intent extra
 * and read back as a copy. No serialVersionUID is declared, so Java derives one from the class's
 * shape; changing its fields changes that value, and a form written by another build of the class
 * is refused on reading.
 */
package com.garrilin.tcsgo.torneos;

import java.io.Serializable;

/**
 * One player: shirt number, position (0 keeper, 1 defence, 2 midfield, 3 forward), names, team id
 * and name, nationality, and the figures goals, assists, minutes, yellow and red cards and matches
 * played. Serializable, so it travels in an Intent extra.
 */
public class Jugador implements Serializable {

	/**
	 * Identifier of the player, distinct from numero, the shirt number.
	 */
	private int idJugador;
	private int numero;
	/**
	 * Any int is accepted; nothing here limits it to the codes 0 to 3.
	 */
	private int posicion;
	private String nombre;
	private String apellido;
	private String sobrenombre;
	/**
	 * equipo and nombreEquipo are stored independently; nothing ties the id to the name.
	 */
	private String equipo;
	private int goles;
	private int asistencias;
	private int minutos;
	private int amonestaciones;
	private int expulsiones;
	private String nacionalidad;
	private String nombreEquipo;
	private int partidos;
	private String extra;

	/**
	 * All sixteen values are positional, so swapping two int or two String arguments still
	 * compiles and silently mixes up the figures.
	 */
	public Jugador(int idJugador, int numero, int posicion, String nombre, String apellido, String sobrenombre,
			String equipo, int goles, int asistencias, int minutos, int amonestaciones, int expulsiones,
			String nacionalidad, String nombreEquipo, int partidos, String extra) {
		this.idJugador = idJugador;
		this.numero = numero;
		this.posicion = posicion;
		this.nombre = nombre;
		this.apellido = apellido;
		this.sobrenombre = sobrenombre;
		this.equipo = equipo;
		this.goles = goles;
		this.asistencias = asistencias;
		this.minutos = minutos;
		this.amonestaciones = amonestaciones;
		this.expulsiones = expulsiones;
		this.nacionalidad = nacionalidad;
		this.nombreEquipo = nombreEquipo;
		this.partidos = partidos;
		this.extra = extra;
	}

	public int getIdJugador() {
		return idJugador;
	}

	public int getNumero() {
		return numero;
	}

	public int getPosicion() {
		return posicion;
	}

	public String getNombre() {
		return nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public String getSobrenombre() {
		return sobrenombre;
	}

	public String getEquipo() {
		return equipo;
	}

	public int getGoles() {
		return goles;
	}

	public int getAsistencias() {
		return asistencias;
	}

	public int getMinutos() {
		return minutos;
	}

	public int getAmonestaciones() {
		return amonestaciones;
	}

	public int getExpulsiones() {
		return expulsiones;
	}

	public String getNacionalidad() {
		return nacionalidad;
	}

	public String getNombreEquipo() {
		return nombreEquipo;
	}

	public int getPartidos() {
		return partidos;
	}
}
