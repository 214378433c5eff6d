/*
 * Swipe-reveal row for a quarter, with a label showing the title and date range, a chart bound to
 * the quarter, and a delete button. The axis labels run from 0 to the evaluation system value,
 * which is read once at inflation. show puts the quarter on the delete button's tag, so whoever
 * handles that button can get the quarter back with getTag.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.UIChartView;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UIQuarterCell extends SwipeRevealLayout {

	private TextView mTxtQuarter;
	private TextView mTxtMax;
	private TextView mTxtMin;
	private UIChartView mChartView;

	private Button mBtnDelete;

	public UIQuarterCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		final Typeface tf1 = CUtils.font(3);
		final Typeface tf2 = CUtils.font(2);

		mTxtQuarter = (TextView) findViewById(R.id.txtLabel);
		mTxtMax = (TextView) findViewById(R.id.txtMax);
		mTxtMin = (TextView) findViewById(R.id.txtMin);
		mChartView = (UIChartView) findViewById(R.id.chartView);

		mTxtQuarter.setTypeface(tf1);
		mTxtMax.setTypeface(tf2);
		mTxtMin.setTypeface(tf2);

		mBtnDelete = (Button) findViewById(R.id.btnDelete);

		// This is read only here, so rows that are already inflated keep the old maximum if the
		// setting changes later.
		final int es = CSettings.getInstance().getEvaluationSystem();

		mTxtMin.setText("0");
		mTxtMax.setText(String.valueOf(es));

		super.onFinishInflate();
	}

	public void show(CQuarter quarter) {

		// A quarter titled "Q1" gives "Q1:" followed by start, " - " and end, with no space after
		// the colon.
		mTxtQuarter.setText(quarter.getTitle() + ":" + quarter.getStartDateString() + " - " + quarter.getEndDateString());

		mChartView.setQuarter(quarter);
		// No click listener is set in this class; the tag is the only link from the button to its
		// quarter.
		mBtnDelete.setTag(quarter);

	}
}
