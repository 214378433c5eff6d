/*
 * A LinearLayout with only the inflation constructor; it adds no behaviour of its own.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UIDiaryCell extends LinearLayout {
    public UIDiaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
