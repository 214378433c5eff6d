/*
 * Hosts the wizard by inflating the shared mediator layout and pushing FStartWizard as its first
 * screen. Once the base class has removed all fragments, the listener given to setListener (if
 * any) is told through onRemove.
 */
package com.mibetro.schedule.views.fragments.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.fragments.CRootFragment;
import com.mibetro.schedule.R;

public class FWizard extends CRootFragment {
    private IRemoveFragment mListener = null;

    public interface IRemoveFragment {
        void onRemove();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mediator, container, false);
        pushFragment(new FStartWizard());

        return v;
    }

    @Override
    public void provideDialog(View dialog) {
    }

    @Override
    public void excludeDialog(View dialog) {
    }

    public void setListener(final IRemoveFragment l) {
        mListener = l;
    }

    @Override
    public void removeAllFragments() {
        super.removeAllFragments();

        // With no listener set, the fragments are still removed, but nobody is notified.
        if (mListener != null) {
            mListener.onRemove();
        }
    }
}
