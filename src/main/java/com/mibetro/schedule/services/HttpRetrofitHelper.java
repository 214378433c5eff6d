/*
 * Lazily builds one Retrofit-backed InterviewAPI against INTERVIEW_BASE_URL and caches it in a
 * static field. release clears the cache, so the next interviewAPI() call builds a fresh client;
 * callers should fetch it through interviewAPI() rather than keep it past a release.
 */
package com.mibetro.schedule.services;

import com.mibetro.schedule.services.interview.InterviewAPI;

import retrofit2.Retrofit;

public class HttpRetrofitHelper {
    private static InterviewAPI interviewAPI;

    /**
     * Return InterviewAPI, that is needed for requests
     *
     * @return InterviewAPI
     */
    public static InterviewAPI interviewAPI() {
        if (interviewAPI == null) {
            interviewAPI = new Retrofit.Builder()
                    .baseUrl(InterviewAPI.INTERVIEW_BASE_URL)
                    .build()
                    .create(InterviewAPI.class);
        }
        return interviewAPI;
    }

    /**
     * Release HttpRetrofitHelper
     */
    public static void release() {
        interviewAPI = null;
    }
}
