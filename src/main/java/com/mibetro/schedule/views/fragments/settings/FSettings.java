/*
 * Settings screen with a navigation bar. It reads an optional "ARG_IS_WIZARD" flag from its
 * arguments. A navigation tap or a back press notifies this fragment's listeners and the global
 * CObserver, then finishes the activity. A navigation tap also calls onNavigationBarAction
 * afterwards.
 */
package com.mibetro.schedule.views.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;

public class FSettings extends CBaseFragment
{
    private UINavigation mNavigation = null;

    private boolean isWizard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // A missing or empty bundle leaves isWizard false.
        if (args != null && !args.isEmpty()) {
            isWizard = args.getBoolean("ARG_IS_WIZARD", false);
        }

        View view = inflater.inflate(R.layout.fsettings, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener(){
            @Override
            public void onItemClick(UINavigation navigation, View item) {
                finish();
                onNavigationBarAction();
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        finish();
        // finish runs before super.onBackPressed, and the base class's return value is passed
        // through.
        return super.onBackPressed();
    }

    private void finish() {
        notifyDataSetChanged();
        // Both notifications fire before the activity finishes, so observers update while it still
        // exists.
        CObserver.getInstance().notifyDataSetChanged();
        getActivity().finish();
    }

}
