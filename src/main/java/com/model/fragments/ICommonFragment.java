/*
 * Queries and a reset shared by ordinary and root fragments in the stack.
 */
package com.model.fragments;

public interface ICommonFragment {
    EFragmentType getFragmentType();

    String getFragmentTag();

    boolean hasFragments();

    void removeAllFragments();

}
