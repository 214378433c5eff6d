package com.mibetro.schedule.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The VK session that FPreviewNote posts with: the access token and the user id, kept in the
 * default SharedPreferences. access_token stays null until a sign-in has returned one.
 */
public class Account {
    public String access_token;
    public long user_id;

    public void save(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("access_token", access_token);
        editor.putLong("user_id", user_id);
        editor.apply();
    }

    public void restore(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        access_token = prefs.getString("access_token", null);
        user_id = prefs.getLong("user_id", 0);
    }
}
