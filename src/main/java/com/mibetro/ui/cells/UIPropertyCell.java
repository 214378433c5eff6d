/*
 * Swipeable name and value row that carries an opaque object for its listener. A click on the
 * delete button goes to the additional callback and any other click to the main one, both with
 * that object.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIPropertyCell extends UISwipeDrawLayout implements View.OnClickListener {

	private OnSwipeActionListener<Object, Object> mListener = null;
	private Object data = null;

	private TextView mTxtName = null;
	private TextView mTxtValue = null;
	private Button mBtnDelete = null;

	public UIPropertyCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		mTxtName = ((TextView) findViewById(R.id.txtName));
		mTxtValue = ((TextView) findViewById(R.id.txtValue));

		mTxtName.setTypeface(CUtils.font(5));
		mTxtValue.setTypeface(CUtils.font(2));

		// The guard stops a repeated onFinishInflate from looking up the button and setting its
		// listener again.
		if (mBtnDelete == null) {
			mBtnDelete = (Button) findViewById(R.id.btnDelete);
			mBtnDelete.setOnClickListener(this);
		}

		findViewById(R.id.contentLayout).setOnClickListener(this);

		super.onFinishInflate();
	}

	/**
	 * Only a bell template can be stored, but it is kept as Object, and that Object is what the
	 * listener receives. Without this call, data stays null.
	 */
	public void setManagedObject(CBellTemplate object) {
		data = object;
	}

	/**
	 * The displayed texts are independent of the stored object, so callers must keep the two
	 * consistent.
	 */
	public void show(final String name, final String value) {
		mTxtName.setText(name);
		mTxtValue.setText(value);
	}

	public void setListener(OnSwipeActionListener<Object, Object> l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {

		// Unlike UIBookCell, a click here does not call close(true).
		if (mListener != null) {
			if (v.getId() == R.id.btnDelete) {
				mListener.onAdditionalViewClick(v, data);
			} else {
				mListener.onMainViewClick(v, data);
			}
		}
	}
}
