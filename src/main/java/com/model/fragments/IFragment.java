/*
 * Combines fragment queries, dialog forwarding and menu control, all of which CFragment
 * implements.
 */
package com.model.fragments;

public interface IFragment extends ICommonFragment, IDialogProvider, IFragmentControll {

}
