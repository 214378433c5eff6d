/*
 * Builds one shared Retrofit adapter on an OkHttp client and hands out service proxies for the
 * Poll, Sync and User interfaces. Every request passes through an interceptor that adds platform,
 * locale and device-id headers. Each proxy is created on its first getter call and then cached.
 * release() drops the adapter and the cached proxies, and the next getter call runs init() again
 * to rebuild them.
 */
package com.mibetro.schedule.rest;

import android.content.Context;
import android.provider.Settings;

import com.mibetro.schedule.R;
import com.mibetro.schedule.rest.service.Poll;
import com.mibetro.schedule.rest.service.Sync;
import com.mibetro.schedule.rest.service.User;
import com.support.CApp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

//------------------------------------------------------------------------------------------------

    private static final String BASE_URL = "https://api.example";

//------------------------------------------------------------------------------------------------

    private static RestClient instance;

    /**
     * Set in init() and made null only by release(). The getters check it and call init() to
     * rebuild it.
     */
    private Retrofit restAdapter = null;

    /**
     * Each proxy is created from restAdapter on first use, and release() resets it to null.
     */
    private Poll apiPoll = null;
    private Sync apiSync = null;
    private User apiUser = null;

//------------------------------------------------------------------------------------------------
//  Create ---------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------

    public static final synchronized RestClient getInstance() {
        // Because the method is synchronized, simultaneous first calls still produce a single
        // instance.
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public RestClient() {
        this.init();
    }

//------------------------------------------------------------------------------------------------
//  Initialisation --------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------

    private void init() {
        // The interceptor below keeps this context and reads the resources and ANDROID_ID on every
        // request, not once at setup.
        final Context context = CApp.getInstance().getApplicationContext();

        /************* Header ***********/
        final Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();
                // These three headers are added to every call made through the adapter, whichever
                // service interface issues it.
                requestBuilder.addHeader("platform", "android");
                requestBuilder.addHeader("local", context.getResources().getString(R.string.locale));
                requestBuilder.addHeader("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

                // Re-applies the original method and body, so the rebuilt request differs from the
                // original only in the added headers.
                requestBuilder.method(original.method(), original.body());
                return chain.proceed(requestBuilder.build());
            }
        };

        /********* Okhttp 3 client **********/
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(interceptor); // add chain header values.
        // Read and connect timeouts are 30 seconds each; the write timeout keeps OkHttp's default.
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);

        /********* Retrofit 2 adapter **********/
        restAdapter = new Retrofit.Builder()
                        .baseUrl(System.getProperty("schedule.api.url", BASE_URL))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(builder.build())
                        .build();

    }

//------------------------------------------------------------------------------------------------
//  Services --------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------

    public Poll getPollApi() {
        if (apiPoll == null) {
            // restAdapter is null only after release(). In that case init() builds a new OkHttp
            // client and adapter before the proxy is created.
            if (restAdapter == null) {
                init();
            }
            apiPoll = restAdapter.create(Poll.class);
        }
        return apiPoll;
    }

    public Sync getSyncApi() {
        if (apiSync == null) {
            if (restAdapter == null) {
                init();
            }
            apiSync = restAdapter.create(Sync.class);
        }
        return apiSync;
    }

    public User getUserApi() {
        if (apiUser == null) {
            if (restAdapter == null) {
                init();
            }
            apiUser = restAdapter.create(User.class);
        }
        return apiUser;
    }

    /**
     * Release memory
     */
    public void release() {
        // Only the cached objects are cleared; the singleton instance stays, so later getter calls
        // rebuild lazily.
        restAdapter = null;
        apiPoll = null;
        apiSync = null;
        apiUser = null;
    }
}
