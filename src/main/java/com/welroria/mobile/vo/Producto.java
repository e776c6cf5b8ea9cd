/*
 * Describes a product to capture. The valid answers for it arrive as one datoValido string of
 * "label:value" entries. setDatoValido breaks that string into two parallel comma-joined strings:
 * the labels, and a true/false flag for each label. The item getters turn those strings into
 * arrays for a multi-choice list, and getStringSelection rebuilds the chosen labels.
 * setBooleanSelection is how the flags change, so setDatoValido must have run first for the
 * getters to work.
 */
package com.welroria.mobile.vo;

import android.util.Log;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.welroria.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Producto{

	private int id;
	private int proyectoId;
	private String producto;
	@SerializedName("productoimg")
	private String image;
	private String marca;
	private int metricaId;
	/**
	 * The JSON key "type" is stored as option, and "tipoDesc" is stored as optionDsc. The separate
	 * field tipo has no mapping and uses its own key.
	 */
	@SerializedName("type")
	private int option;
	@SerializedName("tipoDesc")
	private String optionDsc;
	@SerializedName("datovalido")
	private String datoValido;
	private int tipo;
	@SerializedName("mandatory")
	private int mandatory;
	private int mandatory_image;
	private int fotos;

	/**
	 * Comma-joined "true"/"false" flags, one for each label in stringSelection at the same index.
	 * Both stay null until setDatoValido runs.
	 */
	private String booleanSelection;
	private String stringSelection;

	private ArrayList<Pair<String,Boolean>> listSeleccion;
	

	public Producto(){		
		super();

	}
	public int getId() {
		return id;
	}

	public int getProyectoId() {
		return proyectoId;
	}

	public String getProducto() {
		return producto;
	}

	public String getImage() {
		return image;
	}

	public String getMarca() {
		return marca;
	}

	public int getMetricaId() {
		return metricaId;
	}

	public int getOption() {
		return option;
	}

	public String getOptionDsc() {
		return optionDsc;
	}

	public String getDatoValido() {
		return datoValido;
	}

	public int getTipo() {
		return tipo;
	}

	public int getMandatory() {
		return mandatory;
	}

	public int getMandatory_image() {
		return mandatory_image;
	}

	public int getFotos() {
		return fotos;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public void setImage(String image) {
		
		// The literal text "null" from the server becomes an empty string. A real null passes
		// through unchanged.
		if(image!=null&& image.equals("null")) this.image="";
		else this.image = image;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public void setMetricaId(int metricaId) {
		this.metricaId = metricaId;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public void setOptionDsc(String optionDsc) {
		this.optionDsc = optionDsc;
	}

	public void setDatoValido(String datoValido) {
		this.datoValido = datoValido;
		// entries are "label:value" separated by ';'; only the labels are kept, all unselected
		String[]parts=datoValido.split(";");
		if(parts.length>0){
			List<String> stringSelection=new ArrayList<String>();
			List<String> booleanSelection=new ArrayList<String>();
			for(String part:parts){
				String[]subParts=part.split(":");
				stringSelection.add(subParts[0]);
				booleanSelection.add("false");
			}
			this.stringSelection=StringUtils.joinStringList(stringSelection, ",");
			this.booleanSelection=StringUtils.joinStringList(booleanSelection, ",");
		}
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}

	public void setMandatory_image(int mandatory_image) {
		this.mandatory_image = mandatory_image;
	}

	public void setFotos(int fotos) {
		this.fotos = fotos;
	}


	public String getBooleanSelection() {
		return booleanSelection;
	}
	public void setBooleanSelection(String booleanSelection) {
		this.booleanSelection = booleanSelection;
	}
	public String getStringSelection() {
		// Pairs each flag with the label at the same index. The label string must therefore have
		// at least as many entries as the flag string.
		String[]booleanParts=booleanSelection.split(",");
		String[]stringParts=stringSelection.split(",");
		List<String>selection=new ArrayList<String>();
		for(int i=0;i<booleanParts.length;i++){
			// Only the exact text "true" counts as selected. Example: flags "false,true" with
			// labels "Si,No" gives the result "No".
			if(booleanParts[i].equals("true")) selection.add(stringParts[i]);
		}
		Log.d("TAG",StringUtils.joinStringList(selection, ","));
		// The log joins with "," but the value returned joins with ";", so callers receive labels
		// separated by semicolons.
		return StringUtils.joinStringList(selection, ";");
	}
	
	/**
	 * Static helper that keeps only the first element of each pair, in list order, as an array
	 * sized to the list.
	 */
	public static CharSequence[]getCharSequence(ArrayList<Pair<String,Boolean>>list){
		List<CharSequence>response=new ArrayList<CharSequence>();
		for(Pair<String,Boolean>pair:list){
			response.add(pair.first);
		}
		return response.toArray(new CharSequence[list.size()]);
	}

	public CharSequence[]getItemsStringSelection(){
		// Splits the stored labels back into an array that lines up index by index with
		// getItemsBooleanSelection.
		return stringSelection.split(",");
	}
	public boolean[]  getItemsBooleanSelection(){
		String[]booleanSplitted=booleanSelection.split(",");
		boolean[]booleanSelection=new boolean[booleanSplitted.length];
		for(int i=0;i<booleanSplitted.length;i++){
			// Any flag text other than "true" maps to false, including stray spaces or different
			// casing.
			if(booleanSplitted[i].equals("true")) booleanSelection[i]=true;
			else booleanSelection[i]=false;
		}
		return booleanSelection;
	}

}
