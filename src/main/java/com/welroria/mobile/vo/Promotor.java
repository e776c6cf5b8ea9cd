/*
 * Plain holder for one assignment row: a user at a store, with date strings, check-in and
 * check-out values and an order. Every field is public, so it can be read directly or through the
 * matching getter and setter. Nothing converts or checks the values. The no-argument constructor
 * leaves ints at 0 and strings at null.
 */
package com.welroria.mobile.vo;

public class Promotor {

	public String usuario;
	public String tienda;
	/**
	 * The dates are kept as raw strings and never parsed here, so any format comparison or date
	 * arithmetic is up to the caller.
	 */
	public String fechainicial;
	public String fechafin;
	public String direccion;

	public int usuarioid;
	public int id;
	public int tiendaid;
	public int capturaid;
	public int orden;
	public int checkin;
	public int checkout;

	public String usuarionombre;

	public Promotor(){}

	public int getCapturaid() {
		return capturaid;
	}

	public int getCheckin() {
		return checkin;
	}

	public int getCheckout() {
		return checkout;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getFechafin() {
		return fechafin;
	}

	public String getFechainicial() {
		return fechainicial;
	}

	public int getId() {
		return id;
	}

	public int getOrden() {
		return orden;
	}

	public String getTienda() {
		return tienda;
	}

	public int getTiendaid() {
		return tiendaid;
	}

	public String getUsuario() {
		return usuario;
	}

	public int getUsuarioid() {
		return usuarioid;
	}

	public String getUsuarionombre() {
		return usuarionombre;
	}

	public void setCapturaid(int capturaid) {
		this.capturaid = capturaid;
	}

	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}

	public void setCheckout(int checkout) {
		this.checkout = checkout;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setFechafin(String fechafin) {
		this.fechafin = fechafin;
	}

	public void setFechainicial(String fechainicial) {
		this.fechainicial = fechainicial;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public void setTienda(String tienda) {
		this.tienda = tienda;
	}

	public void setTiendaid(int tiendaid) {
		this.tiendaid = tiendaid;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public void setUsuarioid(int usuarioid) {
		this.usuarioid = usuarioid;
	}

	public void setUsuarionombre(String usuarionombre) {
		this.usuarionombre = usuarionombre;
	}

}
