/*
 * Hosts the schedule screen and exposes its choose sheet through static forwarders. These reach
 * the live instance via mInstance and then the UIChooseSheet from the layout. Show, state query
 * and close each do nothing, or return false, when the activity or the sheet is absent. Back
 * presses go to the FNavigationProvider fragment first.
 */
package com.mibetro.schedule.views.activities.temp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CSheetItem;
import com.mibetro.schedule.views.ui.widgets.UIChooseSheet;
import com.mibetro.schedule.views.ui.widgets.UIOverlayLayout;
import com.support.fragments.FNavigationProvider;

public class ActivitySchedule extends FragmentActivity {
    private static ActivitySchedule mInstance;

    private FNavigationProvider fragment;
    private UIOverlayLayout mOverlayLayout = null;
    private UIChooseSheet mChooseSheet = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate. Static calls made during that call find the sheet fields
        // still null and return without effect.
        mInstance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        fragment = (FNavigationProvider) getSupportFragmentManager().findFragmentById(R.id.tabsMediator);
        mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);
        mChooseSheet = (UIChooseSheet) findViewById(R.id.chooseSheetLayout);
    }

    @Override
    protected void onDestroy() {
        // Clears only its own reference, so destroying an older instance after a newer one exists
        // keeps the newer one reachable.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A missing fragment, or a true result from the fragment, lets the default back behavior
        // run; false keeps the screen open.
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void chooseSheetAction(String name, CSheetItem[] items, UIChooseSheet.OnItemSelectedListener listener) {
        if (mChooseSheet != null) {
            // The overlay layout is passed along with the title, items and listener.
            mChooseSheet.show(mOverlayLayout, name, items, listener);
        }
    }

    public static final void ChooseSheet(String name, CSheetItem[] items, UIChooseSheet.OnItemSelectedListener listener) {
        if (mInstance != null) {
            mInstance.chooseSheetAction(name, items, listener);
        }
    }

    public boolean checkState() {
        if (mChooseSheet != null) {
            return mChooseSheet.state();
        }

        return false;
    }

    /**
     * Returns false both when no activity is live and when the sheet view is missing.
     */
    public static final boolean onStateSheetAction() {
        if (mInstance != null) {
            return mInstance.checkState();
        }

        return false;
    }

    public void closeSheet() {
        if (mChooseSheet != null) {
            mChooseSheet.close();
        }
    }

    public static final void closeSheetAction() {
        if (mInstance != null) {
            mInstance.closeSheet();
        }
    }
}
