/*
 * Inflates the marks tab layout, finds its FNavigationProvider child fragment and pushes a new
 * FMark onto it. Hide and show changes and back presses are both passed on to that provider.
 */
package com.mibetro.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.windows.activity_main.mark.FMark;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

/**
 * The class implementation {@link Fragment} for show {@link FMark}
 */
public class FMarkTabMediator extends Fragment implements ICommonFragmentBaseAction {
    private FNavigationProvider mProvider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.ftab_mark, container, false);
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.markMediator);

        // Pushed on each view creation, regardless of savedInstanceState.
        mProvider.pushFragment(new FMark());
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Guards against a hide or show arriving before onCreateView has set mProvider; the
        // provider hears of it before the base class does.
        if (mProvider != null) {
            mProvider.onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onBackPressed() {
        // Assumes onCreateView has already assigned mProvider.
        return mProvider.onBackPressed();
    }
}
