/*
 * Survey record tied to a capture by capturaId, with a date, coordinates, an integer sync flag,
 * and a server id kept as a String.
 */
package com.welroria.mobile.vo;

public class Encuesta {
	private int id, sincronizado, capturaId;
	private String fecha, coords,idOnServer;
	
	public Encuesta(){}
	
	/**
	 * Leaves id, sincronizado and idOnServer at 0, 0 and null; a null coords argument leaves
	 * coords null.
	 */
	public Encuesta(int capturaId, String coords, String fecha){
		this.capturaId = capturaId;
		if(null != coords) {
			this.coords = coords;
		}
		this.fecha = fecha;
	}
	
	public int getCapturaId() {
		return capturaId;
	}
	public String getCoords() {
		return coords;
	}
	public String getFecha() {
		return fecha;
	}
	public int getId() {
		return id;
	}
	public int getSincronizado() {
		return sincronizado;
	}
	public void setCapturaId(int capturaId) {
		this.capturaId = capturaId;
	}
	public void setCoords(String coords) {
		this.coords = coords;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIdOnServer(String idOnServer) {
		this.idOnServer = idOnServer;
	}
	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

}
