/*
 * Shows one lesson's title, marks and average from a CAvgLesson in three text views bound after
 * inflation.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.CAvgLesson;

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
     * The item must be non-null and inflation must be finished. Each value goes straight to
     * setText, with no fallback for null fields.
     */
    public void show(CAvgLesson item){
        mTxtTitle.setText(item.getLesson());
        mTxtMarks.setText(item.getMarks());
        mTxtAvg.setText(item.getAvg());
    }

}
