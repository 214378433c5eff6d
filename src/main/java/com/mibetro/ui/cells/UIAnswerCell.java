/*
 * Row layout that caches its title and text views once inflated, then fills them from an answer's
 * title and text.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CAnswer;
import com.mibetro.schedule.R;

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
	 * Call only after inflation has finished, because both text fields stay null until
	 * onFinishInflate runs.
	 */
	public void show(CAnswer answer) {
		mTxtTitle.setText(answer.getTitle());
		mTxtText.setText(answer.getText());
	}
}
