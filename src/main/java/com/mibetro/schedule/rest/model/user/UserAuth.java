package com.mibetro.schedule.rest.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Credentials sent to the user API. The reset request carries the email only.
 */
public class UserAuth {

    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;

    public UserAuth(String email) {
        this.email = email;
    }

    public UserAuth(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
