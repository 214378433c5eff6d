package com.mibetro.schedule.rest.model.user;

/**
 * Body of the user API replies. The app reads only the HTTP status, so no field is kept.
 */
public class UserResponse {
}
