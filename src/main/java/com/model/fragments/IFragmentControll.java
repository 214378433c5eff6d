/*
 * Left-menu actions, which CRootFragment forwards to an activity that implements this interface.
 */
package com.model.fragments;

public interface IFragmentControll {

    void onLeftMenu();

    void onRefreshLeftMenu();

}
