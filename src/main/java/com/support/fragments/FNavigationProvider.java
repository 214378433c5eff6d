/*
 * Root container whose view is a full-size white frame that holds the stacked children. Dialog
 * views handed up by children go to an IDialogProvider set by the caller, and are dropped while
 * none is set.
 */
package com.support.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mibetro.schedule.R;

public class FNavigationProvider extends CRootFragment {
    private IDialogProvider mDialogProvider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Children are added under this root's fragment id, so the frame's id must equal that id
        // for the child manager to find the frame.
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setId(R.id.f_container_id);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setBackgroundColor(Color.WHITE);
        return frame;
    }

    public void setDialogProviderListener(IDialogProvider provider) {
        mDialogProvider = provider;
    }

    @Override
    public void provideDialog(View dialogRoot) {
        if (mDialogProvider != null) {
            mDialogProvider.provideDialog(dialogRoot);
        }
    }

    @Override
    public void excludeDialog(View dialogRoot) {
        if (mDialogProvider != null) {
            mDialogProvider.excludeDialog(dialogRoot);
        }
    }
}
