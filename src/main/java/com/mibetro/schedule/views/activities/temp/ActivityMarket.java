package com.mibetro.schedule.views.activities.temp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.R;

/**
 * Market screen. It only inflates its layout.
 */
public class ActivityMarket extends FragmentActivity {
    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
    }
}
