/*
 * Supplies FBaseMediator with the main screen's tab items, the container view to place them in and
 * a factory that maps each item to its tab fragment.
 */
package com.mibetro.tabs.activity_main;

import android.support.v4.app.Fragment;

import com.mibetro.schedule.R;
import com.mibetro.tabs.common.BaseMediatorItemsActivity;
import com.mibetro.tabs.common.FBaseMediator;
import com.mibetro.tabs.common.MainActivityMediatorItems;

import java.util.List;

/**
 * The class implementation {@link Fragment} wrapper for show
 * five fragment
 */
public class FMainActivityMediator extends FBaseMediator<MainActivityMediatorItems> {
    @Override
    protected List<BaseMediatorItemsActivity<MainActivityMediatorItems>> getMediatorItems() {
        // The item list comes from MainActivityMediatorItems, the same type that getFragmentOf
        // switches on.
        return MainActivityMediatorItems.getAllItems();
    }

    @Override
    protected Fragment getFragmentOf(MainActivityMediatorItems tag) {
        // Each call builds a fresh fragment: HOMEWORK, NOTES, BOOKS and GRADES get their own
        // mediators, any other non-null item gets FDiaryTabMediator, and a null item gives null.
        Fragment result;
        if (tag != null) {
            switch (tag) {
                case HOMEWORK:
                    result = new FHomeworkTabMediator();
                    break;
                case NOTES:
                    result = new FNotesTabMediator();
                    break;
                case BOOKS:
                    result = new FBooksTabMediator();
                    break;
                case GRADES:
                    result = new FMarkTabMediator();
                    break;
                default:
                    result = new FDiaryTabMediator();
                    break;
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.tabsMediator;
    }
}
