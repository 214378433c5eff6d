/*
 * A text view that shows a CHelper's content. The listener type is Void, so the argument to
 * setActionListener is ignored.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mibetro.schedule.model.database.data.CHelper;

public class UILinkBookCell extends AppCompatTextView implements IViewAdapter<CHelper, Void> {
    public UILinkBookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showData(CHelper data) {
        // The data must be non-null.
        setText(data.getContent());
    }

    @Override
    public void setActionListener(Void l) {

    }
}
