/*
 * Retrofit service for the interview endpoints, paired with a shared set of device headers that
 * callers pass explicitly to each call through @HeaderMap. latestInterview fetches the current
 * question, and vote sends its answer as query parameters.
 */
package com.mibetro.schedule.services.interview;

import android.provider.Settings;

import com.mibetro.schedule.R;
import com.mibetro.schedule.services.interview.internal.CBaseRetrofit;
import com.support.CApp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface InterviewAPI {

    String INTERVIEW_BASE_URL = "http://interview.example/";

    /**
     * Filled when the interface is first initialized, so the CApp instance and its context must
     * exist by then. The values are the device ID, the locale string and the platform.
     */
    HashMap<String, String> HEADER_MAP = new HashMap<String, String>() {
        {
            put("device", Settings.Secure.getString(CApp.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            put("local", CApp.getInstance().getApplicationContext().getResources().getString(R.string.locale));
            put("platform", "android");
        }
    };

    /**
     * Obtaining an information for latest interview
     *
     * @return call with the latest interview
     */
    @GET("/latest_question")
    Call<CBaseRetrofit> latestInterview(@HeaderMap Map<String, String> headers);


    @POST("/vote")
    Call<CBaseRetrofit> vote(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> fields);


}
