/*
 * A row layout for one answer, whose text is set through setText; the answer text view is looked
 * up only once inflation finishes, so setText works only after onFinishInflate has run.
 */
package com.mibetro.tab.screen.interview.ui;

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
        this.mTextView = (TextView) findViewById(R.id.txtAnswer);
        super.onFinishInflate();
    }

    public void setText(String text) {
        this.mTextView.setText(text);
    }

}
