/*
 * Gson-filled answer option: id comes from the JSON id and answer from the JSON answer text, and
 * both have getters only, so deserialization sets them.
 */
package com.mibetro.schedule.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of a poll question.
 */
public class CAnswer implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("answer")
    private String answer;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }
}
