/*
 * Supplies the secondary screen's tab mediator with its item list, the container view that hosts
 * tab fragments, and a factory that builds a new fragment for an item. The base mediator reuses
 * any fragment already stored under an item's tag and calls the factory only when none is found.
 */
package com.mibetro.tabs.activity_secondary;

import android.support.v4.app.Fragment;

import com.mibetro.schedule.R;
import com.mibetro.tabs.common.BaseMediatorItemsActivity;
import com.mibetro.tabs.common.FBaseMediator;
import com.mibetro.tabs.common.SecondaryActivityMediatorItems;

import java.util.List;

public class FSecondaryActivityMediator extends FBaseMediator<SecondaryActivityMediatorItems> {
    @Override
    protected List<BaseMediatorItemsActivity<SecondaryActivityMediatorItems>> getMediatorItems() {
        return SecondaryActivityMediatorItems.getAllItems();
    }

    @Override
    protected Fragment getFragmentOf(SecondaryActivityMediatorItems tag) {
        // Maps an item to a fresh fragment instance. DIARY, RATE and FEEDBACK have no case, so
        // they fall through to null, as does a null tag.
        if (tag != null) {
            switch (tag) {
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

            }
        }
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        // Layout id of the view that the base class adds these fragments into.
        return R.id.tabsSecondaryMediator;
    }
}
