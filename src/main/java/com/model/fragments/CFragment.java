/*
 * Base for fragments pushed onto a CRootFragment stack. The root fills in _rootFragment and the
 * type when it adds the fragment. After that, push, pop, dialog and menu calls are forwarded to
 * the root; before that they do nothing. A listener set from outside is told after this fragment
 * pops itself.
 */
package com.model.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class CFragment extends Fragment implements IFragment, CRootFragment.INotifyDataSetChangedListener {

    /**
     * NONE until a root pushes the fragment, then PUSH, and reset to NONE when the root removes
     * it.
     */
    private EFragmentType _fragmentType = EFragmentType.NONE;
    private IRootFragment _rootFragment = null;
    private CRootFragment.INotifyDataSetChangedListener mNotifyDataSetChangedListener = null;

    public void setNotifyDataSetChangedListener(CRootFragment.INotifyDataSetChangedListener listener) {
        mNotifyDataSetChangedListener = listener;
    }

    @Override
    public EFragmentType getFragmentType() {
        return _fragmentType;
    }

    public IRootFragment getRootFragment() {
        return _rootFragment;
    }

    @Override
    public boolean hasFragments() {
        return false;
    }

    /**
     * A null listener leaves the transaction's animations untouched.
     */
    public void popFragment() {
        popFragment(null);
    }

    public void pushFragment(CFragment fragment) {
        pushFragment(fragment, null);
    }

    public void popFragment(CRootFragment.ICustomAnimationListener listener) {
        if (_rootFragment != null) {
            _rootFragment.popFragment(this, listener);
            // Runs only when a root exists, right after the pop has been requested from it.
            notifyDataSetChanged();
        }
    }

    public void pushFragment(CFragment fragment, CRootFragment.ICustomAnimationListener listener) {
        if (_rootFragment != null) {
            _rootFragment.pushFragment(fragment, listener);
        }
    }

    protected void setFragmentType(EFragmentType fType) {
        _fragmentType = fType;
    }

    protected void setRootFragment(IRootFragment rootFragment) {
        _rootFragment = rootFragment;
    }

    @Override
    public String getFragmentTag() {
        // The class name serves as the tag, so two instances of one class share a tag, and the
        // root treats the second as already on the stack.
        return getClass().getName();
    }

    public void showDialog(View dialog) {

    }

    @Override
    public void notifyDataSetChanged() {
        if(mNotifyDataSetChangedListener != null)
            mNotifyDataSetChangedListener.notifyDataSetChanged();
    }

    @Override
    public void provideDialog(View dialog) {
        if (_rootFragment != null) {
            _rootFragment.provideDialog(dialog);
        }
    }

    @Override
    public void excludeDialog(View dialog) {
        if (_rootFragment != null) {
            _rootFragment.excludeDialog(dialog);
        }
    }

    @Override
    public void onLeftMenu() {
        if (_rootFragment != null) {
            _rootFragment.onLeftMenu();
        }
    }

    @Override
    public void onRefreshLeftMenu() {
        if (_rootFragment != null) {
            _rootFragment.onRefreshLeftMenu();
        }
    }

    @Override
    public void removeAllFragments() {
        if (_rootFragment != null) {
            _rootFragment.removeAllFragments();
        }
    }
}
