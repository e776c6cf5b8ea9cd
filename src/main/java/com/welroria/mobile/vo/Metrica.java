/*
 * Metric definition of a project, read by Gson from keys such as "metricaid", "proyectoid",
 * "metricadsc", "tipo" and "repetir". Callers may attach a list of Formulario entries to it. The
 * static hasEncuestaInMetricas asks MetricaHandler for the metrics of a point of sale's project
 * and reports whether any of them has encuesta equal to 1.
 */
package com.welroria.mobile.vo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welroria.mobile.sqlite.MetricaHandler;

import java.util.ArrayList;

public class Metrica {
	@SerializedName("metricaid")
	private int id; 
	private int clienteId; 
	@SerializedName("proyectoid")
	private int proyectoId; 
	private int proyectoProductoId; 
	@SerializedName("metricadsc")
	private String description; 
	@SerializedName("tipo")
	private int tipo; 
	/**
	 * The JSON key "repetir" fills the field named encuesta; a value of 1 is the one
	 * hasEncuestaInMetricas looks for.
	 */
	@SerializedName("repetir")
	private int encuesta;
	private ArrayList<Formulario> lForms;
	
	/**
	 * The flag only moves from false to true, so the result is true when at least one metric has
	 * encuesta 1 and false for an empty list. The loop keeps scanning after a match, and
	 * pdv.getProyecto() must not return null.
	 */
	public static boolean hasEncuestaInMetricas(Pdv pdv, Context context) {
		MetricaHandler mHandler = new MetricaHandler(context);
		boolean haveEncuestas = false;
		for (Metrica metrica: mHandler.getAllMetricasByProject(pdv.getProyecto().proyectoid)){
			if(metrica.getEncuesta() == 1 && !haveEncuestas){
				haveEncuestas = true;
			}
		} 
		return haveEncuestas;
	}
	
	public int getClienteId() {
		return clienteId;
	}
	public String getDescription() {
		return description;
	}
	public int getEncuesta() {
		return encuesta;
	}
	public int getId() {
		return id;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public int getProyectoProductoId() {
		return proyectoProductoId;
	}
	public int getTipo() {
		return tipo;
	}		
	
	public ArrayList<Formulario> getlForms() {
		return lForms;
	}
	
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEncuesta(int encuesta) {
		this.encuesta = encuesta;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public void setProyectoProductoId(int proyectoProductoId) {
		this.proyectoProductoId = proyectoProductoId;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}	
	public void setlForms(ArrayList<Formulario> lForms) {
		this.lForms = lForms;
	}
}
