/*
 * Shows the settings layout with a navigation bar, reads an optional ARG_IS_WIZARD flag from its
 * arguments, and on a navigation tap sends notifyDataSetChanged before the navigation action.
 */
package com.mibetro.windows.activity_secondary.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;

public class FSettings extends CBaseFragment {

    private boolean isWizard = false;
    private UINavigation mNavigation;

    public FSettings(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Load arguments
        Bundle b = getArguments();
        // An absent or empty argument bundle leaves isWizard false.
        if(b != null && !b.isEmpty()){
            isWizard = b.getBoolean("ARG_IS_WIZARD", false);
        }
        View v = inflater.inflate(R.layout.fsettings, container, false);
        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // Notifying first lets any registered listener react before the base navigation
                // action runs.
                notifyDataSetChanged();
                onNavigationBarAction();
            }
        });
        return v;
    }
}
