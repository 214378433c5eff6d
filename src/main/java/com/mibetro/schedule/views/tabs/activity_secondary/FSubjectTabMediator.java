package com.mibetro.schedule.views.tabs.activity_secondary;

import android.os.Bundle;

import com.mibetro.schedule.views.fragments.subjects.FSubjects;
import com.support.fragments.FNavigationProvider;

/**
 * Navigation stack starting from FSubjects: at R.id.tabsMediator in ActivityDisciplines's layout, and a tab of
 * FSecondaryActivityMediator.
 */
public class FSubjectTabMediator extends FNavigationProvider {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // Children are added into the view with this fragment's id: a layout <fragment> gives
            // the view that id, a tab added from code (FSecondaryActivityMediator) does not.
            getView().setId(getId());
            pushFragment(new FSubjects());
        }
    }
}
