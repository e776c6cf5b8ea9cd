/*
 * One form line of a capture. It holds the quantity entered as text, an image and the Producto it
 * refers to. It also keeps ids linking it to a capture, a project product, a survey and the server
 * record, plus a sync flag. getStringAttributesObject serializes the object with Gson and nests
 * the Producto inside it.
 */
package com.welroria.mobile.vo;

import com.google.gson.Gson;

public class Formulario {
	private int id, sync,capturaId, proyectoProductoId, idEncuesta, idOnServer;
	private String cantidad, imagen;
	private Producto producto;
	
	public String getCantidad() {
		return cantidad;
	}
	public int getCapturaId() {
		return capturaId;
	}
	
	public int getId() {
		return id;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	
	public int getIdOnServer() {
		return idOnServer;
	}
	public String getImagen() {
		return imagen;
	}
	public Producto getProducto() {
		return producto;
	}
	public int getProyectoProductoId() {
		return proyectoProductoId;
	}
	/**
	 * Under Gson's defaults null fields are left out, so an unset cantidad, imagen or producto
	 * produces no key at all.
	 */
	public String getStringAttributesObject(){
		return new Gson().toJson(this);
	}
	public int getSync() {
		return sync;
	}
	
	public void setCantidad(String cantidad) {
		this.cantidad = cantidad;
	}
	public void setCapturaId(int capturaId) {
		this.capturaId = capturaId;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	
	public void setIdOnServer(int idOnServer) {
		this.idOnServer = idOnServer;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public void setProducto(Producto producto) {
		this.producto = producto;
	}
	public void setProyectoProductoId(int proyectoProductoId) {
		this.proyectoProductoId = proyectoProductoId;
	}	
	public void setSync(int sync) {
		this.sync = sync;
	}
	
}
