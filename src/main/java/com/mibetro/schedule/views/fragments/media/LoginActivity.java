package com.mibetro.schedule.views.fragments.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the VK sign-in screen (VK's OAuth page, from the VK Kate API), which is not rebuilt
 * here: no VK account or app id can be had. It signs nobody in and never makes up a token: it
 * closes at once with RESULT_CANCELED and without the "token" and "user_id" extras, so
 * FPreviewNote keeps no session and posts nothing.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
