/*
 * Gson target for the quiz service's reply: the JSON questions array fills the list that
 * getQuestion returns, which stays null when the key is absent.
 */
package com.mibetro.schedule.http.data;

import com.mibetro.schedule.model.CQuestion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response body of the quiz service.
 */
public class CBase {

	@SerializedName("questions")
	private List<CQuestion> questions;

	public List<CQuestion> getQuestion() {
		return questions;
	}
}
