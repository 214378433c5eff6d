/*
 * Tab fragment that hosts a child FNavigationProvider, seeds it with FBooks as the first screen,
 * and forwards back presses to that provider's stack.
 */
package com.mibetro.schedule.views.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.books.FBooks;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

public class FBooksTabMediator extends Fragment implements ICommonFragmentBaseAction{

    private FNavigationProvider mProvider = null;
    private boolean mRootPushed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View returnView = inflater.inflate(R.layout.ftab_book, container, false);
        // Looked up by the bookMediator id in the child fragment manager after the layout is
        // inflated. The cast requires that id to hold an FNavigationProvider.
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.bookMediator);
        // This runs on every view creation, so FBooks is pushed only when the stack is new.
        if (savedInstanceState == null && !mRootPushed) {
            mProvider.pushFragment(new FBooks());
        }
        // Set even when the push is skipped, so a later onCreateView on this same instance never
        // pushes a second root.
        mRootPushed = true;
        return returnView;
    }

    /**
     * Passes on the provider's answer. mProvider is assigned only in onCreateView, so this needs
     * the view to have been created.
     */
    @Override
    public boolean onBackPressed() {
        return mProvider.onBackPressed();
    }
}
