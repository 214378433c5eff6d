/*
 * A LinearLayout that adds nothing beyond the two-argument constructor used when inflating it from
 * XML.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UINoteCell extends LinearLayout{


    public UINoteCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
