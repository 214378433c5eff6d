/*
 * Gson reads a poll question's id, question text and options array into this class. toModel builds
 * a CQuestion from these fields, with the options list becoming its answers.
 */
package com.mibetro.schedule.rest.model.poll;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.CAnswer;
import com.mibetro.schedule.model.CQuestion;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

import java.util.List;

/**
 * One poll question with its answer options.
 */
public class PollQuestion implements ModelAdapter<CQuestion> {

    @SerializedName("id")
    private int id;
    @SerializedName("question")
    private String question;
    @SerializedName("options")
    private List<CAnswer> options;

    @Override
    public CQuestion toModel() {
        CQuestion result = new CQuestion();
        result.setId(id);
        result.setQuestion(question);
        // The JSON key options feeds CQuestion's answers, and when that key is missing, null is
        // passed.
        result.setAnswers(options);

        return result;
    }
}
