/*
 * Root contract: push and pop children with optional transaction animations; a root returns itself
 * as its own root.
 */
package com.support.fragments;

public interface IRootFragment extends IFragment {
    public void pushFragment(CFragment fragment, CRootFragment.ICustomAnimationListener commitListener);

    public void popFragment(CFragment fragment, CRootFragment.ICustomAnimationListener commitListener);

    public IRootFragment getRootFragment();
}
