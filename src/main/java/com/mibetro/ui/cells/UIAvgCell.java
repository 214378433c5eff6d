/*
 * Row layout that shows a lesson name, its marks and their average. onFinishInflate caches the
 * three text views, and show copies the three values from the given record into them.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CAvgLesson;
import com.mibetro.schedule.R;

public class UIAvgCell extends LinearLayout {

    private TextView mTxtTitle;
    private TextView mTxtMarks;
    private TextView mTxtAvg;

    public UIAvgCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtMarks = (TextView) findViewById(R.id.txtMarks);
        mTxtAvg = (TextView) findViewById(R.id.txtAvg);

        super.onFinishInflate();
    }

    /**
     * This relies on onFinishInflate having already run. Each getter's result goes straight to
     * setText, with no formatting or null handling here.
     */
    public void show(CAvgLesson avg) {
        mTxtTitle.setText(avg.getLesson());
        mTxtMarks.setText(avg.getMarks());
        mTxtAvg.setText(avg.getAvg());
    }

}
