/*
 * Inflates the books tab layout, takes the FNavigationProvider child fragment from it and pushes a
 * new FBooks onto it. Back presses then go to that provider.
 */
package com.mibetro.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.windows.activity_main.books.FBooks;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

/**
 * The class implementation {@link Fragment} for show {@link FBooks}
 */
public class FBooksTabMediator extends Fragment implements ICommonFragmentBaseAction {
    private FNavigationProvider mProvider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.ftab_book, container, false);
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.bookMediator);

        // Pushed on each view creation, whether or not savedInstanceState is set.
        mProvider.pushFragment(new FBooks());
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Needs onCreateView to have run first, since mProvider is null until then.
        return mProvider.onBackPressed();
    }
}
