package com.garrilin.tcsgo.torneos;

/**
 * One team's row in a group's standings: position, team, points, and the games played, won, drawn
 * and lost with goals for and against.
 */
public class ItemTabla {

	private int posicion;
	private String idEquipo;
	private String nombreEquipo;
	private int pts;
	private int pj;
	private int pg;
	private int pe;
	private int pp;
	private int gf;
	private int gc;

	public ItemTabla(int posicion, String idEquipo, String nombreEquipo, int pts, int pj, int pg, int pe, int pp, int gf, int gc) {
		this.posicion = posicion;
		this.idEquipo = idEquipo;
		this.nombreEquipo = nombreEquipo;
		this.pts = pts;
		this.pj = pj;
		this.pg = pg;
		this.pe = pe;
		this.pp = pp;
		this.gf = gf;
		this.gc = gc;
	}

	public int getPosicion() {
		return posicion;
	}

	public String getIdEquipo() {
		return idEquipo;
	}

	public String getNombreEquipo() {
		return nombreEquipo;
	}

	public int getPts() {
		return pts;
	}

	public int getGf() {
		return gf;
	}

	public int getGc() {
		return gc;
	}
}
