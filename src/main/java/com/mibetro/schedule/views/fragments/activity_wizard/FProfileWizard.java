/*
 * Profile settings screen reused in the wizard. It reads the ARG_IS_WIZARD flag from its arguments
 * and closes by popping itself with the pop animation.
 */
package com.mibetro.schedule.views.fragments.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.views.fragments.settings.FProfile;

public class FProfileWizard extends FProfile {

    private boolean isWizard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // If no arguments or an empty bundle was passed, the flag stays false.
            isWizard = bundle.getBoolean("ARG_IS_WIZARD", false);
        }
        return root;
    }

    @Override
    public void close() {
        popFragment(POP_FRAGMENT_ANIM);
    }
}
