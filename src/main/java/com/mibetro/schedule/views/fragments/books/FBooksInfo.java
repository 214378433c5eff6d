/*
 * Shows the fbook_info layout as an information screen with nothing else bound to it; any tap
 * reported by its navigation bar pops this fragment with the pop animation.
 */
package com.mibetro.schedule.views.fragments.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.views.ui.UINavigation;

public class FBooksInfo extends CBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fbook_info, container, false);

        UINavigation navigation = (UINavigation) view.findViewById(R.id.navigationBar);
        navigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View item) {
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        return view;
    }
}
