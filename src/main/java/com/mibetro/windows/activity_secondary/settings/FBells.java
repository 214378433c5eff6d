/*
 * Shows the bell templates in a list view and opens an editor for the one the user taps.
 * onCreateView inflates the layout and must find both views before setUp wires their listeners.
 * The editor fragment gets the template key in its arguments and this fragment as its
 * data-set-changed listener, so notifyDataSetChanged can refresh the list once edits are reported.
 */
package com.mibetro.windows.activity_secondary.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.windows.activity_secondary.settings.ui.UIBellsView;
import com.mibetro.windows.common.FChangeTemplate;

public class FBells extends CBaseFragment {

    private UINavigation mNavigation;
    private UIBellsView bellsView;

    public FBells() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fbells, container, false);
        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        bellsView = (UIBellsView)v.findViewById(R.id.bellsView);

        setUp();
        return v;
    }

    private void setUp(){
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                close();
            }
        });
        // Each tap builds a new FChangeTemplate; only the template key travels to it, under
        // ARG_BELL_TEMPLATE_ID.
        bellsView.setOnBellTemplateClickListener(new UIBellsView.OnBellTemplateClickListener() {
            @Override
            public void OnBellTemplateClick(CBellTemplate bellTemplate) {
                FChangeTemplate fChangeTemplate = new FChangeTemplate();
                Bundle _args = new Bundle();
                _args.putString("ARG_BELL_TEMPLATE_ID", bellTemplate.getKeyId());
                fChangeTemplate.setArguments(_args);
                fChangeTemplate.setNotifyDataSetChangedListener(FBells.this);
                pushFragment(fChangeTemplate, CBaseFragment.PUSH_FRAGMENT_ANIM);
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter is refreshed first so the list is current before the base class handles the
        // notification.
        bellsView.refreshAdapter();
        super.notifyDataSetChanged();
    }

    public void close(){
        onNavigationBarAction();
    }
}
