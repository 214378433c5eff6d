/*
 * Identifies a fragment by kind and tag, and reports whether it holds fragments.
 */
package com.mibetro.ui;

public interface ICommonFragment
{
	boolean hasFragments();
	
	EFragmentType getFragmentType();
	
	String getFragmentTag();
}
