/*
 * Holds the endpoint URLs for the HTTP calls, each built on one shared base.
 */
package com.mibetro.http;

public final class Config {
    private Config() {}
    private static final String BASE_URL = "http://quiz.example";

    public static final String LATEST_QUESTION = BASE_URL+"/latest_question";
    public static final String VOTE = BASE_URL+"/vote";
}
