package com.mibetro.schedule.views.tabs.activity_wizard;

import android.os.Bundle;

import com.mibetro.schedule.views.fragments.activity_wizard.FStartWizard;
import com.support.fragments.FNavigationProvider;

/**
 * The wizard's navigation stack, declared in ActivityWizard's layout at R.id.tabsMediator and
 * starting from FStartWizard.
 */
public class FWizardTabMediator extends FNavigationProvider {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            pushFragment(new FStartWizard());
        }
    }
}
