/*
 * Retrofit service for syncing: update and commit both POST the same SyncBaseRequest body to
 * separate endpoints and return a SyncBaseResponse.
 */
package com.mibetro.schedule.rest.service;

import com.mibetro.schedule.rest.model.sync.SyncBaseRequest;
import com.mibetro.schedule.rest.model.sync.SyncBaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Sync {

    @POST("/api/sync/update")
    Call<SyncBaseResponse> update(@Body SyncBaseRequest user);

    @POST("/api/sync/commit")
    Call<SyncBaseResponse> commit(@Body SyncBaseRequest user);


}
