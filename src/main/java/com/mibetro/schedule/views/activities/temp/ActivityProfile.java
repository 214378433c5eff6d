/*
 * Hosts the profile screen. Its static ChooseSheet reaches the live instance through mInstance and
 * shows the layout's UIChooseSheet over its overlay. Unlike the contacts, disciplines and schedule
 * screens, it offers no state query or close forwarding. Back presses go to the
 * FNavigationProvider fragment first.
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

public class ActivityProfile extends FragmentActivity {
    private static ActivityProfile mInstance;

    private FNavigationProvider fragment;
    private UIOverlayLayout mOverlayLayout = null;
    private UIChooseSheet mChooseSheet = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // Set after the layout is inflated, so ChooseSheet reaches this instance only once its
        // sheet views exist.
        mInstance = this;

        fragment = (FNavigationProvider) getSupportFragmentManager().findFragmentById(R.id.tabsMediator);
        mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);
        mChooseSheet = (UIChooseSheet) findViewById(R.id.chooseSheetLayout);
    }

    @Override
    protected void onDestroy() {
        // Clears only its own reference, so a newer instance stays reachable if an older one is
        // destroyed later.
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
            mChooseSheet.show(mOverlayLayout, name, items, listener);
        }
    }

    public static final void ChooseSheet(String name, CSheetItem[] items, UIChooseSheet.OnItemSelectedListener listener) {
        // Does nothing when no profile activity is live, and does nothing if the sheet view is
        // missing.
        if (mInstance != null) {
            mInstance.chooseSheetAction(name, items, listener);
        }
    }
}
