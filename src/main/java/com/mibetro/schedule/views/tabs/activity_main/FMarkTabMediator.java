/*
 * Tab fragment that hosts a child FNavigationProvider seeded with FMark. It forwards back presses
 * and hidden-state changes to that provider.
 */
package com.mibetro.schedule.views.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.mark.FMark;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

public class FMarkTabMediator extends Fragment implements ICommonFragmentBaseAction {

    private FNavigationProvider mProvider = null;
    private boolean mRootPushed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.ftab_mark, container, false);
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.markMediator);
        // The root FMark is pushed only on a fresh start of this instance; a restored or recreated
        // view keeps the existing stack.
        if (savedInstanceState == null && !mRootPushed) mProvider.pushFragment(new FMark());
        // Set whether or not the push ran, so repeated view creation never adds a duplicate root.
        mRootPushed = true;
        return returnView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The null check covers calls made before onCreateView has found the provider. The
        // provider is notified before the superclass.
        if (mProvider != null) mProvider.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onBackPressed() {
        // Assumes onCreateView already set mProvider.
        return mProvider.onBackPressed();
    }
}
