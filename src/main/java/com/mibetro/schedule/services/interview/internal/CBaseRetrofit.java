/*
 * Gson fills the questions list from the reply's JSON questions array, and @Expose keeps it when
 * Gson reads exposed fields only.
 */
package com.mibetro.schedule.services.interview.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response body of the interview service.
 */
public class CBaseRetrofit
{
    @SerializedName("questions")
    @Expose
    private List<CQuestionRetrofit> questions;
}
