/*
 * Shows the bell template list under a navigation bar. A tap on the navigation bar finishes the
 * host activity. A tap on a template pushes FChangeTemplate with that template's key id under
 * "ARG_BELL_TEMPLATE_ID" and registers this fragment as its change listener. When the template is
 * changed, notifyDataSetChanged reloads the list adapter and then passes the notification on.
 */
package com.mibetro.schedule.views.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.views.fragments.common.FChangeTemplate;
import com.mibetro.schedule.views.fragments.settings.ui.UIBellsView;
import com.mibetro.schedule.views.ui.UINavigation;

public class FBells extends CBaseFragment {

    private UIBellsView bellsView;

    private UINavigation mNavigation = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fbells, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        bellsView = (UIBellsView) view.findViewById(R.id.bellsView);
        // setUp attaches listeners to both views, so it must run after findViewById has filled
        // them in.
        setUp();
        return view;
    }

    private void setUp() {

        this.mNavigation.setNavigationListener(new UINavigation.INavigationListener(){
            @Override
            public void onItemClick(UINavigation navigation, View item) {
                close();
            }
        });

        this.bellsView.setOnBellTemplateClickListener(new UIBellsView.OnBellTemplateClickListener() {
            @Override
            public void OnBellTemplateClick(CBellTemplate bellTemplate)
            {
                FChangeTemplate fChangeTemplate = new FChangeTemplate();
                Bundle fChangeTemplateArgs = new Bundle();
                fChangeTemplateArgs.putString("ARG_BELL_TEMPLATE_ID", bellTemplate.getKeyId());
                fChangeTemplate.setArguments(fChangeTemplateArgs);
                // Registering FBells.this means the edit screen's change notification reaches
                // notifyDataSetChanged below, which refreshes the list.
                fChangeTemplate.setNotifyDataSetChangedListener(FBells.this);
                pushFragment(fChangeTemplate, CBaseFragment.PUSH_FRAGMENT_ANIM);
            }
        });

    }

    @Override
    public void notifyDataSetChanged()
    {
        // The adapter is refreshed before the notification goes up to the base class, so any
        // listener of this fragment sees the updated list.
        this.bellsView.refreshAdapter();
        super.notifyDataSetChanged();
    }

    public void close() {
        getActivity().finish();
    }
}
