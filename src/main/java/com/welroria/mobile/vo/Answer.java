/*
 * Holds one survey answer as Gson maps it from JSON, with the answer text under the key
 * "respuesta" and the owning survey id under "encuesta_id"; the class only stores and returns
 * these values.
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

public class Answer {
	@SerializedName("respuesta")
	private String description;
	@SerializedName("encuesta_id")
	private int surveyId;
	/**
	 * These two fields carry no SerializedName, so Gson matches them by the JSON keys "id" and
	 * "editable".
	 */
	private int id, editable;
	
	public String getDescription() {
		return description;
	}
	public int getEditable() {
		return editable;
	}
	public int getId() {
		return id;
	}
	public int getSurveyId() {
		return surveyId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEditable(int editable) {
		this.editable = editable;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}
}
