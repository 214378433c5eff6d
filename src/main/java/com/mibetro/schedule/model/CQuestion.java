/*
 * Quiz question read by Gson from the service's JSON: each field is bound to a JSON key by
 * SerializedName, with the answer options held as CAnswer objects.
 */
package com.mibetro.schedule.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CQuestion implements Serializable {

	@SerializedName("question")
	private String mQuestion;

	@SerializedName("options")
	private List<CAnswer> mAnswers;

	@SerializedName("id")
	private int id;

	/**
	 * Boxed Integer so it can stay null when no personal answer is present, unlike the primitive
	 * id.
	 */
	@SerializedName("personal_answer")
	private Integer personal_answer;

	public String getQuestion() {
		return mQuestion;
	}

	public void setQuestion(String question) {
		this.mQuestion = question;
	}

	public List<CAnswer> getAnswers() {
		return mAnswers;
	}

	public void setAnswers(List<CAnswer> answers) {
		this.mAnswers = answers;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getPersonal_answer() {
		return personal_answer;
	}

	public void setPersonal_answer(Integer personal_answer) {
		this.personal_answer = personal_answer;
	}
}
