/*
 * Supplies FBaseMediator with the secondary screen's tabs and maps each
 * SecondaryActivityMediatorItems value to a new fragment hosting that tab.
 */
package com.mibetro.schedule.views.tabs.activity_secondary;

import android.support.v4.app.Fragment;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.tabs.common.BaseMediatorItemsActivity;
import com.mibetro.schedule.views.tabs.common.FBaseMediator;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;

import java.util.List;

public class FSecondaryActivityMediator extends FBaseMediator<SecondaryActivityMediatorItems> {

    @Override
    protected List<BaseMediatorItemsActivity<SecondaryActivityMediatorItems>> getMediatorItems() {
        // The available tabs and their order come from SecondaryActivityMediatorItems.
        return SecondaryActivityMediatorItems.getAllItems();
    }

    @Override
    protected Fragment getFragmentOf(SecondaryActivityMediatorItems targetTabAlias) {
        // Unlike the main mediator, a null alias or a value with no case here yields null rather
        // than a default fragment. Every listed value gets a fresh instance on each call.
        if (targetTabAlias != null) {
            switch (targetTabAlias) {
                case SUBJECTS:
                    return new FSubjectTabMediator();
                case CONTACTS:
                    return new FContactsTabMediator();
                case STORE:
                    return new FStoreTabMediator();
                case SCHEDULE:
                    return new FScheduleTabMediator();
                case BELLS:
                    return new FBellTabMediator();
                case PROFILE:
                    return new FProfileTabMediator();
                case SETTINGS:
                    return new FSettingsTabMediator();
                case ABOUT:
                    return new FAboutTabMediator();
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        // Returned to FBaseMediator as the id of the view that holds the secondary tab fragments.
        return R.id.tabsSecondaryMediator;
    }
}
