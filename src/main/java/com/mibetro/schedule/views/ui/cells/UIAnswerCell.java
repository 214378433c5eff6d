/*
 * Caches the two child text views once the layout is inflated, then fills them with an answer's
 * title and text on each show call.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CAnswer;

public class UIAnswerCell extends LinearLayout {

	private TextView mTxtTitle;
	private TextView mTxtText;

	public UIAnswerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtText = (TextView) findViewById(R.id.txtText);
		super.onFinishInflate();
	}

	/**
	 * Relies on onFinishInflate having run first; before that both text fields are still null.
	 */
	public void show(CAnswer data) {
		mTxtTitle.setText(data.getTitle());
		mTxtText.setText(data.getText());
	}

}
