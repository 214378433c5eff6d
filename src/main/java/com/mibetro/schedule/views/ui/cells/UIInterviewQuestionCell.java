/*
 * A text view that, once inflated from layout, switches its typeface to CUtils.font(2), printing
 * and ignoring any failure so that inflation still completes.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mibetro.schedule.utils.CUtils;

public class UIInterviewQuestionCell extends TextView {

    public UIInterviewQuestionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        try {
            setTypeface(CUtils.font(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onFinishInflate();
    }
}
