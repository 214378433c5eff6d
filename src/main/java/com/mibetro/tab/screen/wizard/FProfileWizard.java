/*
 * Reuses the FProfile screen inside the wizard. The "wizard" argument decides whether the
 * description text is shown, and close pops this fragment with the pop animation.
 */
package com.mibetro.tab.screen.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.tab.screen.settings.FProfile;

public class FProfileWizard extends FProfile {
    private boolean isWizard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle bundle = getArguments();
        // Missing or empty arguments leave isWizard false, which hides the description.
        if (bundle != null && !bundle.isEmpty()) {
            isWizard = bundle.getBoolean("wizard", false);
        }

        final TextView mTxtDescription = (TextView) view.findViewById(R.id.txtProfileDescription);
        mTxtDescription.setVisibility(!isWizard ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void close() {
        popFragment(POP_FRAGMENT_ANIM);
    }
}
