/*
 * Inflates the diary tab layout, finds the FNavigationProvider child fragment inside it and seeds
 * that provider with FDiary once. Back presses are forwarded to the provider so it can pop its own
 * stack before the tab gives up the event.
 */
package com.mibetro.schedule.views.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.diary.FDiary;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

/**
 * The class implementation {@link Fragment} for show {@link FDiary}
 * */
public class FDiaryTabMediator extends Fragment implements ICommonFragmentBaseAction {
    private FNavigationProvider mProvider = null;
    /**
     * Set after the first onCreateView so that a view rebuilt on the same instance does not push a
     * second FDiary.
     */
    private boolean mDiaryPushed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.ftab_diary, container, false);
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.diaryMediator);

        // FDiary is pushed only the first time; a restored or retained provider keeps its stack.
        if (savedInstanceState == null && !mDiaryPushed) {
            mProvider.pushFragment(new FDiary());
        }
        mDiaryPushed = true;
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Relies on onCreateView having run, since mProvider is only assigned there.
        return mProvider.onBackPressed();
    }
}
