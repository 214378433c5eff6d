/*
 * Holds one interview answer's text in a view bound after inflation; setText writes the given
 * answer into it.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;

public class UIInterviewAnswerCell extends LinearLayout {
    private TextView mTextView;
    private CheckBox mCheckBox;

    public UIInterviewAnswerCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        mTextView = ((TextView) findViewById(R.id.txtAnswer));
        super.onFinishInflate();
    }


    /**
     * Must follow onFinishInflate, because mTextView is null until then.
     */
    public void setText(String answer) {
        mTextView.setText(answer);
    }
}
