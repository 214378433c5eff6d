/*
 * Plain LinearLayout subclass with no added behaviour, giving layouts a distinct type to name.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UIHomeworkCell extends LinearLayout {

    public UIHomeworkCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
