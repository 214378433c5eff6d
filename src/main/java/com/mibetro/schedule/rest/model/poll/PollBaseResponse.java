package com.mibetro.schedule.rest.model.poll;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the poll replies: the latest questions.
 */
public class PollBaseResponse {

    @SerializedName("questions")
    private List<PollQuestion> questions;

    public List<PollQuestion> getQuestionsList() {
        return questions;
    }
}
