/*
 * Holds a project id, description, validity string and an int notas. It is serializable so it can
 * travel inside a serialized Pdv. The JSON keys are the same as the field names.
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Proyecto implements Serializable {

	@SerializedName("proyectoid")
	public int proyectoid;
	
	@SerializedName("proyectodsc")
	public String proyectodsc;
	
	public String vigencia;
	
	@SerializedName("notas")
	public int notas;

	public Proyecto() {

	}

	public int getNotas() {
		return notas;
	}

	public String getProyectodsc() {
		return proyectodsc;
	}

	public int getProyectoid() {
		return proyectoid;
	}

	public String getVigencia() {
		return vigencia;
	}

	public void setNotas(int notas) {
		this.notas = notas;
	}

	public void setProyectodsc(String proyectodsc) {
		this.proyectodsc = proyectodsc;
	}

	public void setProyectoid(int proyectoid) {
		this.proyectoid = proyectoid;
	}

	public void setVigencia(String vigencia) {
		this.vigencia = vigencia;
	}

	/**
	 * Fills all four fields in one step. The no-argument constructor above leaves them at 0 or
	 * null for Gson or the setters to fill.
	 */
	public Proyecto(int pid, String pdsc, String vig, int notas) {
		this.proyectoid = pid;
		this.proyectodsc = pdsc;
		this.vigencia = vig;
		this.notas = notas;
	}

}
