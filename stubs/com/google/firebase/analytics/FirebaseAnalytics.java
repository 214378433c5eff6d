// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which can't be had
// here. Only the members the app calls; nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setMinimumSessionDuration(long milliseconds) {
    }
}
