/*
 * Gson maps a JSON answer option's id and answer text into these two private fields, and @Expose
 * keeps both for a Gson set to read exposed fields only.
 */
package com.mibetro.schedule.services.interview.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of an interview question.
 */
public class CAnswerRetrofit implements Serializable
{
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("answer")
    @Expose
    private String answer;
}
