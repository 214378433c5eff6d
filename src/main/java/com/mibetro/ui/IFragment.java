/*
 * Marker type that adds nothing to ICommonFragment; IRootFragment builds on it.
 */
package com.mibetro.ui;

public interface IFragment extends ICommonFragment
{
	
}
