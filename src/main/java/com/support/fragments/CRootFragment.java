/*
 * Keeps a container fragment's stack of children as a list of tags that mirrors its child
 * FragmentManager. Pushing hides the current top and adds the new child. Popping removes a child
 * and shows the one beneath it. On both paths, a top tag that the manager cannot find is dropped
 * from the list. A back press goes to the top child, and a child that does not consume it is
 * popped when another lies beneath it. Navigation and refresh calls go on to the activity when it
 * implements IFragmentControll, and children restored by the framework rejoin the stack in
 * onAttachFragment.
 */
package com.support.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mibetro.schedule.asist.fragments.CBaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CRootFragment extends Fragment implements IRootFragment {
    /**
     * CFragment implements this; its notifyDataSetChanged fires after the child asks to be popped.
     */
    public interface INotifyDataSetChangedListener {
        void notifyDataSetChanged();
    }

    /**
     * Called before any hide, show, add or remove is queued, so animations set on the transaction
     * apply to those operations.
     */
    public interface ICustomAnimationListener {
        void overrideAnimation(FragmentTransaction transaction);
    }

    /**
     * Child tags in push order, with the last one on top; tags are class names compared
     * case-insensitively, so at most one child per class name is stacked.
     */
    private final List<String> _fragments = new ArrayList<String>();

    public void pushFragment(CFragment fragment) {
        pushFragment(fragment, null);
    }

    @Override
    public void pushFragment(CFragment fragment, ICustomAnimationListener commitListener) {
        addFragment(fragment, EFragmentType.PUSH, commitListener);
    }

    @Override
    public void popFragment(CFragment fragment, ICustomAnimationListener commitListener) {
        removeFragment(fragment, commitListener);
    }

    /**
     * Returns false and changes nothing when the tag is already stacked or no activity is
     * attached.
     */
    private boolean addFragment(CFragment fragment, EFragmentType fType, ICustomAnimationListener listener) {
        boolean result = false;
        if (!existFragment(fragment) && getActivity() != null) {
            FragmentManager fManager = getChildFragmentManager(); // (Root) fragment 's manager
            FragmentTransaction fTransaction = (fManager != null ? fManager.beginTransaction() : null);
            if (fTransaction != null && fragment != null) {
                if (listener != null) {
                    listener.overrideAnimation(fTransaction);
                }

                if (hasFragments()) {
                    int lastIndex = _fragments.size() - 1;
                    // Flushes earlier commits so a child added by a previous push can be found by
                    // its tag.
                    fManager.executePendingTransactions();
                    final CFragment currentFragment = (CFragment) fManager.findFragmentByTag(_fragments.get(lastIndex));
                    if (currentFragment != null) {
                        fTransaction.hide(currentFragment);
                    } else {
                        // A top tag whose fragment the manager cannot find is dropped; only the
                        // top entry is checked.
                        _fragments.remove(lastIndex);
                    }
                }

                fragment.setRootFragment(this);
                fragment.setFragmentType(fType);
                // Uses this root's own fragment id as the container view id, so the root's view
                // must contain or be a view with that id.
                fTransaction.add(this.getId(), fragment, fragment.getFragmentTag());
                // The commit runs later, but the tag is recorded now, so the list is ahead of the
                // manager until the transaction executes.
                fTransaction.commitAllowingStateLoss();
                _fragments.add(fragment.getFragmentTag());

                result = true;
            }
        }
        return result;
    }

    private boolean removeFragment(CFragment fragment, ICustomAnimationListener listener) {
        boolean result = false;
        if (getActivity() != null) {
            FragmentManager fManager = getChildFragmentManager();
            FragmentTransaction fTransaction = (fManager != null ? fManager.beginTransaction() : null);
            if (fTransaction != null && fragment != null) {
                if (null != listener) {
                    listener.overrideAnimation(fTransaction);
                }

                // A child reporting its own stack gets its popFragment() call instead; this
                // transaction is begun but not committed, and the result is still true.
                if (fragment.hasFragments()) {
                    fragment.popFragment();
                } else {
                    int index = getFragmentIndexByTag(fragment.getFragmentTag());
                    if (index >= 0) {
                        // The popped tag is removed first, so lastIndex then points at the child
                        // beneath it; with stack [A, B], popping B shows A.
                        _fragments.remove(index);
                        int lastIndex = _fragments.size() - 1;

                        if (lastIndex >= 0) {
                            CFragment currentFragment = (CFragment) fManager.findFragmentByTag(_fragments.get(lastIndex));
                            if (currentFragment != null) {
                                fTransaction.show(currentFragment);
                            } else {
                                _fragments.remove(lastIndex);
                            }
                        }
                    }

                    fragment.setFragmentType(EFragmentType.NONE);
                    // Remove takes the fragment out of the manager, so findFragmentByTag no longer
                    // returns it.
                    fTransaction.remove(fragment);
                    fTransaction.commitAllowingStateLoss();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the first case-insensitive match from the bottom of the stack, or -1 when the tag is
     * absent or the stack is empty.
     */
    private int getFragmentIndexByTag(String tag) {
        if (hasFragments()) {
            for (int i = 0; i < _fragments.size(); i++) {
                String fTag = _fragments.get(i);
                if (fTag != null && fTag.equalsIgnoreCase(tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean hasFragments() {
        return _fragments == null || _fragments.isEmpty() ? false : true;
    }

    @Override
    public EFragmentType getFragmentType() {
        return EFragmentType.ROOT;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    /**
     * Pops from the top until the stack is empty, stopping at the first false result (no activity
     * attached, or a top tag with no fragment), because nothing was removed then.
     */
    @Override
    public void removeAllFragments() {
        FragmentManager fManager = getChildFragmentManager();
        while (hasFragments()) {
            String tag = _fragments.get(_fragments.size() - 1);
            CFragment fragment = (CFragment) fManager.findFragmentByTag(tag);
            if (!removeFragment(fragment, null)) {
                break;
            }
        }
    }

    public boolean existFragment(CFragment fragment) {
        boolean exist = false;
        if (_fragments != null && !_fragments.isEmpty()) {
            String tag = fragment.getFragmentTag();
            for (String fragmentTag : _fragments) {
                if (fragmentTag.equalsIgnoreCase(tag)) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Returns false when the stack is empty, no activity is attached, or the top tag has no
     * fragment.
     */
    public boolean backOneStep() {
        boolean bResult = false;
        if (hasFragments() && getActivity() != null) {
            FragmentManager fManager = getChildFragmentManager();
            if (fManager != null) {
                String tag = _fragments.get(_fragments.size() - 1);
                CFragment fragment = (CFragment) fManager.findFragmentByTag(tag);
                bResult = removeFragment(fragment, null);
            }
        }
        return bResult;
    }

    /**
     * Dropped when the activity does not implement IFragmentControll.
     */
    @Override
    public void onNavigationBarAction() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IFragmentControll) {
            ((IFragmentControll) activity).onNavigationBarAction();
        }
    }

    @Override
    public void needToRefresh() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IFragmentControll) {
            ((IFragmentControll) activity).needToRefresh();
        }
    }

    /**
     * Returns true when the press is left to the caller. With a stack of two and a top child that
     * returns true, the top is popped and false is returned; with a stack of one, the child's true
     * is passed through. The top child must be a CBaseFragment for the cast.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;

        int count = _fragments.size();
        if (count >= 1 && getActivity() != null) {
            FragmentManager fManager = getChildFragmentManager();
            CBaseFragment latestFragment = (CBaseFragment) fManager.findFragmentByTag(_fragments.get(count - 1));
            if (latestFragment != null) {
                result = latestFragment.onBackPressed();
                if (result && count > 1) {
                    popFragment(latestFragment, CBaseFragment.POP_FRAGMENT_ANIM);
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // A child restored from saved state comes back without its root and off the stack; a
        // pushed child is already on it.
        if (childFragment instanceof CFragment && !existFragment((CFragment) childFragment)) {
            ((CFragment) childFragment).setRootFragment(this);
            _fragments.add(((CFragment) childFragment).getFragmentTag());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * A root is its own root.
     */
    @Override
    public IRootFragment getRootFragment() {
        return this;
    }
}
