/*
 * Declares the Retrofit endpoints of the interview service, both answering with CBaseRetrofit,
 * along with a shared header map that callers pass to each request.
 */
package com.mibetro.services.interview;

import android.provider.Settings;

import com.mibetro.schedule.R;
import com.mibetro.services.interview.internal.CBaseRetrofit;
import com.support.CApp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Interface for implement retrofit
 * annotation
 */
public interface InterviewAPI {
    String INTERVIEW_BASE_URL = "http://interview.example/";
    /**
     * Filled once, when the interface is first initialized, so CApp's instance must already exist;
     * it holds the device's Android ID, the app's locale string and the fixed platform name.
     */
    HashMap<String, String> HEADER_MAP = new HashMap<String, String>() {{
        put("device", Settings.Secure.getString(CApp.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        put("local", CApp.getInstance().getApplicationContext().getResources().getString(R.string.locale));
        put("platform", "android");
    }};

    @GET("/latest_question")
    Call<CBaseRetrofit> latestInterview(@HeaderMap Map<String, String> parameters);

    @POST("/vote")
    Call<CBaseRetrofit> vote(
            @HeaderMap Map<String, String> parameters,
            @QueryMap Map<String, String> options);
}
