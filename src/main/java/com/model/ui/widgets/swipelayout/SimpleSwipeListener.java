/*
 * Implements the swipe listener callbacks as empty methods, so a subclass overrides only the swipe
 * events it cares about.
 */
package com.model.ui.widgets.swipelayout;

public class SimpleSwipeListener implements UISwipeLayout.SwipeListener {

	public SimpleSwipeListener() {
	}

	@Override
	public void onStartOpen(UISwipeLayout swipeLayout) {
	}

	@Override
	public void onOpen(UISwipeLayout swipeLayout) {
	}

	@Override
	public void onStartClose(UISwipeLayout swipeLayout) {
	}

	@Override
	public void onClose(UISwipeLayout swipeLayout) {
	}

	@Override
	public void onUpdate(UISwipeLayout swipeLayout, int leftOffset, int topOffset) {
	}

	@Override
	public void onHandRelease(UISwipeLayout swipeLayout, float xvel, float yvel) {
	}

}
