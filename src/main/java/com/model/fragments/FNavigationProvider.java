/*
 * Concrete stack root whose view is a full-size white FrameLayout. It hands dialog views to an
 * IDialogProvider set by the host; with none set, dialog requests are ignored.
 */
package com.model.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FNavigationProvider extends CRootFragment {

    private IDialogProvider mDialogProvider = null;

    public FNavigationProvider() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this layout is used to data holder
        FrameLayout mContainer = new FrameLayout(getActivity());
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mContainer.setBackgroundColor(Color.WHITE);
        return mContainer;
    }

    /**
     * Each call replaces the previous provider, and null stops forwarding.
     */
    public void setDialogProviderListener(IDialogProvider dialogProviderListener) {
        mDialogProvider = dialogProviderListener;
    }

    @Override
    public void provideDialog(View dialog) {
        if (mDialogProvider != null) {
            mDialogProvider.provideDialog(dialog);
        }
    }

    @Override
    public void excludeDialog(View dialog) {
        if (mDialogProvider != null) {
            mDialogProvider.excludeDialog(dialog);
        }
    }
}
