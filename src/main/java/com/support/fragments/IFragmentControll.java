/*
 * Callbacks that a root passes on to an activity implementing this interface.
 */
package com.support.fragments;

public interface IFragmentControll {
    public void onNavigationBarAction();

    public void needToRefresh();
}
