/*
 * Retrofit service for polls: a GET fetches the latest poll and a POST sends a PollVote as the
 * request body, both answering with PollBaseResponse.
 */
package com.mibetro.schedule.rest.service;

import com.mibetro.schedule.rest.model.poll.PollBaseResponse;
import com.mibetro.schedule.rest.model.poll.PollVote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Poll {
    @GET("/api/poll/latest_question")
    Call<PollBaseResponse> getLatestPoll();

    @POST("/api/poll/vote")
    Call<PollBaseResponse> voyeForPoll(@Body PollVote pollVoteRequest);
}
