/*
 * Treats a row of child views as a single-choice segment control. Each bound child reports its
 * click here, the clicked child becomes the only selected one, and then the optional item listener
 * is told. Selection lives only in the children's selected flags, which the getters scan in child
 * order.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class UISegmentLayout extends LinearLayout implements View.OnClickListener {

	private OnClickListener mOnItemClick = null;

	public UISegmentLayout(Context context) {
		super(context);
	}

	public UISegmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSegment(View view) {
		view.setOnClickListener(this);
		view.setClickable(true);
		addView(view);
	}

	public void addSegment(View[] view) {
		if (view != null)
			for (int i = 0; i < view.length; i++)
				addSegment(view[i]);
	}

	protected void onFinishInflate() {
		setup();
		super.onFinishInflate();
	}

	/**
	 * Only UISegment children inflated from XML are bound. Other children get no click handler,
	 * while addSegment binds any view it is given.
	 */
	protected void setup() {

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof UISegment) {
				v.setOnClickListener(this);
				v.setClickable(true);
			}

		}
	}

	protected void unseletOtherViews(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != view) {
				v.setSelected(false);
			}
		}
	}

	/**
	 * Uses performClick so that selection and the item listener run as they would for a touch.
	 * Only the upper bound is checked, so the position must not be negative.
	 */
	public void setSelectedItem(int position) {
		int count = getChildCount();

		if ((count > 0) && (position < count)) {
			getChildAt(position).performClick();
		}
	}

	/**
	 * Selects the child with this view id as a click does, but the item listener is not called.
	 */
	public void setSelectedItemWithoutCallback(int id) {
		// findViewById also searches deeper descendants, but only direct children are deselected.
		View v = findViewById(id);
		if (v != null) {
			unseletOtherViews(v);
			v.setSelected(true);
		}
	}

	public void setItemVisibility(int position, int v) {
		int count = getChildCount();
		if ((count > 0) && (position < count)) {
			getChildAt(position).setVisibility(v);
		}
	}

	public void setOnItemClickListener(OnClickListener onClickItem) {
		mOnItemClick = onClickItem;
	}

	@Override
	public void onClick(View v) {
		unseletOtherViews(v);
		v.setSelected(true);

		if (mOnItemClick != null)
			mOnItemClick.onClick(v);
	}

	public int getSelectedId() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.isSelected()) {
				return v.getId();
			}
		}
		// Returns -1 when no child is selected.
		return -1;
	}

	public int getSelectedItem() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.isSelected())
				return i;
		}
		return -1;
	}
	
	public void unselectAllItems(){
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.isSelected())
				v.setSelected(false);
		}
	}

}
