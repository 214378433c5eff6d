/*
 * Keeps a stack of fragment tags, top last, and drives the activity's support FragmentManager so
 * that only the top fragment is shown. Pushing hides the current top and adds the new fragment to
 * this root's container; popping detaches the fragment and shows the one beneath. Fragment
 * transactions are applied later, so the tag list is the record of order, and entries whose
 * fragment the manager no longer finds are dropped as they are met. Menu calls go to the host
 * activity when it implements IFragmentControll.
 */
package com.model.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class CRootFragment extends Fragment implements IRootFragment {

    /**
     * Tags in push order. They are unique ignoring case, because addFragment refuses a tag already
     * present.
     */
    private final List<String> _fragments;

    public CRootFragment() {
        _fragments = new ArrayList<String>();
    }

    public void pushFragment(CFragment fragment) {
        pushFragment(fragment, null);
    }

    @Override
    public void pushFragment(CFragment fragment, ICustomAnimationListener listener) {
        addFragment(fragment, EFragmentType.PUSH, listener);
    }

    @Override
    public void popFragment(CFragment fragment, ICustomAnimationListener listener) {
        removeFragment(fragment, listener);
    }

    private boolean addFragment(CFragment fragment, EFragmentType type, final ICustomAnimationListener listener) {
        boolean rv = false;

        // Nothing happens, and false is returned, when the tag is already on the stack or this
        // root is not attached to an activity.
        if (!existFragment(fragment) && getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = null;
            if (fm != null)
                ft = fm.beginTransaction();
            if (ft != null && fragment != null) {
                // The listener can set animations on the transaction before any hide or add is
                // recorded.
                if (listener != null)
                    listener.overrideAnimation(ft);

                // Hide the fragment currently on top
                if (hasFragments()) {
                    int count = _fragments.size();
                    CFragment oldFragment = (CFragment) fm
                            .findFragmentByTag(_fragments.get(count - 1));
                    if (oldFragment != null) {
                        ft.hide(oldFragment);
                    } else {
                        // A stale top tag is dropped without hiding anything; only that one entry
                        // is checked.
                        _fragments.remove(count - 1);
                    }
                }

                // Assign the Root Fragment to the pushed Fragment
                fragment.setRootFragment(this);
                fragment.setFragmentType(type);

                // getId() is the id this root was added with, so pushed fragments go into the same
                // container. The tag is recorded at once, although commit() applies the
                // transaction later.
                ft.add(getId(), fragment, fragment.getFragmentTag());
                ft.commit();
                _fragments.add(fragment.getFragmentTag());
                rv = true;
            }
        }

        return rv;
    }

    private boolean removeFragment(CFragment fragment, final ICustomAnimationListener listener) {
        boolean rv = false;

        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = null;
            if (fm != null)
                ft = fm.beginTransaction();
            if (ft != null && fragment != null) {
                if (listener != null)
                    listener.overrideAnimation(ft);

                // A fragment that reports children of its own is asked to pop instead of being
                // detached here.
                if (fragment.hasFragments()) {
                    fragment.popFragment();
                } else {
                    int fragmentIndex = getFragmentIndexByTag(fragment.getFragmentTag());
                    if (fragmentIndex >= 0) {
                        // rimuovo il fragment dalla lista
                        _fragments.remove(fragmentIndex);
                        // ricupero previous fragment e riattivo se presente
                        int index = _fragments.size() - 1;
                        if (index >= 0) {
                            CFragment oldFragment = (CFragment) fm.findFragmentByTag(_fragments.get(index));

                            if (oldFragment != null) {
                                ft.show(oldFragment);
                            } else {
                                _fragments.remove(index);
                            }
                        }
                    }

                    // Detach runs even when the tag was not in the list; a detached fragment stays
                    // known to the manager, with its view torn down.
                    fragment.setFragmentType(EFragmentType.NONE);
                    ft.detach(fragment);
                    ft.commit();
                }

                // True whenever a transaction could be built, whether or not the tag was found.
                rv = true;
            }
        }
        return rv;
    }

    /**
     * Returns the index of the first tag that matches ignoring case, or -1 when none matches or
     * the list is empty.
     */
    private int getFragmentIndexByTag(String fragmentTag) {
        if (hasFragments()) {
            for (int i = 0; i < _fragments.size(); i++) {
                String tag = _fragments.get(i);
                if (tag != null && tag.equalsIgnoreCase(fragmentTag)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public boolean hasFragments() {
        return _fragments != null && !_fragments.isEmpty();
    }

    @Override
    public IRootFragment getRootFragment() {
        return this;
    }

    @Override
    public EFragmentType getFragmentType() {
        return EFragmentType.ROOT;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    public boolean existFragment(CFragment item) {
        boolean rv = false; // Assume no match found
        if (_fragments != null && !_fragments.isEmpty()) {
            String fragmentName = item.getFragmentTag(); // Cache the search value
            for (String name : _fragments) {
                if (name.equalsIgnoreCase(fragmentName)) // Check for case-insensitive match
                {
                    rv = true; // Found: stop searching
                    break;
                }
            }
        }
        return rv;
    }

    @Override
    public void onLeftMenu() {
        // Forwarded only when the host activity implements IFragmentControll; otherwise ignored.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IFragmentControll) {
            ((IFragmentControll) activity).onLeftMenu();
        }
    }

    @Override
    public void onRefreshLeftMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IFragmentControll) {
            ((IFragmentControll) activity).onRefreshLeftMenu();
        }
    }

    @Override
    public void removeAllFragments() {
        // Needs an attached activity. Works down from the top: a tag with no fragment behind it is
        // simply dropped, and a childless fragment is removed, so each such pass removes one
        // entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        while (hasFragments()) {
            CFragment fragment = (CFragment) fm.findFragmentByTag(_fragments.get(_fragments.size() - 1));
            if (fragment == null) {
                _fragments.remove(_fragments.size() - 1);
            } else {
                removeFragment(fragment, null);
            }
        }
    }

    /**
     * Lets a caller set custom animations on the transaction before it is committed.
     */
    public interface ICustomAnimationListener {
        void overrideAnimation(FragmentTransaction ft);
    }

    /**
     * Callback that CFragment invokes after popping itself.
     */
    public interface INotifyDataSetChangedListener {
        void notifyDataSetChanged();
    }

}
