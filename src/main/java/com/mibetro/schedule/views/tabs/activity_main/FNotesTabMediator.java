/*
 * Tab fragment whose child FNavigationProvider starts with FNotes; back presses go to that
 * provider's stack.
 */
package com.mibetro.schedule.views.tabs.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.notes.FNotes;
import com.support.fragments.FNavigationProvider;
import com.support.fragments.ICommonFragmentBaseAction;

public class FNotesTabMediator extends Fragment implements ICommonFragmentBaseAction{
    private FNavigationProvider mProvider = null;
    private boolean mRootPushed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View returnView = inflater.inflate(R.layout.ftab_notes, container, false);
        // Found by the notesMediator id among the child fragments once the layout is inflated; the
        // cast requires an FNavigationProvider there.
        mProvider = (FNavigationProvider) getChildFragmentManager().findFragmentById(R.id.notesMediator);
        // The root FNotes is pushed only once; a recreated view keeps the restored stack.
        if (savedInstanceState == null && !mRootPushed) {
            mProvider.pushFragment(new FNotes());
        }
        // Set unconditionally, so a later onCreateView on the same instance skips the push.
        mRootPushed = true;
        return returnView;
    }

    /**
     * Works only after onCreateView has assigned mProvider.
     */
    @Override
    public boolean onBackPressed() {
        return mProvider.onBackPressed();
    }
}
