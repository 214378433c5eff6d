/*
 * Holds shared constants: a set of ARG_ string keys, link and address strings, an int code named
 * for a camera intent, and one field that stays writable.
 */
package com.mibetro.schedule;

public final class Consts {
    public static final String ARG_DAY_ID = "dayId";
    public static final String ARG_DAY = "day";
    public static final String ARG_LESSON_ID = "lessonId";
    public static final String ARG_LESSON_POS = "lessonPos";
    public static final String ARG_QUARTER_ID = "quarterId";
    public static final String ARG_NOTE_TARGET = "noteTarget";
    public static final String ARG_PROFILE_ID = "profileId";
    public static final String ARG_REQUEST_FIELD = "requestField";
    public static final String ARG_IS_WIZARD = "wizard";
    public static final String ARG_QUESTION = "question";
    public static final String ARG_CURR_YEAR = "currYear";

    public static final String CUTETAG_URL = "http://vendor.example/products/tagapp.html";
    public static final String CUTESHOT_URL = "http://vendor.example/products/shotapp.html";
    public static final String IMAMA_URL = "http://vendor.example/products/parentapp.html";
    public static final String ALEX_EMAIL = "developer@vendor.example";

    public static final int VIEW_INTENT_CAMERA = 0x3e9;

    /**
     * Private so that the class is never instantiated and serves only as a holder of static
     * members.
     */
    private Consts() {
    }

    /**
     * Unlike every other field here, this one is not final, so any code can reassign it at run
     * time.
     */
    public static String API_ID = "YOUR_API_ID";
}
