package com.mibetro.schedule.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of a question, as the quiz service sends it.
 */
public class CAnswer implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("answer")
	private String answer;
}
