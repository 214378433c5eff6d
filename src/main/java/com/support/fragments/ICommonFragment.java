/*
 * Shared queries for roots and children: type, own stack, tag, clearing, back.
 */
package com.support.fragments;

public interface ICommonFragment extends ICommonFragmentBaseAction {
    public EFragmentType getFragmentType();
    public boolean hasFragments();
    public String getFragmentTag();
    public void removeAllFragments();
}
