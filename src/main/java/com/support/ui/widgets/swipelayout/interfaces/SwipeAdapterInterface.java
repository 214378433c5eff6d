/*
 * Lets an adapter give, for a list position, the resource id of that row's swipe layout.
 */
package com.support.ui.widgets.swipelayout.interfaces;

public interface SwipeAdapterInterface {
	int getSwipeLayoutResourceId(int position);
}
