/*
 * Gson maps the JSON keys id, question, personal_answer and options onto these fields through
 * @SerializedName. @Expose keeps them included when Gson is built to skip unexposed fields, and
 * the accessors only pass values through.
 */
package com.mibetro.schedule.services.interview.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CQuestionRetrofit implements Serializable
{
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("question")
    @Expose
    private String mQuestion;

    /**
     * Boxed so that an absent or null personal_answer stays null instead of becoming 0.
     */
    @SerializedName("personal_answer")
    @Expose
    private Integer personal_answer;

    /**
     * Null when the options key is absent from the JSON.
     */
    @SerializedName("options")
    @Expose
    private List<CAnswerRetrofit> mAnswers;

    public String getQuestion()
    {
        return mQuestion;
    }

    public void setQuestion(String mQuestion)
    {
        this.mQuestion = mQuestion;
    }

    public List<CAnswerRetrofit> getAnswers()
    {
        return mAnswers;
    }

    public void setAnswers(List<CAnswerRetrofit> mAnswers)
    {
        this.mAnswers = mAnswers;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public Integer getPersonal_answer()
    {
        return personal_answer;
    }

    public void setPersonal_answer(Integer personal_answer)
    {
        this.personal_answer = personal_answer;
    }
}
