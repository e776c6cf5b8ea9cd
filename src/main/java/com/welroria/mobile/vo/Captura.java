/*
 * Holds one capture record: its status, the user, project and store ids it belongs to, and its
 * list of Formulario entries. It also keeps start and end images, dates and positions, a signature
 * path, a server id and several integer sync flags. Nothing here checks values; callers set each
 * field through setters and read them back. getStringAttributesObject turns the whole object,
 * nested forms included, into a JSON string with Gson.
 */
package com.welroria.mobile.vo;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Captura {
	private int id;
	private int estatus;
	private int usuarioproyectotiendaid;
	private int userId;
	private int proyectoId;
	private int proyectoTiendaId;
	/**
	 * Null until setlForms is called; getlForms hands out this same list, so changes made through
	 * it show up in this object and in its JSON.
	 */
	private ArrayList<Formulario> lForms;
	private String picturePath;
	private int total_capturas;
	private String imgIni;
	private String imgFin;
	private String fechaIni;
	private String fechaFin;
	private String posIni;
	private String posFin;
	private int sincronizado;
	private String signaturePath;
	private int idOnServer;
	private int type_sync;
	private int imagen_ini_sync;
	private int imagen_end_sync;
	private int imagen_sing_sync;
	private String fecha;
	
	public int getEstatus() {
		return estatus;
	}
	
	public String getFecha() {
		return fecha;
	}
	
	public String getFechaFin() {
		return fechaFin;
	}
	
	public String getFechaIni() {
		return fechaIni;
	}
	
	public int getId() {
		return id;
	}
	public int getIdOnServer() {
		return idOnServer;
	}
	
	public int getImagen_end_sync() {
		return imagen_end_sync;
	}
	
	public int getImagen_ini_sync() {
		return imagen_ini_sync;
	}
	
	public int getImagen_sing_sync() {
		return imagen_sing_sync;
	}
	
	public String getImgFin() {
		return imgFin;
	}
	
	public String getImgIni() {
		return imgIni;
	}
	public String getPicturePath() {
		return picturePath;
	}
	public String getPosFin() {
		return posFin;
	}
	public String getPosIni() {
		return posIni;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	
	public int getProyectoTiendaId() {
		return proyectoTiendaId;
	}
	public String getSignaturePath() {
		return signaturePath;
	}
	public int getSincronizado() {
		return sincronizado;
	}
	/**
	 * Builds a fresh Gson on each call and writes each field under its Java name, such as
	 * "total_capturas" or "lForms". Under Gson's defaults, null fields such as an unset
	 * picturePath are left out of the string.
	 */
	public String getStringAttributesObject(){
		return new Gson().toJson(this);
	}
	
	public int getTotal_capturas() {
		return total_capturas;
	}
	
	public int getType_sync() {
		return type_sync;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public int getUsuarioproyectotiendaid() {
		return usuarioproyectotiendaid;
	}
	public ArrayList<Formulario> getlForms() {
		return lForms;
	}
	
	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}
	
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}
	
	public void setFechaIni(String fechaIni) {
		this.fechaIni = fechaIni;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIdOnServer(int idOnServer) {
		this.idOnServer = idOnServer;
	}
	public void setImagen_end_sync(int imagen_end_sync) {
		this.imagen_end_sync = imagen_end_sync;
	}
	
	public void setImagen_ini_sync(int imagen_ini_sync) {
		this.imagen_ini_sync = imagen_ini_sync;
	}
	
	public void setImagen_sing_sync(int imagen_sing_sync) {
		this.imagen_sing_sync = imagen_sing_sync;
	}
	
	public void setImgFin(String imgFin) {
		this.imgFin = imgFin;
	}
	
	public void setImgIni(String imgIni) {
		this.imgIni = imgIni;
	}
	
	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
	public void setPosFin(String posFin) {
		this.posFin = posFin;
	}
	public void setPosIni(String posIni) {
		this.posIni = posIni;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public void setProyectoTiendaId(int proyectoTiendaId) {
		this.proyectoTiendaId = proyectoTiendaId;
	}
	
	public void setSignaturePath(String signaturePath) {
		this.signaturePath = signaturePath;
	}
	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}
	
	public void setTotal_capturas(int total_capturas) {
		this.total_capturas = total_capturas;
	}
	
	public void setType_sync(int type_sync) {
		this.type_sync = type_sync;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUsuarioproyectotiendaid(int usuarioproyectotiendaid) {
		this.usuarioproyectotiendaid = usuarioproyectotiendaid;
	}
	public void setlForms(ArrayList<Formulario> lForms) {
		this.lForms = lForms;
	}
	
}
