/*
 * Displays the bells screen, whose content sits in an FNavigationProvider fragment that gets the
 * first say on back presses.
 */
package com.mibetro.schedule.views.activities.temp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.R;
import com.support.fragments.FNavigationProvider;

public class ActivityBells extends FragmentActivity {
    private FNavigationProvider fragment;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bells);

        // May be null if the layout has no fragment with this id; onBackPressed allows for that.
        fragment = (FNavigationProvider) getSupportFragmentManager().findFragmentById(R.id.tabsMediator);
    }

    @Override
    public void onBackPressed() {
        // A missing fragment, or a true result from the fragment, lets the default back behavior
        // run; false keeps the activity open.
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
