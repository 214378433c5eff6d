/*
 * A swipe-reveal row for one CQuarter. It shows a title line with the date range, a UIChartView of
 * the quarter, and min/max axis labels. The labels are set once at inflation from the
 * evaluation-system setting, and show does not refresh them. show fills the title and the chart
 * and tags the delete button with the quarter.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.ui.UIChartView;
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

        mTxtQuarter = (TextView) findViewById(R.id.txtLabel);
        mTxtMax = (TextView) findViewById(R.id.txtMax);
        mTxtMin = (TextView) findViewById(R.id.txtMin);
        mChartView = (UIChartView) findViewById(R.id.chartView);
        mBtnDelete = (Button) findViewById(R.id.btnDelete);

        // The labelled range runs from 0 up to the value from getEvaluationSystem. That value is
        // read once here rather than on every show.
        int max = CSettings.getInstance().getEvaluationSystem();

        mTxtMin.setText("0");
        mTxtMax.setText(String.valueOf(max));

        super.onFinishInflate();
    }

    /**
     * The label is built as title, colon, start date, " - ", end date, with no space after the
     * colon. The delete button's tag carries the quarter, so code that reads the tag can tell
     * which row it belongs to.
     */
    public void show(CQuarter quarter) {
        mTxtQuarter.setText(quarter.getTitle()
                + ":"
                + quarter.getStartDateString()
                + " - "
                + quarter.getEndDateString());

        mChartView.setQuarter(quarter);
        mBtnDelete.setTag(quarter);
    }
}
