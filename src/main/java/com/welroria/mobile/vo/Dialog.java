/*
 * Serializable announcement with a title, a plan id and the announcement text. Gson reads its id
 * from the key "comunicadoid" and maps the other fields by their own names.
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Dialog implements Serializable{

	public String titulo;
	public int planid;
	public String comunicado;
	@SerializedName(value = "comunicadoid")
	public int id;
	
	
	public String getComunicado() {
		return comunicado;
	}
	public int getId() {
		return id;
	}
	public int getPlanid() {
		return planid;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setComunicado(String comunicado) {
		this.comunicado = comunicado;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPlanid(int planid) {
		this.planid = planid;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
}
