package com.mibetro.schedule.rest.model.poll;

import com.google.gson.annotations.SerializedName;

/**
 * A vote for one answer of a question, with an optional comment.
 */
public class PollVote {

    @SerializedName("questionId")
    private int questionId;
    @SerializedName("answerId")
    private int answerId;
    @SerializedName("comment")
    private String comment;

    public PollVote(int questionId, int answerId, String comment) {
        this.questionId = questionId;
        this.answerId = answerId;
        this.comment = comment;
    }
}
