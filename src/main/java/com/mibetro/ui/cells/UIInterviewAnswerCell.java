/*
 * Answer row that caches its text view after inflation and lets callers set the answer text.
 */
package com.mibetro.ui.cells;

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

        mTextView = (TextView) findViewById(R.id.txtAnswer);
        super.onFinishInflate();
    }

    /**
     * This works only after onFinishInflate has cached the text view; an earlier call would meet a
     * null field.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }
}
