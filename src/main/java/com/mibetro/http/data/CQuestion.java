/*
 * Gson-mapped question record: each SerializedName annotation ties a field to a JSON key, so Java
 * field names can change while the annotation strings must match the server's keys.
 */
package com.mibetro.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CQuestion implements Serializable {

    @SerializedName("question")
    private String mQuestion;
    @SerializedName("options")
    private List<CAnswer > mAnswers;
    @SerializedName("id")
    private int id;
    /**
     * Boxed Integer, so a missing or null personal_answer stays null instead of becoming 0 as the
     * primitive id would.
     */
    @SerializedName("personal_answer")
    private Integer personal_answer;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public List<CAnswer> getAnswers() {
        return mAnswers;
    }

    public void setAnswers(List<CAnswer> mAnswers) {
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
