/*
 * Joins fragment queries, dialog passing and activity callbacks for fragments and roots.
 */
package com.support.fragments;

public interface IFragment extends ICommonFragment, IDialogProvider, IFragmentControll {

}
