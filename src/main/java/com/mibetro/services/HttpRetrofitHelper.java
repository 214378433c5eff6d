package com.mibetro.services;

import com.mibetro.services.interview.InterviewAPI;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class for use retrofit library for http operations
 */
public class HttpRetrofitHelper {
    /**
     * Cached proxy, built on the first call. release() clears it, so the next call builds a fresh
     * one.
     */
    private static InterviewAPI interviewAPI = null;

    /**
     * Return {@link InterviewAPI} interface for start http request
     */
    public static InterviewAPI interviewAPI() {
        if (interviewAPI == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(InterviewAPI.INTERVIEW_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Retrofit generates the implementation of the annotated interface; building it is why
            // the result is cached.
            interviewAPI = retrofit.create(InterviewAPI.class);
        }
        return interviewAPI;
    }

    /**
     * Release {@link InterviewAPI} of this class
     */
    public static void release(){
        interviewAPI = null;
    }
}
