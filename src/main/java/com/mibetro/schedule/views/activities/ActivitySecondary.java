/*
 * Hosts one screen chosen by the ARG_ACTIVITY_ACTION_NAME extra, which is mapped to a
 * SecondaryActivityMediatorItems value and handed to the mediator fragment. Without that extra the
 * activity closes at once with result code 72001, as it does on the navigation-bar and refresh
 * callbacks. The static ChooseSheet lets other code show a selection sheet over this activity's
 * overlay through the most recent instance.
 */
package com.mibetro.schedule.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CSheetItem;
import com.mibetro.schedule.views.tabs.activity_secondary.FSecondaryActivityMediator;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.widgets.UIChooseSheet;
import com.mibetro.schedule.views.ui.widgets.UIOverlayLayout;
import com.support.fragments.IFragmentControll;

public class ActivitySecondary extends FragmentActivity
        implements IFragmentControll {

    /**
     * The last created instance, used by ChooseSheet; cleared when that instance is destroyed.
     */
    private static ActivitySecondary mInstance = null;

    private FSecondaryActivityMediator mediator = null;
    private UIChooseSheet mChooseSheet = null;
    private UIOverlayLayout mOverlayLayout = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        mInstance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        mediator = (FSecondaryActivityMediator) getSupportFragmentManager()
                .findFragmentById(R.id.tabsSecondaryMediator);

        Intent args = getIntent();

        if (args != null && args.hasExtra("ARG_ACTIVITY_ACTION_NAME")) {

            SecondaryActivityMediatorItems actionItem =
                    SecondaryActivityMediatorItems.getItemOf(
                            args.getStringExtra("ARG_ACTIVITY_ACTION_NAME"));
            // An unknown action name gives the mediator no fragment, and the activity stays open.
            if (actionItem != null) {
                mediator.provideFragment(actionItem, null);
            }
        } else {
            // Runs before the views below are looked up; the lookups still happen, because finish
            // does not end onCreate.
            close();
        }

        mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);
        mChooseSheet = (UIChooseSheet) findViewById(R.id.chooseSheetLayout);

    }

    public void chooseSheetAction(String title, CSheetItem[] items, UIChooseSheet.OnItemSelectedListener l) {
        if (mChooseSheet != null) {
            mChooseSheet.show(mOverlayLayout, title, items, l);
        }
    }

    public static final void ChooseSheet(String title, CSheetItem[] items, UIChooseSheet.OnItemSelectedListener l) {
        if (mInstance != null) {
            // Does nothing when no instance exists, for example after the last one was destroyed.
            mInstance.chooseSheetAction(title, items, l);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this is still the stored instance, so destroying an older instance
        // keeps a newer one reachable.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNavigationBarAction() {
        close();
    }

    @Override
    public void needToRefresh() {
        close();
    }

    @Override
    public void onBackPressed() {
        // The default Back runs only when there is no mediator or its onBackPressed returns true.
        if (mediator == null || mediator.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void close() {
        // Every call to close reports result code 72001 to a caller waiting on this activity's
        // result.
        setResult(72001);
        finish();
    }
}
