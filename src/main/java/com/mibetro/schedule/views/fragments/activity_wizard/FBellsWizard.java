/*
 * Reuses the bells settings screen. When the fragment is opened with ARG_IS_WIZARD true, it also
 * shows a description block and a title. Closing pops this fragment with the pop animation.
 */
package com.mibetro.schedule.views.fragments.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.settings.FBells;

public class FBellsWizard extends FBells {

    private boolean isWizard = false;

    //UI
    private LinearLayout linearLayout;
    private TextView mTxtBellsTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // If the arguments bundle is missing or empty, isWizard stays false and the extra
            // views stay hidden.
            isWizard = bundle.getBoolean("ARG_IS_WIZARD", false);
        }
        linearLayout = root.findViewById(R.id.descriptionLayout);
        mTxtBellsTitle = root.findViewById(R.id.txtBellsTitle);
        setUp();
        return root;
    }

    private void setUp() {
        // GONE is used rather than INVISIBLE, so the hidden views take no space in the layout.
        linearLayout.setVisibility(isWizard ? View.VISIBLE : View.GONE);
        mTxtBellsTitle.setVisibility(isWizard ? View.VISIBLE : View.GONE);
    }


    @Override
    public void close() {
        popFragment(POP_FRAGMENT_ANIM);
    }
}
