/*
 * Endpoint addresses for the quiz service, each formed by appending a path to one shared base
 * address.
 */
package com.mibetro.schedule.http;

public final class Config {

    private static final String BASE_URL = "http://api.quiz-service.example";
    public static final String LATEST_QUESTION = BASE_URL + "/latest_question";
    public static final String VOTE = BASE_URL + "/vote";

    private Config() {}
}
