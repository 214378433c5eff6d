/*
 * Action sheet laid over a UIOverlayLayout that lists one tappable cell per CSheetItem. show fills
 * in the title and cells, remembers the overlay and listener, and asks the overlay to display the
 * sheet. onClick then either dismisses the sheet through the cancel button or force-hides it and
 * reports the tapped cell's item. onFinishInflate must have run before show, since show writes to
 * the views it looks up.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CSheetItem;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UISheetCell;
import com.mibetro.utils.CUtils;

public class UIChooseSheet extends LinearLayout implements View.OnClickListener {

	public static interface OnItemSelectedListener {
		public void OnItemSelected(CSheetItem item);
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	private LinearLayout mSheetLayout;
	private TextView mTxtTitle;

	private UIOverlayLayout mOverlayLayout;

	public UIChooseSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mSheetLayout = (LinearLayout) findViewById(R.id.sheetLayout);
		mTxtTitle = (TextView) findViewById(R.id.txtSheetTitle);

		final Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before the first show have no overlay to dismiss and are ignored.
		if (mOverlayLayout != null && v != null) {
			if (v.getId() == R.id.btnCancel) {
				mOverlayLayout.hideDialog(this);
			} else {
				// Any click other than cancel comes from a cell, since show registers this object
				// as each cell's listener.
				mOverlayLayout.forceHideDialog(this);
				if (mOnItemSelectedListener != null && v instanceof UISheetCell) {
					UISheetCell sheetCell = (UISheetCell) v;
					mOnItemSelectedListener.OnItemSelected(sheetCell
							.getSheetItem());
				}
			}
		}
	}

	public void show(UIOverlayLayout overlayLayout, String title,
			CSheetItem[] items, OnItemSelectedListener l) {
		mOnItemSelectedListener = l;
		mOverlayLayout = overlayLayout;
		mTxtTitle.setText(title);
		mTxtTitle.setVisibility(CUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		// Old cells are cleared on every call, and a null items array leaves only the title and
		// cancel button.
		mSheetLayout.removeAllViews();
		if (items != null) {
			final LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (CSheetItem item : items) {
				final UISheetCell cell = (UISheetCell) vi.inflate(
						R.layout.cell_sheet, null);
				cell.show(item);
				mSheetLayout.addView(cell);
				cell.setOnClickListener(this);
			}
		}
		mOverlayLayout.showDialog(this);
	}
}
