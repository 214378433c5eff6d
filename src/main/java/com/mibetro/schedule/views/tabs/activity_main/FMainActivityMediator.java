/*
 * Supplies FBaseMediator with the main screen's tab list and maps each MainActivityMediatorItems
 * value to a new fragment for that tab.
 */
package com.mibetro.schedule.views.tabs.activity_main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.tabs.common.BaseMediatorItemsActivity;
import com.mibetro.schedule.views.tabs.common.FBaseMediator;
import com.mibetro.schedule.views.tabs.common.MainActivityMediatorItems;

import java.util.List;

public class FMainActivityMediator extends FBaseMediator<MainActivityMediatorItems> {

    @Override
    protected List<BaseMediatorItemsActivity<MainActivityMediatorItems>> getMediatorItems() {
        // The set and order of tabs come entirely from MainActivityMediatorItems.
        return MainActivityMediatorItems.getAllItems();
    }

    @Override
    protected Fragment getFragmentOf(MainActivityMediatorItems targetTabAlias) {
        // A null alias and any value without its own case both fall back to FDiaryTabMediator, so
        // this never returns null. Each call creates a fresh fragment instance.
        if (targetTabAlias != null) {
            switch (targetTabAlias) {
                case HOMEWORK:
                    return new FHomeworkTabMediator();
                case NOTES:
                    return new FNotesTabMediator();
                case BOOKS:
                    return new FBooksTabMediator();
                case GRADES:
                    return new FMarkTabMediator();
                default:
                    return new FDiaryTabMediator();
            }
        }
        return new FDiaryTabMediator();
    }

    @Override
    protected int getFragmentContainerId() {
        // Returned to FBaseMediator as the id of the view that holds the tab fragments.
        return R.id.abc;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only delegates to the Fragment implementation; no result handling is added here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
