/*
 * Holds one survey from server JSON: its name, id and project, and its Question list. It also
 * holds local capture data such as store id, date, sync state and child surveys. isComplete
 * decides whether every required question has an answer. clone gives a shallow copy that shares
 * the question and child lists with the original.
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Survey implements Cloneable{

	@SerializedName("encuesta_id")
	private int id;
	private int captureId;
	private int pdvId;
	@SerializedName("proyecto_id")
	private int projectId;
	/**
	 * Not mapped from JSON, so childNum, childSurveyId, captureId, pdvId, date and sync start at 0
	 * or null until their setters run.
	 */
	private int childNum;

	private int childSurveyId;
	private String date;
	private int sync;
	@SerializedName("encuesta")
	private List<Question> questionList;
	private List<Survey> subListSurveys;
	@SerializedName("nombre")
	private String name;
	@SerializedName("encuesta_proyecto")
	private int survey_proyecto;
	
	@Override 
	public Object clone()
	   {
		Survey survey=null;
	      try
	      {
	    	  // Object.clone copies each field as is. The copy and the original therefore share
	    	  // the same questionList and subListSurveys, and a change to a Question through one
	    	  // is seen through the other.
	    	  survey = (Survey)super.clone();
	      }
	      catch(CloneNotSupportedException e)
	      {
	         System.out.println
	            ("CloneNotSupportedException comes out : "+e.getMessage());
	      }
	      // Returns null if cloning fails. The class implements Cloneable, so super.clone is
	      // allowed for it.
	      return survey;
	   }

	public Survey(){}

	public int getCaptureId() {
		return captureId;
	}

	public int getChildNum() {
		return childNum;
	}

	public int getChildSurveyId() {
		return childSurveyId;
	}

	public String getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPdvId() {
		return pdvId;
	}

	public int getProjectId() {
		return projectId;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public List<Survey> getSubListSurveys() {
		return subListSurveys;
	}

	public int getSurvey_proyecto() {
		return survey_proyecto;
	}

	public int getSync() {
		return sync;
	}

	public boolean isComplete() {
		// A survey with no question list is never complete.
		if (getQuestionList() == null) {
			return false;
		} else if (getQuestionList().size() > 0) {
			for (Question q : getQuestionList()) {
				// Only questions with required equal to 1 are checked, and only those need a
				// non-null userAnswerList. Example: questions marked required 1, 0 and 1 with
				// answer counts 2, 0 and 0 give false because of the third. An empty question list
				// gives true.
				if (q.getRequired() == 1 && q.getUserAnswerList().size() <= 0) return false;
			}
		}
		return true;
	}

	public void setCaptureId(int captureId) {
		this.captureId = captureId;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public void setChildSurveyId(int childSurveyId) {
		this.childSurveyId = childSurveyId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPdvId(int pdvId) {
		this.pdvId = pdvId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public void setSubListSurveys(List<Survey> subListSurveys) {
		this.subListSurveys = subListSurveys;
	}

	public void setSurvey_proyecto(int survey_proyecto) {
		this.survey_proyecto = survey_proyecto;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}
}
