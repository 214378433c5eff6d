/*
 * A row view that shows one lesson name in its txtLesson text view, which it binds once inflation
 * finishes, and reads and writes that text directly.
 */
package com.mibetro.schedule.views.fragments.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;

/*
 * This class use for show created lesson name
 */
public class UICellLesson extends LinearLayout {

    //UI
    private TextView mTxtLesson;

    public UICellLesson(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bound here, so setNameLesson and getNameLesson work only after inflation has finished.
        mTxtLesson = (TextView) findViewById(R.id.txtLesson);
    }

    public void setNameLesson(String nameLesson) {
        mTxtLesson.setText(nameLesson);
    }

    public String getNameLesson() {
        return String.valueOf(mTxtLesson.getText());
    }
}
