/*
 * Hosts a set of tab fragments in one container and switches between them in a single transaction,
 * hiding every other tagged fragment and then showing or adding the chosen one. Subclasses supply
 * the item list, the container id and a factory for new fragments. Each item's name doubles as its
 * fragment manager tag, which is how existing fragments are found again. The last item passed to
 * provideFragment is remembered so back presses can be forwarded to that fragment.
 */
package com.mibetro.tabs.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.support.fragments.ICommonFragmentBaseAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FBaseMediator<T> extends Fragment {
    protected abstract List<BaseMediatorItemsActivity<T>> getMediatorItems();
    protected abstract Fragment getFragmentOf(T tag);
    protected abstract int getFragmentContainerId();

    /**
     * Set in provideFragment. While it is still null, onBackPressed returns false.
     */
    private BaseMediatorItemsActivity<T> currentVisibleFragmentTag = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mediator, container, false);
    }

    /**
     * Requires the fragment to be attached, since getActivity() is dereferenced directly. A null
     * tag does nothing.
     */
    public void provideFragment(BaseMediatorItemsActivity<T> tag, Bundle args) {
        if (tag != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = getAllFragments(fragmentManager).get(tag);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null) {
                    currentVisibleFragmentTag = tag;
                    hideAllFragmentExceptOne(fragmentManager, fragmentTransaction, tag);
                    showFragment(fragment, tag, fragmentTransaction);
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved, but that change is not kept in the saved state.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Maps each item to the fragment already added under its tag. Items with no such fragment are
     * absent, so get returns null and showFragment adds a new one.
     */
    private Map<BaseMediatorItemsActivity<T>,Fragment> getAllFragments(FragmentManager fm) {
        Map<BaseMediatorItemsActivity<T>, Fragment> map = new HashMap<>();
        if (fm != null) {
            for (BaseMediatorItemsActivity<T> key : getMediatorItems()) {
                Fragment fragment = fm.findFragmentByTag(key.getItemName());
                if (fragment != null) {
                    map.put(key, fragment);
                }
            }
        }
        return map;
    }

    private void showFragment(Fragment fragment, BaseMediatorItemsActivity<T> tag, FragmentTransaction ft) {
        if (fragment == null) {
            // getFragmentOf is consulted only here, so a tab's fragment is built the first time
            // that tab is chosen.
            ft.add(getFragmentContainerId(), getFragmentOf(tag.getItem()), tag.getItemName());
        } else {
            ft.show(fragment);
        }
    }

    private void hideAllFragmentExceptOne(FragmentManager fm, FragmentTransaction ft, BaseMediatorItemsActivity<T> excludeFragmentTag) {
        if (fm != null && ft != null && excludeFragmentTag != null) {
            for (BaseMediatorItemsActivity<T> key : getMediatorItems()) {
                Fragment fragment = fm.findFragmentByTag(key.getItemName());
                // Items are compared by reference, which for enum constants is identity. The
                // target is skipped so it is not hidden and shown in the same transaction.
                if (fragment != null && key.getItem() != excludeFragmentTag.getItem()) {
                    ft.hide(fragment);
                }
            }
        }
    }

    /**
     * Returns true only when the visible fragment implements ICommonFragmentBaseAction and its own
     * onBackPressed reports true; otherwise returns false.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (currentVisibleFragmentTag != null && fragmentManager != null) {
            Fragment currentVisibleFragment = fragmentManager.findFragmentByTag(currentVisibleFragmentTag.getItemName());
            if (currentVisibleFragment != null && currentVisibleFragment instanceof ICommonFragmentBaseAction) {
                return ((ICommonFragmentBaseAction)currentVisibleFragment).onBackPressed();
            }
        }
        return false;
    }
}
