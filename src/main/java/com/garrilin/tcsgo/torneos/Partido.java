/*
 * Carries one match's data as a mutable bean: date, round, both sides with their ids, names, goals
 * and penalty goals, state, venue, group, period timing and a video string. It does no derivation
 * or validation; the constructor and setters store values as given and the getters return them. It
 * implements Serializable, so a whole match can be written out with Java serialization.
 */
package com.garrilin.tcsgo.torneos;

import java.io.Serializable;
import java.util.Date;

public class Partido implements Comparable, Serializable {

	
	private int id;
	/**
	 * Date is mutable, and getFecha and setFecha both pass the same object, so changing the
	 * returned Date changes this match.
	 */
	private Date fecha;
	private int jornada;
	private String jornadaNombre;
	private String local;
	private String nombreLocal;
	private int golesLocal;
	/**
	 * Penalty goals are kept apart from golesLocal; nothing here adds the two together.
	 */
	private int golesPenalLocal;
	private String visitante;
	private String nombreVisitante;
	private int golesVisitante;
	private int golesPenalVisitante;
	/**
	 * The numeric state and its text form estadoPartido are independent fields, and nothing keeps
	 * them in step.
	 */
	private int estado;
	private String estadoPartido;
	private int sede;
	private String nombreSede;
	private String grupoNombre;
	private int parte;
	private String inicioParte;
	/**
	 * minutosOffset, segundos and inicioParte are stored as given; this class computes no clock
	 * from them.
	 */
	private int minutosOffset;
	private int segundos;
	/**
	 * Every field type here (int, String, Date) is Serializable. A new field must be too, or be
	 * transient, or writing a Partido throws NotSerializableException.
	 */
	private String video;
	
	
	/**
	 * Arguments are positional and follow the field order. Many share a type, so swapping two ints
	 * or two Strings still compiles and silently stores them in the wrong fields.
	 */
	public Partido(int id, Date fecha, int jornada, String jornadaNombre, String local, String nombreLocal,
			int golesLocal, int golesPenalLocal, String visitante, String nombreVisitante, int golesVisitante,
			int golesPenalVisitante, int estado, String estadoPartido, int sede, String nombreSede, String grupoNombre,
			int parte, String inicioParte, int minutosOffset, int segundos, String video) {
		super();
		this.id = id;
		this.fecha = fecha;
		this.jornada = jornada;
		this.jornadaNombre = jornadaNombre;
		this.local = local;
		this.nombreLocal = nombreLocal;
		this.golesLocal = golesLocal;
		this.golesPenalLocal = golesPenalLocal;
		this.visitante = visitante;
		this.nombreVisitante = nombreVisitante;
		this.golesVisitante = golesVisitante;
		this.golesPenalVisitante = golesPenalVisitante;
		this.estado = estado;
		this.estadoPartido = estadoPartido;
		this.sede = sede;
		this.nombreSede = nombreSede;
		this.grupoNombre = grupoNombre;
		this.parte = parte;
		this.inicioParte = inicioParte;
		this.minutosOffset = minutosOffset;
		this.segundos = segundos;
		this.video = video;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public Date  getFecha() {
		return fecha;
	}


	public void setFecha(Date  fecha) {
		this.fecha = fecha;
	}


	public int getJornada() {
		return jornada;
	}


	public void setJornada(int jornada) {
		this.jornada = jornada;
	}


	public String getJornadaNombre() {
		return jornadaNombre;
	}


	public void setJornadaNombre(String jornadaNombre) {
		this.jornadaNombre = jornadaNombre;
	}


	public String getLocal() {
		return local;
	}


	public void setLocal(String local) {
		this.local = local;
	}


	public String getNombreLocal() {
		return nombreLocal;
	}


	public void setNombreLocal(String nombreLocal) {
		this.nombreLocal = nombreLocal;
	}


	public int getGolesLocal() {
		return golesLocal;
	}


	public void setGolesLocal(int golesLocal) {
		this.golesLocal = golesLocal;
	}


	public int getGolesPenalLocal() {
		return golesPenalLocal;
	}


	public void setGolesPenalLocal(int golesPenalLocal) {
		this.golesPenalLocal = golesPenalLocal;
	}


	public String getVisitante() {
		return visitante;
	}


	public void setVisitante(String visitante) {
		this.visitante = visitante;
	}


	public String getNombreVisitante() {
		return nombreVisitante;
	}


	public void setNombreVisitante(String nombreVisitante) {
		this.nombreVisitante = nombreVisitante;
	}


	public int getGolesVisitante() {
		return golesVisitante;
	}


	public void setGolesVisitante(int golesVisitante) {
		this.golesVisitante = golesVisitante;
	}


	public int getGolesPenalVisitante() {
		return golesPenalVisitante;
	}


	public void setGolesPenalVisitante(int golesPenalVisitante) {
		this.golesPenalVisitante = golesPenalVisitante;
	}


	public int getEstado() {
		return estado;
	}


	/**
	 * Any int is accepted; its meaning is left to the code that reads it.
	 */
	public void setEstado(int estado) {
		this.estado = estado;
	}


	public String getEstadoPartido() {
		return estadoPartido;
	}


	public void setEstadoPartido(String estadoPartido) {
		this.estadoPartido = estadoPartido;
	}


	public int getSede() {
		return sede;
	}


	public void setSede(int sede) {
		this.sede = sede;
	}


	public String getNombreSede() {
		return nombreSede;
	}


	public void setNombreSede(String nombreSede) {
		this.nombreSede = nombreSede;
	}


	public String getGrupoNombre() {
		return grupoNombre;
	}


	public void setGrupoNombre(String grupoNombre) {
		this.grupoNombre = grupoNombre;
	}


	public int getParte() {
		return parte;
	}


	public void setParte(int parte) {
		this.parte = parte;
	}


	public String getInicioParte() {
		return inicioParte;
	}


	public void setInicioParte(String inicioParte) {
		this.inicioParte = inicioParte;
	}


	public int getMinutosOffset() {
		return minutosOffset;
	}


	public void setMinutosOffset(int minutosOffset) {
		this.minutosOffset = minutosOffset;
	}


	public int getSegundos() {
		return segundos;
	}


	public void setSegundos(int segundos) {
		this.segundos = segundos;
	}


	public String getVideo() {
		return video;
	}


	public void setVideo(String video) {
		this.video = video;
	}


	/**
	 * This is raw Comparable, so the argument may be any object; it is ignored, and 1 is returned
	 * even when a match is compared with itself.
	 */
	@Override
	public int compareTo(Object o) {

			return 1;
		}

}
