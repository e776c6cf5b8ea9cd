/*
 * Holds one survey question from server JSON: text, type, its possible Answer list and whether an
 * answer is required. It also keeps the UserAnswer objects chosen for it. Two methods flatten
 * those chosen answers into one string: one separates them with ", " and the other ends each with
 * ",". Survey.isComplete reads getRequired and getUserAnswerList from here.
 */
package com.welroria.mobile.vo;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question {

	@SerializedName("tipo")
	private String type;
	@SerializedName("pregunta_id")
	private int id;
	@SerializedName("pregunta")
	private String description;
	@SerializedName("id_dato_valido")
	private int typeData;
	@SerializedName("respuestas")
	private List<Answer> answerList;
	@SerializedName("obligatorio")
	private int required;
	private int requiere_foto;
	private String image;
	private boolean subQuestion;
	/**
	 * Not set by the constructors. It must be assigned before either string method or
	 * Survey.isComplete reads it, or iterating over it fails.
	 */
	private List<UserAnswer> userAnswerList;

	public Question(){}

	public Question(int id, String description,String type,int typeData){
		this.id = id;
		this.description = description;
		this.type = type;
		this.typeData = typeData;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getRequiere_foto() {
		return requiere_foto;
	}

	public int getRequired() {
		return required;
	}

	public String getType() {
		return type;
	}

	public int getTypeData() {
		return typeData;
	}

	public List<UserAnswer> getUserAnswerList() {
		return userAnswerList;
	}

	public String getUserAnswersString(){
		String result = "";

		// Appends each description followed by ", ". A null description is added as the text
		// "null".
		for (UserAnswer ua : getUserAnswerList()) {
			Log.d("dentro","asas2"+ua.getAnswerDescription());
			result += ua.getAnswerDescription() + ", ";
		}
		// Removes the final ", ". Example: answers "A" and "B" build "A, B, ", which becomes "A,
		// B". With no answers the string stays empty and is returned as is.
		if(result.length() > 0)
			return result.substring(0, result.length() - 2);

		return result;
	}

	public String getUserAnswersStringWithoutSpace(){
		String result = "";

		for (UserAnswer ua : getUserAnswerList()) {
			// Unlike the method above, the trailing separator is kept. Answers "A" and "B" give
			// "A,B,", and no answers give "".
			result += ua.getAnswerDescription()+",";
		}

		return result;
	}

	public boolean isSubQuestion() {
		return subQuestion;
	}

	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setRequiere_foto(int requiere_foto) {
		this.requiere_foto = requiere_foto;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public void setSubQuestion(boolean subQuestion) {
		this.subQuestion = subQuestion;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeData(int typeData) {
		this.typeData = typeData;
	}

	public void setUserAnswerList(List<UserAnswer> userAnswerList) {
		this.userAnswerList = userAnswerList;
	}

}
