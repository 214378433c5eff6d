/*
 * Base for child fragments that live on a root container's stack. A root sets each child's root
 * reference and type when it adds the child. Navigation, refresh, dialog and stack calls are
 * passed on to that root, and each one does nothing while no root is set. Popping also notifies an
 * optional data-changed listener. setNavigationHidden shows or hides the layout's navigation bar,
 * with an optional fade.
 */
package com.support.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mibetro.schedule.R;

public abstract class CFragment extends Fragment implements IFragment, CRootFragment.INotifyDataSetChangedListener {
    /**
     * NONE until a root adds this fragment as PUSH; the root sets it back to NONE when it removes
     * the fragment.
     */
    private EFragmentType _fragmentType = EFragmentType.NONE;
    /**
     * Set by CRootFragment on push or when a restored child attaches; while null, every call that
     * forwards to the root is a no-op.
     */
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

    /**
     * The root ignores the push when a fragment with the same tag is already stacked.
     */
    public void pushFragment(CFragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(CFragment fragment, CRootFragment.ICustomAnimationListener listener) {
        if (_rootFragment != null) {
            _rootFragment.pushFragment(fragment, listener);
        }
    }

    public void popFragment() {
        popFragment(null);
    }

    public void popFragment(CRootFragment.ICustomAnimationListener listener) {
        if (_rootFragment != null) {
            _rootFragment.popFragment(this, listener);
            // Runs after the root has only scheduled the removal, because the commit is
            // asynchronous.
            notifyDataSetChanged();
        }
    }

    protected void setFragmentType(EFragmentType type) {
        _fragmentType = type;
    }

    protected void setRootFragment(IRootFragment fragment) {
        _rootFragment = fragment;
    }

    /**
     * The tag is the class name, so two instances of one class share a tag and the root refuses to
     * push the second.
     */
    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public void onNavigationBarAction() {
        if (_rootFragment != null) {
            _rootFragment.onNavigationBarAction();
        }
    }

    @Override
    public void needToRefresh() {
        if (_rootFragment != null) {
            _rootFragment.needToRefresh();
        }
    }

    /**
     * A plain child has no stack of its own, so the root removes it directly instead of asking it
     * to pop.
     */
    @Override
    public boolean hasFragments() {
        return false;
    }

    @Override
    public void removeAllFragments() {
        if (_rootFragment != null) {
            _rootFragment.removeAllFragments();
        }
    }

    /**
     * true means the press was not consumed; the root then pops this child if another child lies
     * beneath it.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void provideDialog(View dialogRoot) {
        if (_rootFragment != null) {
            _rootFragment.provideDialog(dialogRoot);
        }
    }

    @Override
    public void excludeDialog(View dialogRoot) {
        if (_rootFragment != null) {
            _rootFragment.excludeDialog(dialogRoot);
        }
    }

    public void showDialog(View dialogRoot) {

    }

    @Override
    public void notifyDataSetChanged() {
        if (mNotifyDataSetChangedListener != null) {
            mNotifyDataSetChangedListener.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the view exists or when the layout has no navigationBar view.
     */
    public void setNavigationHidden(final boolean hidden, boolean needAnimation) {
        if (getView() == null) return;

        final View navigationView = getView().findViewById(R.id.navigationBar);

        if (navigationView != null) {
            // Acts only on a real change: GONE counts as shown, so hidden=false on a GONE bar does
            // nothing, while hidden=true sets it to INVISIBLE.
            if ((navigationView.getVisibility() == View.INVISIBLE && !hidden) ||
                    (navigationView.getVisibility() != View.INVISIBLE && hidden)) {

                if (needAnimation) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), hidden ? R.anim.fade_out : R.anim.fade_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Made visible at start so the fade is drawn; when hiding, INVISIBLE
                            // is applied only after the fade-out ends.
                            navigationView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (hidden) navigationView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    navigationView.startAnimation(animation);

                } else
                    navigationView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
