/*
 * Gson model of one interview question: its text, id, list of answer options and the user's own
 * answer, each bound to its JSON key by SerializedName.
 */
package com.mibetro.services.interview.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The class implementation is model of question for interview
 */

public class CQuestionRetrofit implements Serializable{
    /**
     * Java serialization of this object also needs every CAnswerRetrofit in the list to be
     * Serializable.
     */
    @SerializedName("options")
    @Expose
    private List<CAnswerRetrofit> mAnswers;

    @SerializedName("question")
    @Expose
    private String mQuestion;

    @SerializedName(value = "id")
    @Expose
    private int id;

    /**
     * Boxed so that a missing or null "personal_answer" stays null, whereas a missing "id" leaves
     * the int at 0.
     */
    @SerializedName(value = "personal_answer")
    @Expose
    private Integer personal_answer;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public List<CAnswerRetrofit> getAnswers() {
        return mAnswers;
    }

    public void setAnswers(List<CAnswerRetrofit> mAnswers) {
        this.mAnswers = mAnswers;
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
