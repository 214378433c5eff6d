/*
 * Turns every direct child into a tab: a click selects that child alone and reports it, with its
 * index, to the item listener. A gray line is drawn along the bottom edge beneath the children.
 */
package com.mibetro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;

public class UITabLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Saved in onSizeChanged for drawing; both are 0 until the first layout.
	 */
	private int viewWidth, viewHeight;

	private IItemsListener mItemsListener;

	public void setmItemsListener(IItemsListener l) {
		this.mItemsListener = l;
	}

	public static interface IItemsListener {
		void onItemClick(View view, int position);
	}

	public UITabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		bindClick();
	}

	private void bindClick() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.setClickable(true);
			v.setOnClickListener(this);
		}
	}

	private void unselectOtherViews(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != view)
				v.setSelected(false);
		}

	}

	public void setSelectedItem(int position) {
		// Both bounds are checked, and performClick makes a selection made in code also reach the
		// listener.
		if ((position >= 0) && (position < getChildCount())) {
			getChildAt(position).performClick();
		}
	}

	@Override
	public void onClick(View v) {
		unselectOtherViews(v);
		v.setSelected(true);
		if (mItemsListener != null) {
			// The clicked child has just become the only selected one, so this index is its
			// position; clicking the third tab reports 2.
			int selectedNumberItem = getSelectedNumberItem();
			mItemsListener.onItemClick(v, selectedNumberItem);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setDither(true);
		p.setColor(getResources().getColor(R.color.gray_light));

		float strokeWidth = (float) getResources().getDimensionPixelOffset(
				R.dimen.horizontal_line__height_2dp);
		p.setStrokeWidth(strokeWidth);
		// Drawn at y equal to the view height before the children, so the children paint over it
		// and only the upper half of the stroke falls inside the view.
		canvas.drawLine(0.0f, viewHeight, (float) viewWidth, viewHeight, p);
		super.dispatchDraw(canvas);
	}

	public int getSelectedNumberItem() {

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isSelected())
				return i;
		}
		return -1;
	}
}
