/*
 * A chooser panel that builds one tappable row per CSheetItem and shows itself through a
 * UIOverlayLayout. show() stores the overlay and the listener that onClick depends on, so no click
 * does anything until show() has run. The cancel button hides the sheet. Tapping a row force-hides
 * the sheet and then passes that row's item to the listener. mState only records whether show() or
 * close() was called last.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CSheetItem;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.cells.UISheetCell;

public class UIChooseSheet extends LinearLayout implements View.OnClickListener
{
	public interface OnItemSelectedListener
	{
		void OnItemSelected(CSheetItem item);
	}

	/**
	 * Set to true by show() and to false by close(), and read through state().
	 */
	private Boolean mState = false;

	private TextView mTxtTitle;
	private LinearLayout mSheetLayout;

	private UIOverlayLayout mOverlayLayout;
	private OnItemSelectedListener mOnItemSelectedListener;


	public UIChooseSheet(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onFinishInflate()
	{
		mSheetLayout = (LinearLayout) findViewById(R.id.sheetLayout);
		mTxtTitle = (TextView) findViewById(R.id.txtSheetTitle);

		Button btn = (Button) findViewById(R.id.btnCancel);
		// The sheet handles clicks for both the cancel button and every row added in show(), so
		// onClick tells them apart by view id.
		btn.setOnClickListener(this);

		super.onFinishInflate();
	}

	public void onClick(View view)
	{
		// A click that arrives before the first show() has no overlay to hide from, so it is
		// ignored.
		if (mOverlayLayout == null)
		{
			return;
		}
		if (view == null)
		{
			return;
		}
		if (view.getId() == R.id.btnCancel)
		{
			mOverlayLayout.hideDialog(this);
		}
		else
		{
			// Any click other than cancel comes from a row. The sheet is hidden before the
			// listener runs, and an item is passed on only when the clicked view is a UISheetCell.
			mOverlayLayout.forceHideDialog(this);
			if (mOnItemSelectedListener != null)
			{
				if (view instanceof UISheetCell)
				{
					mOnItemSelectedListener.OnItemSelected(((UISheetCell) view).getSheetItem());
				}
			}
		}
	}

	public void close()
	{
		mOverlayLayout.hideDialog(this);
		mState = false;
	}

	public boolean state()
	{
		return mState;
	}

	public void show(UIOverlayLayout overlayLayout, String title, CSheetItem[] items, OnItemSelectedListener onItemSelectedListener)
	{
		mOnItemSelectedListener = onItemSelectedListener;
		mOverlayLayout = overlayLayout;

		mTxtTitle.setText(title);
		// When CUtils.isEmpty reports the title as empty, the title view is set to GONE so it
		// takes no space.
		mTxtTitle.setVisibility(CUtils.isEmpty(title) ? GONE : VISIBLE);

		// Rows from an earlier show() are cleared first, so each call starts fresh. A null items
		// array gives a sheet with only the title and the cancel button.
		mSheetLayout.removeAllViews();
		if (items != null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int length = items.length;
			for (int i = 0; i < length; i++)
			{
				CSheetItem item = items[i];
				UISheetCell lessonTimeCell = (UISheetCell) inflater.inflate(R.layout.cell_sheet, null);
				lessonTimeCell.show(item);
				mSheetLayout.addView(lessonTimeCell);
				lessonTimeCell.setOnClickListener(this);
			}
		}
		mOverlayLayout.showDialog(this);
		mState = true;
	}

}
