/*
 * Back handling; true means the press was not consumed here.
 */
package com.support.fragments;

public interface ICommonFragmentBaseAction {
    public boolean onBackPressed();
}
