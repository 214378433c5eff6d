/*
 * Root of a navigation stack: CFragment delegates push and pop to it, passing an optional hook
 * that sets animations on the transaction.
 */
package com.model.fragments;

public interface IRootFragment extends IFragment {

    IRootFragment getRootFragment();

    void pushFragment(CFragment fragment, CRootFragment.ICustomAnimationListener animation);

    void popFragment(CFragment fragment, CRootFragment.ICustomAnimationListener animation);
}
