/*
 * Holds one answer a user gave to a survey question. It records which answer, question, child
 * survey, survey, store and capture it belongs to, plus text, an optional image and two int sync
 * fields. Question keeps a list of these and joins their descriptions into strings.
 * Survey.isComplete counts them for required questions.
 */
package com.welroria.mobile.vo;

public class UserAnswer {

	private int id;
	private int pdvId;
	private int captureId;
	private int answerId;
	private int questionId;
	private int childSurveyId;
	private int surveyId;
	/**
	 * sync and syncimage are separate ints, changed only through their setters, and both start at
	 * 0.
	 */
	private int sync;
	private int syncimage;
	private String image;
	private String answerDescription;
	private int userId;
	
	/**
	 * Sets only the answer id, description, question id, child survey id and image. id, pdvId,
	 * captureId, surveyId, userId and both sync fields stay 0 until set.
	 */
	public UserAnswer(int answerId,String answerDescription,int questionId,int childSurveyId,String image){
		this.answerId = answerId;
		this.answerDescription = answerDescription;
		this.questionId = questionId;
		this.childSurveyId = childSurveyId;
		this.image=image;
	}
	public UserAnswer(){
		super();		
	}
	public String getAnswerDescription() {
		return answerDescription;
	}

	public int getAnswerId() {
		return answerId;
	}

	public int getCaptureId() {
		return captureId;
	}

	public int getChildSurveyId() {
		return childSurveyId;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getPdvId() {
		return pdvId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public int getSync() {
		return sync;
	}

	public int getSyncimage() {
		return syncimage;
	}

	public int getUserId() {
		return userId;
	}

	public void setAnswerDescription(String answerDescription) {
		this.answerDescription = answerDescription;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public void setCaptureId(int captureId) {
		this.captureId = captureId;
	}

	public void setChildSurveyId(int childSurveyId) {
		this.childSurveyId = childSurveyId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPdvId(int pdvId) {
		this.pdvId = pdvId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setSyncimage(int syncimage) {
		this.syncimage = syncimage;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	

}
