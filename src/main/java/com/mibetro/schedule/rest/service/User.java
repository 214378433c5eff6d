/*
 * Retrofit service for account requests: login, register and resetPassword POST a UserAuth body,
 * while clearData posts with no body at all; every call returns a UserResponse.
 */
package com.mibetro.schedule.rest.service;

import com.mibetro.schedule.rest.model.user.UserAuth;
import com.mibetro.schedule.rest.model.user.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface User {
    @POST("/api/user/login")
    Call<UserResponse> login(@Body UserAuth user);

    @POST("/api/user/register")
    Call<UserResponse> register(@Body UserAuth user);

    @POST("/api/user/clear_data")
    Call<UserResponse> clearData();

    @POST("/api/user/resetPassword")
    Call<UserResponse> resetPassword(@Body UserAuth user);

}
