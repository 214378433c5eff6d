package com.mibetro.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.model.fragments.FNavigationProvider;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.mark.FMark;

/**
 * This class is used with MARK TAB to provide
 * user ability to navigate by MARK activity
 */

public class FMarkTabMediator extends Fragment {
    /**
     * Fragment which provide navigation between different view inside <b>MARK activity</b>
     */
    FNavigationProvider mProvider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ftab_mark, container, false);

        // The navigation provider is the fragment declared in ftab_mark, found through the child
        // fragment manager. FMark is pushed as its first screen each time the view is created.
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.markMediator);
        mProvider.pushFragment(new FMark());

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Child fragments do not get onHiddenChanged when their parent is hidden, so it is
        // forwarded. The null check covers calls made before the view exists.
        if (mProvider != null) {
            mProvider.onHiddenChanged(hidden);
        }

        super.onHiddenChanged(hidden);
    }
}
